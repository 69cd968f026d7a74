/*
 * Lazily created singleton that requests the system's year list and keeps it in the shared years
 * list. getYears returns at once and fills the list later in the success callback. Readers see the
 * previous contents, empty at first, until the response arrives.
 */
package cn.welravia.community.service.utils;

import android.content.Context;

import cn.welravia.community.service.common.bo.BaseVolleyBo;
import cn.welravia.community.service.common.bo.RequestParams;
import cn.welravia.community.service.common.http.BaseRequestListener;
import cn.welravia.community.service.common.title.RequestParamsUtil;
import cn.welravia.community.service.common.widget.WidgetItem;
import cn.welravia.community.service.config.ServiceUrlConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SysYearUtil {

	private static SysYearUtil instance;

	/**
	 * Public list updated in place, so references held elsewhere see each refresh.
	 */
	public List<WidgetItem> years = new ArrayList<WidgetItem>();

	/**
	 * ************************************************
	 * 获取实例
	 * 
	 * @return SysYearUtil
	 * *************************************************
	 */
	public static SysYearUtil getInstance() {
		if (instance == null)
			instance = new SysYearUtil();

		return instance;
	}

	/**
	 * 获取系统返回的年份
	 * @description:
	 * @param mContext
	 */
	public void getYears(Context mContext) {
		BaseVolleyBo baseVolleyBo = new BaseVolleyBo(mContext);
		RequestParams params = RequestParamsUtil
				.getRequestParamsWithPubParams(mContext);
		baseVolleyBo.sendRequest(ServiceUrlConfig.URL_YEAR, params,
				new BaseRequestListener(mContext) {
					@Override
					protected void onSuccess(String result) {
						try {
							// Expects a "data" object holding "recYear". If parsing fails before
							// clear(), the old list is kept; if it fails inside
							// getListFromJSONObject, the list is left empty.
							JSONObject jsonObject = new JSONObject(result);
							JSONObject data = jsonObject
									.getJSONObject("data");

							// Clearing before addAll keeps repeated calls from duplicating years.
							years.clear();
							years.addAll(WidgetUtils
									.getListFromJSONObject(data, "recYear"));

						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
	}
}
