/*
 * Plain node of an event-category tree in which each node carries its own id and its parent's id
 * in pid. The child list starts empty, and callers add sub-nodes by mutating the list that
 * getChild returns.
 */
package cn.welravia.community.service.module.demand.om;

import java.util.ArrayList;
import java.util.List;

/**
 * 事件类别树节点
 */
public class EventType {

	private String name;

	private String value;

	private String id;

	private String pid;

	private String nocheck;

	private String dictPcode;

	/**
	 * 子节点
	 */
	private List<EventType> child = new ArrayList<EventType>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getNocheck() {
		return nocheck;
	}

	public void setNocheck(String nocheck) {
		this.nocheck = nocheck;
	}

	public String getDictPcode() {
		return dictPcode;
	}

	public void setDictPcode(String dictPcode) {
		this.dictPcode = dictPcode;
	}

	/**
	 * Returns the live list rather than a copy, so adding to it changes this node's children
	 * directly.
	 */
	public List<EventType> getChild() {
		return child;
	}
}
