/*
 * Models one table row: an optional id value, an ordered list of cell items, and optional
 * double-click and long-click listeners. The listener classes are inner classes, so each one is
 * bound to the row it is created from. Each hands that row's id value and item list to its
 * abstract callback.
 */
package cn.welravia.common.view.table;

import android.view.View;

import java.util.ArrayList;
import java.util.Date;

/**
 * 表格中的一行
 * 
 */
public class SimpleTableRow {
	/**
	 * 行的数据
	 */
	private Object idValue = null;

	/**
	 * 行的文字大小
	 */
	private int textSize = -1;

	/**
	 * 行的每列的数据，主要用于设置每列数据
	 */
	private ArrayList<SimpleTableItem> listRowData = new ArrayList<SimpleTableItem>();


	private OnDoubleClickListener doubleClickListener;
	private OnLongClickListener longClickListener;

	public SimpleTableRow() {

	}

	public SimpleTableRow(Object idVlue) {
		this();
		this.idValue = idVlue;
	}

	/**
	 * 为每行加入列的值
	 * 
	 * @param stItem
	 */
	public SimpleTableRow addItem(SimpleTableItem stItem) {
		// -1 is the unset marker; any other row size overrides whatever size the item already had,
		// but only for items added from now on.
		if (textSize != -1) {
			stItem.setTextSize(textSize);
		}
		this.listRowData.add(stItem);
		return this;
	}

	/**
	 * 为每行加入列的值
	 * 
	 * @param index
	 * @param stItem
	 */
	public SimpleTableRow addItem(int index, SimpleTableItem stItem) {
		if (textSize != -1) {
			stItem.setTextSize(textSize);
		}

		this.listRowData.add(index, stItem);
		return this;
	}

	/**
	 * 设置文字的大小，如果你设置了大小，将会在后面增加的item显示，
	 * 也就是你必须在添加行元素前设置文字的大小。
	 * 
	 * @param size
	 * @return
	 */
	public SimpleTableRow setTextSize(int size) {
		this.textSize = size;
		return this;
	}

	public int getTextSize() {
		return this.textSize;
	}

	public SimpleTableItem getItem(int index) {
		// An index past the end yields null instead of an exception; a negative index still throws
		// from ArrayList.get.
		if (index >= this.listRowData.size()) {
			return null;
		} else {
			return this.listRowData.get(index);
		}

	}

	
	public abstract class OnDoubleClickListener implements View.OnClickListener {
		private long preClickTime = 0;
		private long curClickTime = 0;

		@Override
		public void onClick(View v) {
			curClickTime = new Date().getTime();

			// Fires when this click comes less than 1000 ms after the previous one. The first
			// click is compared against 0 and so never fires. Because the time is updated on every
			// click, clicks at 0, 600 and 1100 ms fire on both the second and the third.
			if (curClickTime - preClickTime < 1000) {
				onDoubleClick(v, idValue, listRowData);
			}

			preClickTime = curClickTime;
		}

		public abstract void onDoubleClick(View v, Object idValue,
				ArrayList<SimpleTableItem> rowData);

	}

	public void setOnDoubleClickListener(OnDoubleClickListener clickListener) {
		this.doubleClickListener = clickListener;
	}

	public OnDoubleClickListener getOnDobuleClickListener() {
		return this.doubleClickListener;
	}

	public OnLongClickListener getOnLongClickListener() {
		return longClickListener;
	}

	public void setOnLongClickListener(OnLongClickListener longClickListener) {
		this.longClickListener = longClickListener;
	}

	public abstract class OnLongClickListener implements
			android.view.View.OnLongClickListener {

		@Override
		public boolean onLongClick(View v) {
			// Returns the subclass's answer, which Android uses to decide whether the long click
			// was consumed.
			return this.onLongClick(v, idValue, listRowData);
		}

		public abstract boolean onLongClick(View v, Object idValue,
				ArrayList<SimpleTableItem> rowData);

	}
}
