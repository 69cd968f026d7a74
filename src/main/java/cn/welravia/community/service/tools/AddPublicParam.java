/*
 * Appends the stored session values tokenKey, userName and userOrgCode to an outgoing request,
 * each fetched through AppContextUtil.getValue with the caller's Context. They go either as query
 * text on a URL or as entries on a RequestParams, ArrayRequestMap or HttpRequest.
 */
package cn.welravia.community.service.tools;

import android.content.Context;

import cn.welravia.community.service.common.bo.RequestParams;
import cn.welravia.community.service.common.http.ArrayRequestMap;
import cn.welravia.wisdom.base.http.HttpRequest;
import cn.welravia.wisdom.base.tools.AppContextUtil;

/**
 * 为每次请求添加公共参数
 * 
 */
public class AddPublicParam {

	public static String addParamForUrl(String url, Context mContext) {
		// Picks the joiner so the new pairs follow cleanly: "a?b=1" gains "&", "a?b=1&" is left as
		// is, and "a" gains "?".
		if (url.contains("?")) {
			if (!url.endsWith("&")) {
				url += "&";
			}
		} else {
			url += "?";
		}
		url += "userName=" + AppContextUtil.getValue(mContext, "userName")
				+ "&";
		url += "userOrgCode="
				+ AppContextUtil.getValue(mContext, "userOrgCode") + "&";
		url += "tokenKey=" + AppContextUtil.getValue(mContext, "tokenKey");
		return url;
	}

	public static void addParamForRequestMap(RequestParams param, Context mContext) {
		// Only tokenKey goes into a RequestParams; the other overloads also add userName and
		// userOrgCode.
		param.put("tokenKey", AppContextUtil.getValue(mContext, "tokenKey"));
	}

	public static void addParamForRequestMap(ArrayRequestMap param, Context mContext) {
		param.put("tokenKey", AppContextUtil.getValue(mContext, "tokenKey"));
		param.put("userName", AppContextUtil.getValue(mContext, "userName"));
		param.put("userOrgCode",
				AppContextUtil.getValue(mContext, "userOrgCode"));
	}

	public static void addParam(HttpRequest request, Context mContext) {
		request.addParam("tokenKey", AppContextUtil.getValue(mContext, "tokenKey"));
		request.addParam("userName", AppContextUtil.getValue(mContext, "userName"));
		request.addParam("userOrgCode",
				AppContextUtil.getValue(mContext, "userOrgCode"));
	}

}
