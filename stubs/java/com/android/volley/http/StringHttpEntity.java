/*
 * Stand-in for com.android.volley.http.StringHttpEntity of the android-volley-manager library, which is not served.
 * Only what this app needs: a form body (application/x-www-form-urlencoded) built from a parameter map.
 */
package com.android.volley.http;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class StringHttpEntity extends HttpEntity {

	private final Map<String, String> params;

	protected final String charset;

	public StringHttpEntity(Map<String, String> params, String charset) {
		this.params = params;
		this.charset = charset;
	}

	@Override
	public String getContentType() {
		return "application/x-www-form-urlencoded; charset=" + charset;
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		out.write(getContent().getBytes(charset));
	}

	/**
	 * The encoded pairs joined with '&amp;'.
	 */
	protected String getContent() throws UnsupportedEncodingException {
		StringBuilder content = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (content.length() > 0) {
				content.append('&');
			}
			content.append(encode(entry.getKey(), entry.getValue()));
		}
		return content.toString();
	}

	/**
	 * One pair as key=value, both URL-encoded in the entity's charset.
	 */
	protected String encode(String key, String value)
			throws UnsupportedEncodingException {
		return URLEncoder.encode(key, charset) + "="
				+ URLEncoder.encode(value, charset);
	}
}
