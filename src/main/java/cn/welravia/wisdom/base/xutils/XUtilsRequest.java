/*
 * Holds a URL and a map of form parameters, which XUtilsTask hands to HttpRequest in its
 * constructor.
 */
package cn.welravia.wisdom.base.xutils;

import java.util.HashMap;
import java.util.Map;

/**
 * XUtilsTask 发送的请求：地址和表单参数
 */
public class XUtilsRequest {

	private String url;

	private Map<String, String> params = new HashMap<String, String>();

	public XUtilsRequest(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public Map<String, String> getParams() {
		// Returns the live map, not a copy, so callers can change the parameters directly.
		return params;
	}

	/**
	 * 追加参数，同名参数后加的覆盖先加的
	 */
	public void addParams(Map<String, String> params) {
		this.params.putAll(params);
	}
}
