/*
 * Horizontally scrollable table. It inflates a layout holding a ListView, located through the
 * given R class, and feeds it a SimpleTableListAdapter built from column headers and rows. Each
 * row is wrapped in its own map under the key ROW. initialTableView must run first: it installs
 * one empty header with no rows, and setTableItemData throws until it has run. setTableItemData
 * builds a new adapter, while notifyDataRowChange refills the same wrapped list and notifies the
 * current adapter.
 */
package cn.welravia.common.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ListView;

import cn.welravia.common.adapter.SimpleTableListAdapter;
import cn.welravia.common.utils.ResourceIdUtil;
import cn.welravia.common.view.table.ColumnHeader;
import cn.welravia.common.view.table.SimpleTableRow;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 该控件为简单表格显示UI
 * 
 * 
 */
public class SimpleTableView extends HorizontalScrollView {

	/**
	 * Set only by initialTableView. Null marks the view as not yet initialized.
	 */
	private Class<? extends Object> RClass;

	private ListView listViewData;
	/**
	 * 简单表格数据适配器
	 */
	private SimpleTableListAdapter adapter;

	/**
	 * 表格数据，包含表头及每行的数据
	 */
	private ArrayList<HashMap<String, SimpleTableRow>> adapterData = new ArrayList<HashMap<String, SimpleTableRow>>();
	/**
	 * Last non-null rows passed to setTableItemData. The no-argument notifyDataRowChange reuses
	 * them.
	 */
	private ArrayList<SimpleTableRow> rowData = null;

	private Context context;
	private Activity act;

	public SimpleTableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public SimpleTableView(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * 设置表格样式，执行顺序为1
	 * 
	 * @param act
	 * @param R
	 */
	public void initialTableView(Activity act, Class<?> R) {
		this.RClass = R;
		this.act = act;
		View v = View.inflate(
				context,
				ResourceIdUtil.getResource(RClass, "layout",
						"common_simple_table_view"), null);
		// Inflated without a parent and then added, so it becomes this scroll view's only child.
		// HorizontalScrollView throws when a second child is added, so initialTableView can run
		// only once per view.
		this.addView(v);
		listViewData = (ListView) v.findViewById(ResourceIdUtil.getResource(
				RClass, "id", "listViewData"));
		// Disable scrol_left and scrol_right fade in and out
		this.setHorizontalFadingEdgeEnabled(false);

		// 标头为空的适配器
		ColumnHeader header = new ColumnHeader();
		ArrayList<ColumnHeader> listCol = new ArrayList<ColumnHeader>();
		listCol.add(header);
		// Gives the list an adapter, with one blank header and no rows, before any real data
		// arrives.
		this.setTableItemData(listCol, null);
	}

	/**
	 * 配置表格数据， 执行顺序2
	 * 
	 * @param columnHeader
	 * @param rowData
	 */
	public void setTableItemData(ArrayList<ColumnHeader> columnHeader,
			ArrayList<SimpleTableRow> rowData) {
		if (RClass == null) {
			throw new RuntimeException(
					"You should call initialTableView method first!");
		}
		// A null argument becomes an empty local list and leaves the stored rowData unchanged.
		if (rowData == null) {
			rowData = new ArrayList<SimpleTableRow>();
		} else {
			this.rowData = rowData;
		}
		adapterData.clear();
		for (SimpleTableRow stRow : rowData) {
			HashMap<String, SimpleTableRow> mapData = new HashMap<String, SimpleTableRow>();
			mapData.put("ROW", stRow);
			adapterData.add(mapData);
		}
		// A new adapter is built on every call, so notifyDataChange always acts on the latest one.
		adapter = new SimpleTableListAdapter(act, this, columnHeader,
				adapterData);

		listViewData.setAdapter(adapter);
	}

	/**
	 * 通知数据改变
	 * 
	 */
	public void notifyDataChange() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 通知行数据改变
	 * 
	 */
	public void notifyDataRowChange() {
		notifyDataRowChange(rowData);
	}

	/**
	 * 更新行数据
	 * 
	 * @param rowData
	 */
	public void notifyDataRowChange(ArrayList<SimpleTableRow> rowData) {
		// With null rows the wrapped list is left as it is, and the adapter is only told to
		// refresh.
		if (rowData != null) {
			adapterData.clear();
			for (SimpleTableRow stRow : rowData) {
				HashMap<String, SimpleTableRow> mapData = new HashMap<String, SimpleTableRow>();
				mapData.put("ROW", stRow);
				adapterData.add(mapData);
			}
		}
		notifyDataChange();
	}

	public Class<? extends Object> getResourceClass() {
		return RClass;
	}

}
