/*
 * Shows a dialog of people built from three comma-separated strings given to the constructor, lets
 * the user tick them one by one or all at once, and hands back the ticked ones when the footer
 * button is pressed. The constructor stores the strings and runs init, which wires the buttons and
 * adapter and then calls initData to fill listItem. listItem holds the rows and their check flags,
 * and tempMap holds the selection keyed by each row's "userId,orgId" value with the display name
 * as its value; the select-all handler, the row checkbox listener and the close button all share
 * these two collections.
 */
package cn.welravia.community.service.module.demand.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.widget.WidgetItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SelectPeoleByDefault extends Dialog {

	private ListView listView; // 列表框
	private ViewHolder holder; // 视图容器
	private DialogItemAdapter adapter; // 适配器
	/**
	 * Rows in display order; each item's check flag decides the checkbox state set in getView.
	 */
	private ArrayList<WidgetItem> listItem = new ArrayList<WidgetItem>();
	/**
	 * Keyed by item value, so two rows with the same value share one entry and unchecking either
	 * removes it.
	 */
	private Map<String, String> tempMap = new HashMap<String, String>();
	private OnSelectListener onSelectListener;
	private Context mContext;
	private TextView selectAll;
	private boolean isSelectAll = false;
	private String userNames;
	private String userIds;
	private String orgIds;

	public SelectPeoleByDefault(Context context, String userNames, String userIds,
			String orgIds, OnSelectListener onSelectListener) {
		super(context, R.style.CustomDialogStyle);
		this.mContext = context;
		this.userNames = userNames;
		this.userIds = userIds;
		this.orgIds = orgIds;
		this.onSelectListener = onSelectListener;
		this.init();
	}

	private void init() {
		setContentView(R.layout.event_select_people_by_default);
		selectAll = (TextView) findViewById(R.id.selectAll);
		selectAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isSelectAll = !isSelectAll;
				if (isSelectAll) {
					selectAll.setText("取消");
				} else {
					selectAll.setText("全选");
				}
				// Deselecting removes only the keys of rows currently in listItem.
				for (WidgetItem item : listItem) {
					item.setCheck(isSelectAll);
					if (isSelectAll) {
						tempMap.put(item.getValue(), item.getText());
					} else {
						tempMap.remove(item.getValue());
					}
				}
				adapter.notifyDataSetChanged();
			}
		});
		Button closeBtn = (Button) findViewById(R.id.foot);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// The listener receives the tempMap instance itself, after the dialog has been
				// dismissed.
				onSelectListener.onSelect(tempMap);
			}
		});

		listView = (ListView) this.findViewById(R.id.dialog_list_view);
		adapter = new DialogItemAdapter();
		listView.setAdapter(adapter);

		initData();
	}

	private void initData() {
		listItem.clear();
		// If any of the three strings is null or empty, the list stays empty and the dialog shows
		// no rows.
		if (userNames == null || "".equals(userNames) || userIds == null
				|| "".equals(userIds) || orgIds == null || "".equals(orgIds)) {
			return;
		}
		// The arrays are matched by position, so userIds and orgIds need at least as many parts as
		// userNames or indexing throws ArrayIndexOutOfBoundsException; for example "A,B", "1,2",
		// "9,9" gives row A with value "1,9" and row B with value "2,9".
		String[] tempUserIds = userIds.split(",");
		String[] tempOrgIds = orgIds.split(",");
		String[] names = userNames.split(",");
		// A lone name is built with the extra true argument, which the multi-name branch does not
		// pass.
		if (names.length == 1) {
			WidgetItem item = new WidgetItem(names[0], tempUserIds[0] + ","
					+ tempOrgIds[0], true);
			listItem.add(item);
		} else {
			for (int i = 0; i < names.length; i++) {
				WidgetItem item = new WidgetItem(names[i], tempUserIds[i] + ","
						+ tempOrgIds[i]);
				// A row starts checked when a tempMap key equals its bare user id, stopping at the
				// first match.
				for (Map.Entry<String, String> entry : tempMap.entrySet()) {
					if (tempUserIds[i].equals(entry.getKey().toString())) {
						item.setCheck(true);
						break;
					}
				}
				listItem.add(item);
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 列表框适配器
	 */
	private class DialogItemAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return listItem.size();
		}

		@Override
		public Object getItem(int i) {
			return listItem.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		public View getView(final int index, View objectView, ViewGroup parent) {
			if (objectView == null) {
				objectView = LayoutInflater.from(mContext).inflate(
						R.layout.custom_check_box_dialog_list_item, null);
				holder = new ViewHolder();
				holder.itemName = (TextView) objectView
						.findViewById(R.id.itemName);
				holder.checkButton = (CheckBox) objectView
						.findViewById(R.id.checkButton);
				objectView.setTag(holder);
			} else {
				holder = (ViewHolder) objectView.getTag();
			}
			final WidgetItem widgetItem = listItem.get(index);
			holder.itemName.setText(widgetItem.getText());
			// The new listener is attached before setChecked, so restoring the state of a recycled
			// view cannot fire the previous row's listener and change that row's item; when a
			// fresh checkbox is set to true, this listener fires and adds the row to tempMap.
			holder.checkButton
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								tempMap.put(widgetItem.getValue(),
										widgetItem.getText());
								listItem.get(index).setCheck(isChecked);
							} else {
								tempMap.remove(widgetItem.getValue());
								listItem.get(index).setCheck(isChecked);
							}

						}
					});
			if (listItem.get(index).getCheck()) {
				holder.checkButton.setChecked(true);
			} else {
				holder.checkButton.setChecked(false);
			}
			return objectView;
		}
	}

	static class ViewHolder {
		TextView itemName;
		CheckBox checkButton;
	}

	public interface OnSelectListener {
		public void onSelect(Map<String, String> items);
	}
}
