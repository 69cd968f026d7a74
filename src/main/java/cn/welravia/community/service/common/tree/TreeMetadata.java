/*
 * Plain data holder for one tree node. Each getter and setter stores or returns its value with no
 * checks or conversion. All strings start null and both flags start false, so a node built without
 * setters is a non-leaf that cannot be clicked.
 */
package cn.welravia.community.service.common.tree;

/**
 * 树节点数据：显示文本、标识（网格或组织ID）、描述（网格或组织编码）、网格层级及信息组织，
 * 以及是否叶子节点、是否可选。
 */
public class TreeMetadata {

	/** 显示文本 */
	private String text;

	/** 标识，网格ID或组织ID */
	private String flag;

	/** 描述，网格编码或组织编码 */
	private String desc;

	/** 网格层级 */
	private String gridLevel;

	/** 信息组织编码 */
	private String infoOrgCode;

	/** 信息组织ID */
	private String infoOrgId;

	/** 是否叶子节点 */
	private boolean leaf;

	/** 是否可选 */
	private boolean clickable;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getGridLevel() {
		return gridLevel;
	}

	public void setGridLevel(String gridLevel) {
		this.gridLevel = gridLevel;
	}

	public String getInfoOrgCode() {
		return infoOrgCode;
	}

	public void setInfoOrgCode(String infoOrgCode) {
		this.infoOrgCode = infoOrgCode;
	}

	public String getInfoOrgId() {
		return infoOrgId;
	}

	public void setInfoOrgId(String infoOrgId) {
		this.infoOrgId = infoOrgId;
	}

	/**
	 * leaf and clickable are independent. Nothing here makes a leaf clickable or the reverse.
	 */
	public boolean isLeaf() {
		return leaf;
	}

	public void setLeaf(boolean leaf) {
		this.leaf = leaf;
	}

	public boolean isClickable() {
		return clickable;
	}

	public void setClickable(boolean clickable) {
		this.clickable = clickable;
	}

}
