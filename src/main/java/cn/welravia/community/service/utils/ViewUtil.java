/*
 * Moves form data between a JSON object or parameter map and the views of a form. fillingPage
 * writes values in, getValue reads them into a map, and clearValue empties them, all walking the
 * tree depth-first. In getValue and clearValue, a tagged view of a known control type is handled
 * as one unit and its children are never visited. fillingPage also descends into a tagged
 * container that matches no known type.
 */
package cn.welravia.community.service.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import cn.welravia.community.service.common.widget.BaseDialogSpinner;
import cn.welravia.community.service.common.widget.EXText;
import cn.welravia.community.service.common.widget.ExpandClickText;
import cn.welravia.community.service.common.widget.ExpandEditText;
import cn.welravia.community.service.common.widget.ExpandEditTextVoice;
import cn.welravia.community.service.common.widget.ExpandSearchText;
import cn.welravia.community.service.common.widget.ExpandSelectText;
import cn.welravia.community.service.common.widget.ExpandText;
import cn.welravia.wisdom.base.tools.JsonUtil;

/**
 * 按控件 tag 填充、收集、清空表单。
 * 控件的 tag 是字符串时即为对应的 JSON 字段名/请求参数名；没有字符串 tag 的 ViewGroup 递归处理其子控件。
 */
public class ViewUtil {

	/**
	 * 用 data 中与 tag 同名字段的值填充页面上的控件（JSON null 或缺失填空串）
	 */
	public static void fillingPage(ViewGroup viewGroup, JSONObject data) {
		for (int i = 0; i < viewGroup.getChildCount(); i++) {
			View child = viewGroup.getChildAt(i);
			Object tag = child.getTag();
			// Views without a string tag are not fields; only the containers among them are
			// searched.
			if (!(tag instanceof String)) {
				if (child instanceof ViewGroup) {
					fillingPage((ViewGroup) child, data);
				}
				continue;
			}
			// The key is looked up for every tagged view, so several views with the same tag all
			// receive the same value.
			String value = JsonUtil.getValue(data, (String) tag);
			if (child instanceof ExpandSelectText) {
				ExpandSelectText select = (ExpandSelectText) child;
				// 下拉选择：按取值选中，取值不符时按显示文字（如 "38码"）选中；其他（日期等）直接显示
				if (select.getEditType() == 0) {
					select.setDefaultValueByValue(value);
					// If no item had that value, realValue does not equal it, so the same string
					// is tried against the displayed text.
					if (!value.equals(select.getRealValue())) {
						select.setDefaultValueByText(value);
					}
				} else {
					select.setValue(value);
				}
			} else if (child instanceof ExpandText) {
				((ExpandText) child).setValue(value);
			} else if (child instanceof ExpandEditText) {
				((ExpandEditText) child).setValue(value);
			} else if (child instanceof EXText) {
				((EXText) child).setValue(value);
			} else if (child instanceof ExpandClickText) {
				((ExpandClickText) child).setText(value);
			} else if (child instanceof ExpandSearchText) {
				((ExpandSearchText) child).setValue(value);
			} else if (child instanceof BaseDialogSpinner) {
				((BaseDialogSpinner) child).setSelectedByValue(value);
			} else if (child instanceof TextView) {
				((TextView) child).setText(value);
			} else if (child instanceof ViewGroup) {
				// Reached only for a tagged container that matches none of the types above, so its
				// children are filled too.
				fillingPage((ViewGroup) child, data);
			}
		}
	}

	/**
	 * 收集输入控件的值：tag → 值。view 为 null 时返回空表。
	 */
	public static Map<String, String> getValue(View view) {
		// In a HashMap, a later view with the same tag overwrites the earlier entry, and the map
		// keeps no order.
		Map<String, String> params = new HashMap<String, String>();
		if (view != null) {
			collectValue(view, params);
		}
		return params;
	}

	private static void collectValue(View view, Map<String, String> params) {
		Object tag = view.getTag();
		if (tag instanceof String) {
			String key = (String) tag;
			if (view instanceof ExpandSelectText) {
				params.put(key, getSelectValue((ExpandSelectText) view, key));
				// Returning here stops the inner views of a composite control from being collected
				// again under their own tags.
				return;
			} else if (view instanceof ExpandEditText) {
				params.put(key, ((ExpandEditText) view).getValue());
				return;
			} else if (view instanceof EXText) {
				params.put(key, ((EXText) view).getValue());
				return;
			} else if (view instanceof ExpandClickText) {
				params.put(key, ((ExpandClickText) view).getText());
				return;
			} else if (view instanceof ExpandEditTextVoice) {
				params.put(key, ((ExpandEditTextVoice) view).getValue());
				return;
			} else if (view instanceof ExpandSearchText) {
				params.put(key, ((ExpandSearchText) view).getValue());
				return;
			} else if (view instanceof BaseDialogSpinner) {
				params.put(key, ((BaseDialogSpinner) view).getSelectedItemValue());
				return;
			} else if (view instanceof EditText) {
				params.put(key, ((EditText) view).getText().toString());
				return;
			}
		}
		// A view gets here with no string tag, or with a tag on an unsupported type such as a
		// plain TextView. Only containers are descended.
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectValue(group.getChildAt(i), params);
			}
		}
	}

	/**
	 * 选择控件要提交的值：
	 * 选过列表项时为其取值（realValue）；
	 * 网格等通过 valuesMap 回填的，取 valuesMap 中与 tag 同名的值，没有时取其 infoOrgCode；
	 * 否则（日期等）为显示的文字
	 */
	private static String getSelectValue(ExpandSelectText select, String key) {
		// The three sources are checked in order; for example, a realValue of "3" wins even when
		// valuesMap is filled.
		if (select.getRealValue() != null) {
			return select.getRealValue();
		}
		Map<String, Object> valuesMap = select.getValuesMap();
		if (!valuesMap.isEmpty()) {
			// A missing key falls back to infoOrgCode: with valuesMap {infoOrgCode: "A01"} and tag
			// "gridCode", the result is "A01". A null value gives "".
			Object value = valuesMap.containsKey(key) ? valuesMap.get(key)
					: valuesMap.get("infoOrgCode");
			return value == null ? "" : value.toString();
		}
		return select.getValue();
	}

	/**
	 * 清空输入控件
	 */
	public static void clearValue(View view) {
		if (view == null) {
			return;
		}
		// Each control is set to an empty string; a BaseDialogSpinner is reset by selecting the
		// item whose value is empty.
		Object tag = view.getTag();
		if (tag instanceof String) {
			if (view instanceof ExpandSelectText) {
				((ExpandSelectText) view).clearValue();
				return;
			} else if (view instanceof ExpandEditText) {
				((ExpandEditText) view).setValue("");
				return;
			} else if (view instanceof EXText) {
				((EXText) view).setValue("");
				return;
			} else if (view instanceof ExpandClickText) {
				((ExpandClickText) view).setText("");
				return;
			} else if (view instanceof ExpandSearchText) {
				((ExpandSearchText) view).setValue("");
				return;
			} else if (view instanceof BaseDialogSpinner) {
				((BaseDialogSpinner) view).setSelectedByValue("");
				return;
			} else if (view instanceof EditText) {
				((EditText) view).setText("");
				return;
			}
		}
		// Containers without their own handling are cleared child by child, so one call on the
		// root view empties the whole form.
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				clearValue(group.getChildAt(i));
			}
		}
	}
}
