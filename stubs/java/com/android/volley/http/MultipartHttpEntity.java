/*
 * Stand-in for com.android.volley.http.MultipartHttpEntity of the android-volley-manager library, which is not served.
 * Only the members this app calls; the body is built by the served httpmime (MultipartEntityBuilder).
 */
package com.android.volley.http;

import org.apache.http.Consts;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MultipartHttpEntity extends HttpEntity {

	private final MultipartEntityBuilder builder = MultipartEntityBuilder
			.create().setMode(HttpMultipartMode.BROWSER_COMPATIBLE)
			.setCharset(Consts.UTF_8);

	private org.apache.http.HttpEntity entity;

	public void addPart(String key, String value) {
		builder.addTextBody(key, value,
				ContentType.create("text/plain", Consts.UTF_8));
	}

	/**
	 * A file part. isLast is accepted for the callers: the closing boundary is always written
	 * after the last part.
	 */
	public void addPart(String key, String fileName, InputStream in,
			String contentType, boolean isLast) {
		builder.addBinaryBody(key, in, ContentType.parse(contentType), fileName);
	}

	public void addPart(String key, String fileName, InputStream in,
			boolean isLast) {
		builder.addBinaryBody(key, in, ContentType.APPLICATION_OCTET_STREAM,
				fileName);
	}

	@Override
	public String getContentType() {
		return getEntity().getContentType().getValue();
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		getEntity().writeTo(out);
	}

	/**
	 * Built once, on first use, so the boundary in the header matches the body.
	 */
	private org.apache.http.HttpEntity getEntity() {
		if (entity == null) {
			entity = builder.build();
		}
		return entity;
	}
}
