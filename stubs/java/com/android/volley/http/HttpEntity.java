/*
 * Stand-in for com.android.volley.http.HttpEntity of the android-volley-manager library, which is not served.
 * Only what this app needs: a request body with its content type, sent by RequestManager.
 */
package com.android.volley.http;

import java.io.IOException;
import java.io.OutputStream;

public abstract class HttpEntity {

	/**
	 * Value of the Content-Type header sent with this body.
	 */
	public abstract String getContentType();

	/**
	 * Writes the whole body to out.
	 */
	public abstract void writeTo(OutputStream out) throws IOException;
}
