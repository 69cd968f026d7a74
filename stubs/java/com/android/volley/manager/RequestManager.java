/*
 * Stand-in for com.android.volley.manager.RequestManager of the android-volley-manager library, which is not served.
 * Only the members this app calls (plus init, which the Application calls); the sending is done by the served
 * com.android.volley 1.0.19.
 */
package com.android.volley.manager;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.http.HttpEntity;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class RequestManager {

	/**
	 * Callbacks of one request, called on the main thread.
	 */
	public interface RequestListener {

		/** Called when the request is handed to the queue. */
		void onRequest();

		/** The body decoded as UTF-8, the response headers, the url posted to and the caller's actionId. */
		void onSuccess(String response, Map<String, String> headers, String url, int actionId);

		/**
		 * errorMsg is "Server Response Error (" + status + ")" when the server answered with an error
		 * status, otherwise the text of the exception (it names the exception class).
		 */
		void onError(String errorMsg, String url, int actionId);
	}

	private static RequestManager instance;

	private RequestQueue mRequestQueue;

	public static synchronized RequestManager getInstance() {
		if (instance == null) {
			instance = new RequestManager();
		}
		return instance;
	}

	/**
	 * Creates the request queue; must run once (Application.onCreate) before any post.
	 */
	public void init(Context context) {
		mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
	}

	public LoadController post(String url, RequestMap data,
			RequestListener listener, int actionId) {
		return post(url, data, listener, false,
				DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES, actionId);
	}

	/**
	 * POSTs data.getEntity() to url. shouldCache is not honoured: Volley caches by url alone, so a
	 * cached POST reply would be answered for other parameters.
	 */
	public LoadController post(String url, RequestMap data,
			RequestListener listener, boolean shouldCache, int timeoutMs,
			int retryTimes, int actionId) {
		HttpEntity entity = data.getEntity();
		// Written once here, so a retry resends the same bytes (file streams can be read only once).
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try {
			entity.writeTo(body);
		} catch (IOException e) {
			listener.onError(e.toString(), url, actionId);
			return new LoadController() {
				@Override
				public void cancel() {
				}
			};
		}
		final Request<NetworkResponse> request = new PostRequest(url,
				entity.getContentType(), body.toByteArray(), listener, actionId);
		request.setShouldCache(false);
		request.setRetryPolicy(new DefaultRetryPolicy(timeoutMs, retryTimes,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		listener.onRequest();
		mRequestQueue.add(request);
		return new LoadController() {
			@Override
			public void cancel() {
				request.cancel();
			}
		};
	}

	/**
	 * The text handed to onError.
	 */
	private static String getErrorMessage(VolleyError error) {
		if (error.networkResponse != null) {
			return "Server Response Error (" + error.networkResponse.statusCode
					+ ")";
		}
		// Volley reports a read or connect timeout as TimeoutError without its cause.
		if (error instanceof TimeoutError) {
			return SocketTimeoutException.class.getName();
		}
		return error.toString();
	}

	private static class PostRequest extends Request<NetworkResponse> {

		private final RequestListener listener;

		private final int actionId;

		private final String contentType;

		private final byte[] body;

		PostRequest(final String url, String contentType, byte[] body,
				final RequestListener listener, final int actionId) {
			super(Method.POST, url, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					listener.onError(getErrorMessage(error), url, actionId);
				}
			});
			this.listener = listener;
			this.actionId = actionId;
			this.contentType = contentType;
			this.body = body;
		}

		@Override
		public String getBodyContentType() {
			return contentType;
		}

		@Override
		public byte[] getBody() throws AuthFailureError {
			return body;
		}

		@Override
		protected Response<NetworkResponse> parseNetworkResponse(
				NetworkResponse response) {
			return Response.success(response,
					HttpHeaderParser.parseCacheHeaders(response));
		}

		@Override
		protected void deliverResponse(NetworkResponse response) {
			listener.onSuccess(new String(response.data, StandardCharsets.UTF_8),
					response.headers, getOriginUrl(), actionId);
		}
	}
}
