/*
 * Adds fixed paging values (page "1", pageSize "20") and the stored access token to the caller's
 * parameter map, changing that map in place and returning the same map.
 */
package cn.welravia.community.service.common.http;

import android.content.Context;

import cn.welravia.common.utils.AppContextUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

/**
 * 添加公共参数
 * 
 */
public class AddPublicParam {

	private List<NameValuePair> params = new ArrayList<NameValuePair>();

	private static String page = "1";
	private static String pageSize = "20";

	public static Map<String, String> addParam(Map<String, String> searchParams,
			Context mContext) {
		searchParams.put("page", page);
		searchParams.put("pageSize", pageSize);
		// The token is read through AppContextUtil under the key "tokenKey".
		searchParams.put("access_token",
				AppContextUtil.getValue(mContext, "tokenKey"));

		return searchParams;
	}
}
