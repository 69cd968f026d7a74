/*
 * Posts requests through the Volley RequestManager with a 30 second timeout, one retry and caching
 * turned on. The RequestParams overload turns the values into a RequestMap, while the
 * ArrayRequestMap overload posts the map as given. Both build the full query string only to print
 * it when Constant.IS_TEST is set. cancel acts on the controller of the last request sent.
 */
package cn.welravia.community.service.common.bo;

import android.content.Context;

import cn.welravia.community.service.common.http.ArrayRequestMap;
import cn.welravia.community.service.common.http.BaseRequestListener;
import cn.welravia.community.service.common.http.ParamsEntity;
import cn.welravia.community.service.config.Constant;
import cn.welravia.wisdom.base.bo.VolleyBo;

import com.android.volley.manager.LoadController;
import com.android.volley.manager.RequestManager;
import com.android.volley.manager.RequestMap;

public class BaseVolleyBo extends VolleyBo {

	/**
	 * Each sendRequest replaces this, so cancel reaches only the most recent request.
	 */
	private LoadController mLoadController;

	/**
	 * Milliseconds: 30 * 1000 is 30000.
	 */
	private int timeOutCount = 30 * 1000;

	private int retryTimes = 1;

	private boolean shouldCache = true;

	public BaseVolleyBo(Context context) {
		super(context);
	}

	public void sendRequest(String url, RequestParams params,
			BaseRequestListener requestListener) {
		RequestMap paramsMap = addRequestParams(url, params);
		mLoadController = RequestManager.getInstance().post(url, paramsMap,
				requestListener, shouldCache, timeOutCount, retryTimes, 1);
	}
	
	public void sendRequest(String url, ArrayRequestMap params,
			BaseRequestListener requestListener) {
		showUrl(url, params);
		mLoadController = RequestManager.getInstance().post(url, params,
				requestListener, shouldCache, timeOutCount, retryTimes, 1);
	}
	

	/**
	 * 拼接参数
	 * 
	 * @param url
	 * @param params
	 * @return
	 */
	public RequestMap addRequestParams(String url, RequestParams params) {
		// Each value is turned into text with String.valueOf. The local url is only printed; the
		// caller's url is posted unchanged. For url "a/b" and params x=1, y=2 it prints
		// "a/b?x=1&y=2", with the order set by map iteration.
		RequestMap paramsMap = new RequestMap();
		// Appending "?" when it is missing lets the first key follow it directly and each later
		// key get "&".
		if (url.indexOf("?") < 0) {
			url += "?";
		}

		for (String key : params.keySet()) {
			if (url.endsWith("?")) {
				url += key + "=" + params.get(key);
			} else {
				url += "&" + key + "=" + params.get(key);
			}
			paramsMap.put(key, String.valueOf(params.get(key)));
		}

		if (Constant.IS_TEST) {
			System.out.println(url);
		}
		return paramsMap;
	}

	public void showUrl(String url, ArrayRequestMap params) {
		if (url.indexOf("?") < 0) {
			url += "?";
		}
		// With null params only the url with a trailing "?" is printed.
		if(params!=null){
			for (ParamsEntity entity : params.getArrayParams()) {
				if (url.endsWith("?")) {
					url += entity.getParamsName() + "=" + entity.getParamsValue();
				} else {
					url += "&" + entity.getParamsName() + "=" + entity.getParamsValue();
				}
			}
		}

		if (Constant.IS_TEST) {
			System.out.println(url);
		}
	}

	@Override
	public void cancel() {
		if (mLoadController != null) {
			mLoadController.cancel();
		}
	}
}
