/*
 * Holds the settings of one table column header: height, header text, text color, text size, an
 * optional click listener and a string-keyed map of extra values. Each setter returns the same
 * object so calls can be chained, e.g. new ColumnHeader().setHeaderText(...).setHeight(...). The
 * defaults are height 0, opaque white text (0xffffffff), size 16 and empty text.
 */
package cn.welravia.common.view.table;

import android.view.View;

import java.util.HashMap;

/**
 * 列表列头类
 * 
 */
public class ColumnHeader {

	/**
	 * 列表默认的的高度
	 */

	private int height = 0;

	private View.OnClickListener clickListner = null;

	/**
	 * 列表默认的字体的颜色
	 */
	private int headerTextColor = 0xffffffff;

	/**
	 * 列表标题字体大小
	 */
	private int headerTextSize = 16;

	/**
	 * 补充的属性值
	 */
	private HashMap<String, Object> plusValue = new HashMap<String, Object>();

	/**
	 * 列表的列头内容，默认为“”
	 */
	private String headerText = "";

	public int getHeight() {
		return height;
	}

	public ColumnHeader setHeight(int height) {
		this.height = height;
		return this;
	}

	public Object getPlusValue(String key) {
		return this.plusValue.get(key);
	}

	/**
	 * This is HashMap.put, so a repeated key replaces the earlier value; getPlusValue returns null
	 * for a key that was never added.
	 */
	public void addPlusValue(String key, Object value) {
		this.plusValue.put(key, value);
	}

	public String getHeaderText() {
		return headerText;
	}

	public ColumnHeader setHeaderText(String headerText) {
		this.headerText = headerText;
		return this;
	}

	public int getHeaderTextColor() {
		return headerTextColor;
	}

	public ColumnHeader setHeaderTextColor(int headerTextColor) {
		this.headerTextColor = headerTextColor;
		return this;
	}

	public int getHeaderTextSize() {
		return headerTextSize;
	}

	public ColumnHeader setHeaderTextSize(int headerTextSize) {
		this.headerTextSize = headerTextSize;
		return this;
	}

	public ColumnHeader setOnClickListner(View.OnClickListener clickListner) {
		this.clickListner = clickListner;
		return this;
	}

	public View.OnClickListener getOnClickListner() {

		return this.clickListner;
	}

}
