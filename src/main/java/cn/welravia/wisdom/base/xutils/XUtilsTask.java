/*
 * Runs one HttpRequest on an AsyncTask worker and reports on the main thread. onStart comes first,
 * then a single onLoading once the body has arrived, then onSuccess or onFail, or onCancel
 * instead. The worker stores any exception in error, and onPostExecute turns it into an xUtils
 * HttpException.
 */
package cn.welravia.wisdom.base.xutils;

import android.os.AsyncTask;

import com.lidroid.xutils.exception.HttpException;

import cn.welravia.wisdom.base.http.HttpRequest;

/**
 * 在后台 POST 一个 XUtilsRequest（经 wisdom HttpRequest，即 Apache HttpClient），
 * 结果在主线程通过 XUtilsRequestCallBack 返回。
 * 正文一次读完，onLoading 只在收完时报一次（total 与 current 都是正文长度）。
 */
public class XUtilsTask extends AsyncTask<Void, Long, String> {

	private XUtilsRequestCallBack callBack;

	private HttpRequest httpRequest;

	/**
	 * Written on the worker and read in onPostExecute; AsyncTask makes the worker's writes visible
	 * to the main thread callbacks.
	 */
	private Exception error;

	public XUtilsTask(XUtilsRequest request, XUtilsRequestCallBack callBack) {
		this.callBack = callBack;
		httpRequest = new HttpRequest(request.getUrl());
		httpRequest.addParam(request.getParams());
	}

	@Override
	protected void onPreExecute() {
		callBack.onStart();
	}

	@Override
	protected String doInBackground(Void... params) {
		try {
			String result = httpRequest.execute();
			// If execute returns null, length() throws here and the catch records it as a failure.
			publishProgress((long) result.length());
			return result;
		} catch (Exception e) {
			error = e;
			return null;
		}
	}

	@Override
	protected void onProgressUpdate(Long... values) {
		callBack.onLoading(values[0], values[0], false);
	}

	@Override
	protected void onPostExecute(String result) {
		if (error != null) {
			// The message may be null, for example for a bare NullPointerException; the original
			// exception is kept as the cause.
			callBack.onFail(new HttpException(error.getMessage(), error));
		} else if (httpRequest.statusCode != 200) {
			callBack.onFail(new HttpException("HTTP " + httpRequest.statusCode, null));
		} else {
			callBack.onSuccess(result);
		}
	}

	@Override
	protected void onCancelled() {
		// AsyncTask calls this after doInBackground returns, in place of onPostExecute, so neither
		// onSuccess nor onFail follows onCancel.
		httpRequest.cancle();
		callBack.onCancel();
	}
}
