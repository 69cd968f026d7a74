/*
 * String helpers. The emptiness checks pass through to the base library unchanged, while join and
 * toPinYin are implemented here.
 */
package cn.welravia.community.service.utils;

import android.icu.text.Transliterator;

import java.util.List;

/**
 * 字符串工具类。判空方法与 cn.welravia.wisdom.base.tools.StringUtil 相同，直接转给它。
 */
public class StringUtil {

	public static boolean isEmpty(String str) {
		return cn.welravia.wisdom.base.tools.StringUtil.isEmpty(str);
	}

	public static boolean isEmptyOrNull(String str) {
		return cn.welravia.wisdom.base.tools.StringUtil.isEmptyOrNull(str);
	}

	public static String isEmptyRepalce(String value, String replacement) {
		return cn.welravia.wisdom.base.tools.StringUtil.isEmptyRepalce(value,
				replacement);
	}

	/**
	 * 用分隔符连接
	 */
	public static String join(List<String> list, String separator) {
		// An empty list gives an empty string, and null entries become "null" through append.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			if (i > 0) {
				sb.append(separator);
			}
			sb.append(list.get(i));
		}
		return sb.toString();
	}

	/**
	 * 汉字转拼音（不带声调，音节之间无空格），非汉字原样保留。
	 * firstLetter 为 true 时只取每个音节的首字母。
	 */
	public static String toPinYin(String str, boolean firstLetter) {
		if (str == null) {
			return "";
		}
		Transliterator toLatin = Transliterator
				.getInstance("Han-Latin; Latin-ASCII");
		String pinyin = toLatin.transliterate(str);
		StringBuilder sb = new StringBuilder();
		// Splitting on spaces and then joining drops every space, including spaces from the input:
		// "北京" gives "beijing", or "bj" with firstLetter.
		for (String syllable : pinyin.split(" ")) {
			if (syllable.length() == 0) {
				continue;
			}
			sb.append(firstLetter ? syllable.substring(0, 1) : syllable);
		}
		return sb.toString();
	}
}
