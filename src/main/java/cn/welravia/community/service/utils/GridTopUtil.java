/*
 * Lazily created singleton that fetches the top-level grid record once and caches six of its
 * fields in gridInfo. Later calls hand the cached map to the callback without a request. The
 * callback receives the same map object used as the cache, so a caller that edits it changes the
 * cache.
 */
package cn.welravia.community.service.utils;

import android.content.Context;

import cn.welravia.community.service.common.bo.BaseVolleyBo;
import cn.welravia.community.service.common.bo.RequestParams;
import cn.welravia.community.service.common.http.BaseRequestListener;
import cn.welravia.community.service.common.title.RequestParamsUtil;
import cn.welravia.community.service.config.ServiceUrlConfig;
import cn.welravia.wisdom.base.tools.JsonUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 最顶级网格参数单例
 */
public class GridTopUtil {
	/**
	 * Cached instance, created on the first getInstance call.
	 */
	private static GridTopUtil instance;
	
	/**
	 * An empty map means not yet loaded. Only the request's success handler fills it.
	 */
	public Map<String,String> gridInfo = new HashMap<String, String>();

	public static GridTopUtil getInstance(){
		if(instance == null)
			instance = new GridTopUtil();
		
		return instance;
	}
	
	/**
	 * ************************************************
	 * 获取最顶级网格参数
	 * 
	 * @param mContext
	 *            void
	 * *************************************************
	 */
	public void getTopGridInfo(Context mContext,final OnTopGridSuccess onTopGridSuccess) {
		// A non-empty cache calls back synchronously. Otherwise the callback runs later, from the
		// request listener.
		if(gridInfo.entrySet().size()>0){
			if(onTopGridSuccess != null)
				onTopGridSuccess.onSuccess(gridInfo);
		} else {
			BaseVolleyBo baseVolleyBo = new BaseVolleyBo(mContext);
			RequestParams params = RequestParamsUtil
					.getRequestParamsWithPubParams(mContext);
			baseVolleyBo.sendRequest(ServiceUrlConfig.URL_GET_GRID_TOP,
					params, new BaseRequestListener(mContext) {
						@Override
						protected void onSuccess(String result) {
							try {
								JSONObject jsonObject = new JSONObject(result);
								JSONArray array = jsonObject
										.getJSONArray("data");
								// Only the first element of "data" is used. An empty array still
								// triggers the callback with an empty map, so the next call
								// requests again.
								if (array != null && array.length() > 0) {
									JSONObject obj = array.getJSONObject(0);
									gridInfo.put("gridId",JsonUtil.getValue(obj, "gridId"));
									gridInfo.put("gridName",JsonUtil.getValue(obj, "gridName"));
									gridInfo.put("gridCode",JsonUtil.getValue(obj, "gridCode"));
									gridInfo.put("infoOrgId",JsonUtil.getValue(obj, "infoOrgId"));
									gridInfo.put("infoOrgCode",JsonUtil.getValue(obj, "infoOrgCode"));
									gridInfo.put("gridLevel",JsonUtil.getValue(obj, "gridLevel"));
								}
								if(onTopGridSuccess != null)
									onTopGridSuccess.onSuccess(gridInfo);

							} catch (Exception e) {
								// A parse error, such as a missing "data" array, is only printed,
								// and the callback is not called.
								e.printStackTrace();
							}

						}
					});
		}

	}
	
	/**
	 * Callback receiving the grid map once it is available.
	 */
	public interface OnTopGridSuccess {
		public void onSuccess(Map<String, String> result);
	}
}
