/*
 * Moves a chosen address between Intent extras and a String map, then derives from that map a
 * display string and the most specific area code. Levels run from sf through cs, qx, jz and sq,
 * ending with the xx detail text. getDetailAddr reads the levels from a result intent and
 * setAddrIntent writes them onto an outgoing one.
 */
package cn.welravia.community.service.module.poor.activity;

import android.content.Intent;

import cn.welravia.wisdom.base.tools.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class PopulationUtils {
	/**
	 * 获得地址编码集合
	 * @param data
	 * @return
	 */
	public static Map<String, String> getDetailAddr(Intent data) {
		// Copies only extras that exist, so absent levels become missing keys rather than null
		// values. No xxCode is copied.
		Map<String, String> dataMap = new HashMap<String, String>();
		if (data.hasExtra("sfCode")) {
			dataMap.put("sfCode", data.getStringExtra("sfCode"));
		}
		if (data.hasExtra("sfText")) {
			dataMap.put("sfText", data.getStringExtra("sfText"));
		}
		if (data.hasExtra("csCode")) {
			dataMap.put("csCode", data.getStringExtra("csCode"));
		}
		if (data.hasExtra("csText")) {
			dataMap.put("csText", data.getStringExtra("csText"));
		}
		if (data.hasExtra("qxCode")) {
			dataMap.put("qxCode", data.getStringExtra("qxCode"));
		}
		if (data.hasExtra("qxText")) {
			dataMap.put("qxText", data.getStringExtra("qxText"));
		}
		if (data.hasExtra("jzCode")) {
			dataMap.put("jzCode", data.getStringExtra("jzCode"));
		}
		if (data.hasExtra("jzText")) {
			dataMap.put("jzText", data.getStringExtra("jzText"));
		}
		if (data.hasExtra("sqCode")) {
			dataMap.put("sqCode", data.getStringExtra("sqCode"));
		}
		if (data.hasExtra("sqText")) {
			dataMap.put("sqText", data.getStringExtra("sqText"));
		}
		if (data.hasExtra("xxText")) {
			dataMap.put("xxText", data.getStringExtra("xxText"));
		}
		return dataMap;
	}

	/**
	 * 获得真实地址
	 * @param dataMap
	 * @return
	 */
	public static String getRealAddr(Map<String, String> dataMap) {
		// Joins the texts from broadest to narrowest level with no separators, each first passed
		// through StringUtil.removeNull. A result equal to "null" is returned as "".
		StringBuffer strBuffer = new StringBuffer();
        strBuffer.append(StringUtil.removeNull(dataMap.get("sfText")));
        strBuffer.append(StringUtil.removeNull(dataMap.get("csText")));
        strBuffer.append(StringUtil.removeNull(dataMap.get("qxText")));
        strBuffer.append(StringUtil.removeNull(dataMap.get("jzText")));
        strBuffer.append(StringUtil.removeNull(dataMap.get("sqText")));
        strBuffer.append(StringUtil.removeNull(dataMap.get("xxText")));
        return strBuffer.toString().equals("null") ? "" : strBuffer.toString();
	}
	
	/**
	 * 获得真实代码
	 * @param dataMap
	 * @return
	 */
    public static String getLastRealCode(Map<String, String> dataMap) {
    	// Returns the first non-empty code, checked from narrowest to broadest. For example, a map
    	// with qxCode and jzCode but no sqCode or xxCode yields jzCode; when no code is set, the
    	// result is "".
    	String result = "";
		if (!"".equals(StringUtil.removeNull(dataMap.get("xxCode")))) {// 小区
        	result = dataMap.get("xxCode");
		} else if (!"".equals(StringUtil.removeNull(dataMap.get("sqCode")))) {// 社区
        	result = dataMap.get("sqCode");
		} else if (!"".equals(StringUtil.removeNull(dataMap.get("jzCode")))) {// 街镇
        	result = dataMap.get("jzCode");
		} else if (!"".equals(StringUtil.removeNull(dataMap.get("qxCode")))) {// 区县
        	result = dataMap.get("qxCode");
		} else if (!"".equals(StringUtil.removeNull(dataMap.get("csCode")))) {// 城市
        	result = dataMap.get("csCode");
		} else if (!"".equals(StringUtil.removeNull(dataMap.get("sfCode")))) {// 省份
        	result = dataMap.get("sfCode");
		}
		return result;

    }

    /**
     * 设置现住地址Intent
     * @param intent
     * @param dataMap
     */
	public static void setAddrIntent(Intent intent, Map<String, String> dataMap) {
		// Every level is put even when it is missing from the map, so absent levels become null
		// extras. xxCode is not written, the same as in getDetailAddr.
		intent.putExtra("sfCode", dataMap.get("sfCode"));
        intent.putExtra("sfText", dataMap.get("sfText"));
        
        intent.putExtra("csCode", dataMap.get("csCode"));
        intent.putExtra("csText", dataMap.get("csText"));
        
        intent.putExtra("qxCode", dataMap.get("qxCode"));
        intent.putExtra("qxText", dataMap.get("qxText"));
        
        intent.putExtra("jzCode", dataMap.get("jzCode"));
        intent.putExtra("jzText", dataMap.get("jzText"));
        
        intent.putExtra("sqCode", dataMap.get("sqCode"));
        intent.putExtra("sqText", dataMap.get("sqText"));
        
        intent.putExtra("xxText", dataMap.get("xxText"));
	}

}
