/*
 * Mutable holder for one selectable option: the text to show, a value, an optional code and a
 * checked flag. The constructors each set a subset of these fields and leave the rest null or
 * false.
 */
package cn.welravia.community.service.common.widget;

/**
 * 选项数据：显示文本、取值、编码以及是否选中，供各类选择对话框使用。
 */
public class WidgetItem {

	/** 显示文本 */
	private String text;

	/** 取值 */
	private String value;

	/** 编码 */
	private String code;

	/** 是否选中 */
	private boolean check;

	public WidgetItem() {
	}

	public WidgetItem(String text, String value) {
		this.text = text;
		this.value = value;
	}

	public WidgetItem(String text, String value, boolean check) {
		this.text = text;
		this.value = value;
		this.check = check;
	}

	public WidgetItem(String text, String value, String code) {
		this.text = text;
		this.value = value;
		this.code = code;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public boolean getCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

}
