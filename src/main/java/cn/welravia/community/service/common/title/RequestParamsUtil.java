/*
 * Factory methods that create request parameter containers, either empty or filled with shared
 * userName, userOrgCode and tokenKey entries. Each of those entries is read through
 * AppContextUtil.getValue under the same key.
 */
package cn.welravia.community.service.common.title;

import android.content.Context;

import cn.welravia.common.utils.AppContextUtil;
import cn.welravia.community.service.common.bo.RequestParams;
import cn.welravia.community.service.common.http.ArrayRequestMap;

/**
 * 初始化RequestParams工具类
 * 
 */
public class RequestParamsUtil {

	public static RequestParams getRequestParams() {
		RequestParams requestParams = new RequestParams();
		return requestParams;
	}

	/**
	 * Builds a new RequestParams on each call, so entries one caller adds never show up in another
	 * caller's request.
	 */
	public static RequestParams getRequestParamsWithPubParams(Context mContext) {
		RequestParams requestParams = new RequestParams();
		requestParams.put("userName", AppContextUtil.getValue(mContext, "userName"));
		requestParams.put("userOrgCode", AppContextUtil.getValue(mContext, "userOrgCode"));
		requestParams.put("tokenKey", AppContextUtil.getValue(mContext, "tokenKey"));
		return requestParams;
	}

	/**
	 * 向ArrayRequestMap中放入公共参数：用户名称等
	 */
	public static ArrayRequestMap getArrayRequestParamsWithPubParams(Context mContext) {
		// Holds the same three keys as above, put with putArray into the ArrayRequestMap form.
		ArrayRequestMap requestParams = new ArrayRequestMap();
		requestParams.putArray("userName", AppContextUtil.getValue(mContext, "userName"));
		requestParams.putArray("userOrgCode", AppContextUtil.getValue(mContext, "userOrgCode"));
		requestParams.putArray("tokenKey", AppContextUtil.getValue(mContext, "tokenKey"));
		return requestParams;
	}

}
