/*
 * Stand-in for com.android.volley.manager.RequestMap of the android-volley-manager library, which is not served.
 * Only the members this app calls or overrides: form parameters, plus files, which turn the body into multipart.
 */
package com.android.volley.manager;

import com.android.volley.http.HttpEntity;
import com.android.volley.http.MultipartHttpEntity;
import com.android.volley.http.StringHttpEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RequestMap {

	protected ConcurrentHashMap<String, String> urlParams = new ConcurrentHashMap<String, String>();

	/* Created by the first file put */
	private MultipartHttpEntity fileEntity;

	public RequestMap() {
	}

	/**
	 * A null key or value is dropped.
	 */
	public void put(String key, String value) {
		if (key != null && value != null) {
			urlParams.put(key, value);
		}
	}

	public void put(String key, File file) throws FileNotFoundException {
		put(key, new FileInputStream(file), file.getName());
	}

	public void put(String key, InputStream inputStream, String name) {
		put(key, inputStream, name, null);
	}

	public void put(String key, InputStream inputStream, String name,
			String contentType) {
		if (key != null && inputStream != null) {
			if (fileEntity == null) {
				fileEntity = new MultipartHttpEntity();
			}
			if (contentType != null) {
				fileEntity.addPart(key, name, inputStream, contentType, false);
			} else {
				fileEntity.addPart(key, name, inputStream, false);
			}
		}
	}

	/**
	 * The body to send: a form body, or a multipart body with the parameters and files when a
	 * file was put. Called once per request.
	 */
	public HttpEntity getEntity() {
		if (fileEntity == null) {
			return new StringHttpEntity(urlParams, "UTF-8");
		}
		for (Map.Entry<String, String> entry : urlParams.entrySet()) {
			fileEntity.addPart(entry.getKey(), entry.getValue());
		}
		return fileEntity;
	}
}
