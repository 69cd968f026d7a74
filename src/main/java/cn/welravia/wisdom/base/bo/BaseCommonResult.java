/*
 * Holds the common response fields: status, desc, the data object, the paging fields and itemList.
 * Getters return the stored objects themselves, so changes made through them also change this
 * result.
 */
package cn.welravia.wisdom.base.bo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 服务器返回的公共结构，由JsonUtil.getBaseCommonResult填充：
 * {"status":0,"desc":"","data":{"domain":"","itemList":[],"pageSize":20,"totalSize":0,"pageNum":1}}
 * data、itemList未返回时为空对象、空数组
 */
public class BaseCommonResult {

	private int status;

	private String desc;

	/**
	 * Starts as an empty object, so a result that never had setData called still returns non-null
	 * data. setData(null) replaces it with null.
	 */
	private JSONObject data = new JSONObject();

	/** 附件地址前缀 */
	private String domain;

	/**
	 * Same default as data: an empty array unless setItemList stores another value.
	 */
	private JSONArray itemList = new JSONArray();

	private int pageSize;

	private int totalSize;

	private int pageNum;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public JSONObject getData() {
		return data;
	}

	public void setData(JSONObject data) {
		this.data = data;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public JSONArray getItemList() {
		return itemList;
	}

	public void setItemList(JSONArray itemList) {
		this.itemList = itemList;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(int totalSize) {
		this.totalSize = totalSize;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}
}
