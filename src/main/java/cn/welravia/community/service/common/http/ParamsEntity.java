/*
 * Mutable name/value pair that ArrayHttpEntity appends one by one, so the same name can appear
 * several times in one body. Both fields stay null until set.
 */
package cn.welravia.community.service.common.http;

/**
 * 
 * 简述：参数实体类
 * 
 */
public class ParamsEntity {
	/**
	 * 参数名称
	 */
	private String paramsName;
	/**
	 * 参数的值
	 */
	private String paramsValue;

	public String getParamsName() {
		return paramsName;
	}

	public void setParamsName(String paramsName) {
		this.paramsName = paramsName;
	}

	public String getParamsValue() {
		return paramsValue;
	}

	public void setParamsValue(String paramsValue) {
		this.paramsValue = paramsValue;
	}
}
