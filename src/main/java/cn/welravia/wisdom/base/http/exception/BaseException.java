/*
 * Checked exception that carries an int code beside the usual message and cause. Every constructor
 * sets the code, and getCode returns it unchanged.
 */
package cn.welravia.wisdom.base.http.exception;

/**
 * Exception carrying an error code; HttpException defines the codes.
 */
public class BaseException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Set only in the constructors and never changed afterwards, so the code stays fixed once the
	 * exception is built.
	 */
	private int code;

	public BaseException(int code, String msg, Throwable throwable) {
		super(msg, throwable);
		this.code = code;
	}

	public BaseException(int code, Throwable throwable) {
		super(throwable);
		this.code = code;
	}

	public BaseException(int code, String msg) {
		super(msg);
		this.code = code;
	}

	public BaseException(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
