/*
 * Sends area lookup requests. Each method builds an HttpRequest for a configured URL, adds any
 * caller parameters and then the shared ones from AddPublicParam. It runs the request on an
 * AsyncHttpTask obtained from BaseBo, and the given callback gets the result.
 */
package cn.welravia.community.service.common.bo;

import android.content.Context;

import cn.welravia.community.service.config.ServiceUrlConfig;
import cn.welravia.community.service.tools.AddPublicParam;
import cn.welravia.wisdom.base.bo.BaseBo;
import cn.welravia.wisdom.base.http.HttpRequest;
import cn.welravia.wisdom.base.http.task.AsyncHttpTask;
import cn.welravia.wisdom.base.http.task.HttpTaskCallBack;

import java.util.Map;

/**
 * 地区查询
 * 
 */
public class AddressBo extends BaseBo {

	public AddressBo(Context context) {
		super(context);
	}

	/**
	 * 查询地区列表
	 */
	public void getAddressList(Map<String, String> params,
			HttpTaskCallBack callBack) {
		HttpRequest request = new HttpRequest(ServiceUrlConfig.URL_ADDRESS_LIST);
		// Caller parameters go in first and the shared public ones after them.
		request.addParam(params);
		AddPublicParam.addParam(request, mContext);
		AsyncHttpTask task = getAsyncHttpTask(request, callBack);
		task.execute();
	}

	/**
	 * 获取设定默认地区
	 */
	public void getDefaultAddress(HttpTaskCallBack callBack) {
		// Same URL as the overload below, but with only the shared public parameters.
		HttpRequest request = new HttpRequest(ServiceUrlConfig.URL_DEFAULT_ADDRESS);
		AddPublicParam.addParam(request, mContext);
		AsyncHttpTask task = getAsyncHttpTask(request, callBack);
		task.execute();
	}
	
	/**
	 * 带参数获取默认地区
	 */
	public void getDefaultAddress(Map<String, String> params, HttpTaskCallBack callBack) {
		// Same default-area URL, with the caller's parameters added before the public ones.
		HttpRequest request = new HttpRequest(ServiceUrlConfig.URL_DEFAULT_ADDRESS);
		request.addParam(params);
		AddPublicParam.addParam(request, mContext);
		AsyncHttpTask task = getAsyncHttpTask(request, callBack);
		task.execute();
	}

}
