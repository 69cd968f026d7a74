/*
 * Turns an error text into a user-facing message by matching substrings against exception class
 * names and server error markers. It falls back to defaultTip followed by "失败".
 */
package cn.welravia.community.service.utils;

import java.io.IOException;

public class ExceptionUtil {

	/**
	 * ************************************************
	 * 错误信息名称转换
	 * 
	 * @param e
	 * @param defaultTip
	 * @return
	 * String
	 * *************************************************
	 */
	public static String parasException(String e, String defaultTip) {
		// This default is kept when e is null or empty, or when it matches none of the checks
		// below.
		String result = defaultTip + "失败";

		// Checks run in order and the first match wins. The "(404)" server text must be tested
		// before the plain "Server Response Error", because the plain text would also match it.
		if (e != null && !"".equals(e)) {
			if (e.contains(IOException.class.getName())) {
				result = "服务器读取异常";
			} else if (e.contains(IllegalArgumentException.class.getName())) {
				result = "非法参数异常";
			} else if (e
					.contains(org.apache.http.conn.ConnectTimeoutException.class
							.getName())) {
				result = "网络连接超时";
			} else if (e
					.contains(java.net.SocketTimeoutException.class.getName())) {
				result = "连接超时";
			} else if (e
					.contains(java.io.UnsupportedEncodingException.class
							.getName())) {
				result = "不支持的编码";
			} else if (e
					.contains(org.apache.http.conn.HttpHostConnectException.class
							.getName())) {
				result = "网络连接异常,当前主机不存在";
			} else if (e
					.contains(java.net.UnknownHostException.class
							.getName())) {
				result = "无法解析域名，请检查网络连接是否正常";
			}else if (e
					.contains("Server Response Error (404)")) {
				result = "服务器对应接口未找到";
			} else if (e
					.contains("Server Response Error")) {
				result = "服务器返回异常";
			}
		}

		return result;
	}

}
