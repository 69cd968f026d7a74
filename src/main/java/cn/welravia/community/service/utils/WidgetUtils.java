/*
 * Converts dictionary arrays from server JSON into WidgetItem option lists and answers lookups
 * against such lists. arrayToList does the conversion, and getListFromJSONObject only picks the
 * array out of a JSONObject first. getTextFromList maps a value back to its text, and
 * removeItemByName filters a list in place.
 */
package cn.welravia.community.service.utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import cn.welravia.community.service.common.widget.WidgetItem;
import cn.welravia.wisdom.base.tools.JsonUtil;

/**
 * 字典数据转选项。
 * 字典项的格式固定为 {"name": 显示文字, "value": 取值}，name → WidgetItem.text，value → WidgetItem.value。
 */
public class WidgetUtils {

	/**
	 * data 中 key 对应的字典数组转为选项；没有该数组时为空列表
	 */
	public static List<WidgetItem> getListFromJSONObject(JSONObject data,
			String key) {
		// optJSONArray yields null when the key is missing or is not an array, and arrayToList
		// turns that into an empty list. data itself must be non-null.
		return arrayToList(data.optJSONArray(key));
	}

	/**
	 * 字典数组转为选项
	 */
	public static List<WidgetItem> arrayToList(JSONArray array) {
		// A new list is returned on every call, so callers may modify it. Example:
		// [{"name":"Male","value":"1"}] gives one item with text Male and value 1.
		List<WidgetItem> list = new ArrayList<WidgetItem>();
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.optJSONObject(i);
				list.add(new WidgetItem(JsonUtil.getValue(item, "name"), JsonUtil
						.getValue(item, "value")));
			}
		}
		return list;
	}

	/**
	 * 取值对应的显示文字，没有时为空串
	 */
	public static String getTextFromList(List<WidgetItem> list, String value) {
		// Linear scan in which the first item whose value equals the argument wins. A null value
		// argument never matches, so the result is "".
		for (WidgetItem item : list) {
			if (item.getValue() != null && item.getValue().equals(value)) {
				return item.getText();
			}
		}
		return "";
	}

	/**
	 * 去掉显示文字为 name 的选项，返回同一个列表
	 */
	public static List<WidgetItem> removeItemByName(List<WidgetItem> list,
			String name) {
		// Removing through the iterator lets items be deleted during the walk without a
		// ConcurrentModificationException. Every matching item is removed, and name must be
		// non-null because name.equals is called on it.
		Iterator<WidgetItem> it = list.iterator();
		while (it.hasNext()) {
			if (name.equals(it.next().getText())) {
				it.remove();
			}
		}
		return list;
	}
}
