/*
 * Holds one table cell's text and its display style, which defaults to black text, size 14 and
 * centred gravity. Only the text size can be changed after construction, and setTextSize returns
 * the cell so calls can be chained.
 */
package cn.welravia.common.view.table;

import android.view.Gravity;

/**
 * 表格单元格
 */
public class SimpleTableItem {

	/**
	 * 显示的文字
	 */
	private String itemDisplayText;

	/**
	 * 字体颜色，默认黑色
	 */
	private int textColor = 0xff000000;

	/**
	 * 字体大小
	 */
	private int textSize = 14;

	/**
	 * 对齐方式，默认居中
	 */
	private int gravity = Gravity.CENTER;

	public SimpleTableItem(String itemDisplayText) {
		this.itemDisplayText = itemDisplayText;
	}

	public String getItemDisplayText() {
		return itemDisplayText;
	}

	public int getTextColor() {
		return textColor;
	}

	public int getTextSize() {
		return textSize;
	}

	/**
	 * Returns this so a cell can be configured in one chained expression, as ColumnHeader does.
	 */
	public SimpleTableItem setTextSize(int textSize) {
		this.textSize = textSize;
		return this;
	}

	public int getGravity() {
		return gravity;
	}
}
