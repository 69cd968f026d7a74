/*
 * Defines the exception type for failed HTTP work, carrying one of the integer codes below. Each
 * constructor passes its arguments unchanged to BaseException. The shown task classes choose a
 * code from the caught exception type and attach the original exception as the cause.
 */
package cn.welravia.wisdom.base.http.exception;

public class HttpException extends BaseException{

	public static final int SERVER_CLOSED_EXCEPTION = 1; // 服务器连接异常
	public static final int CONNECT_EXCEPTION = 2; // 网络连接异常
	public static final int SOCKET_EXCEPTION = 3;
	public static final int BIND_EXCEPTION = 4; // 程序内部错误
	public static final int CONNECT_TIMEOUT_EXCEPTION = 5;// 连接超时异常
	
	public static final int UNSUPPORTED_ENCODEING_EXCEPTION = 6;// 程序内部错误
	public static final int SOCKET_TIMEOUT_EXCEPTION = 7;
	public static final int CLIENT_PROTOL_EXCEPTION = 8; // 程序内部异常
	/**
	 * The tasks also use this code when a request returns null or an empty string, even though
	 * nothing was thrown.
	 */
	public static final int IO_EXCEPTION = 9;
	
	/**
	 * The tasks use this as the catch-all code for any exception that no narrower catch matched.
	 */
	public static final int EXCEPTION = 16;
	public static final int UNKNOWN_HOST_EXCEPTION = 17;

    public HttpException(int code, String msg,Throwable throwable) {
        super(code,msg,throwable);
    }

    public HttpException(int code,Throwable throwable) {
        super(code,throwable);
    }

    public HttpException(int code,String msg) {
        super(code,msg);
    }

    public HttpException(int code) {
        super(code);
    }

    private static final long serialVersionUID = 1L;

}
