/*
 * Null and blank checks for strings. isEmpty trims first and isEmptyOrNull does not, while
 * removeNull also maps the literal text "null" to "".
 */
package cn.welravia.wisdom.base.tools;

/**
 * 字符串工具类
 */
public class StringUtil {

	/**
	 * null、空串或只有空白时为空
	 */
	public static boolean isEmpty(String str) {
		// "  " counts as empty here but not for isEmptyOrNull; isEmptyRepalce relies on this
		// trimmed check.
		return str == null || str.trim().length() == 0;
	}

	/**
	 * null 或空串时为空；字符串 "null" 不算空
	 */
	public static boolean isEmptyOrNull(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 为空时返回替换值，否则返回原值
	 */
	public static String isEmptyRepalce(String value, String replacement) {
		return isEmpty(value) ? replacement : value;
	}

	/**
	 * null 和字符串 "null" 转为空串
	 */
	public static String removeNull(String str) {
		if (str == null || "null".equals(str)) {
			return "";
		}
		return str;
	}
}
