// Stand-in for xUtils' com.lidroid.xutils.exception.HttpException (not served).
// Only what the project uses: the message (BaseXUtilsRequestCallBack) and the constructor XUtilsTask uses.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	private static final long serialVersionUID = 1L;

	public HttpException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
}
