/*
 * Binds row maps to inflated views through a view holder, showing each row's name, certNumber and
 * registAddr. Each row shows either a checkbox in selection mode or an action button whose label
 * comes from the constructor. The list is held by reference, so the owner changes it and then
 * calls notifyDataSetChanged. setCheckBoxTogget switches between the two modes and redraws, and a
 * button tap hands that row's map to the registered OnDeleteRegistryListener.
 */
package cn.welravia.community.service.module.teammemregistry.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welravia.community.hp.R;

import java.util.List;
import java.util.Map;

public class TeamMemRegistryListAdapter extends BaseAdapter {
	public Context mContext;
	private List<Map<String, Object>> listData;
	/**
	 * 是否显示复选框
	 */
	private boolean isShowCheckBox = false;
	/**
	 * Default label, overwritten by the constructor argument before any holder reads it.
	 */
	private String delString = "解除";

	private int res;
	private LayoutInflater mInflater;

	private OnDeleteRegistryListener onDeleteRegistryListener;

	public TeamMemRegistryListAdapter(Context context,
			List<Map<String, Object>> data, int resource,
			String delStr) {
		super();
		this.mContext = context;
		// The list is not copied; changes the caller makes show up after notifyDataSetChanged.
		this.listData = data;
		this.res = resource;
		this.delString = delStr;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position doubles as the id, which the activity uses to index its own list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyViewHolder holder = null;
		// A new row inflates its layout and looks up its child views once; a recycled row reuses
		// the holder stored in its tag.
		if (convertView == null) {
			convertView = mInflater.inflate(res, parent, false);
			holder = new MyViewHolder(convertView);
			// 为view设置标签
			convertView.setTag(holder);
		} else {
			// 取出holder
			holder = (MyViewHolder) convertView.getTag();
		}

		final Map<String, Object> dataSet = listData.get(position);

		// Every row map needs non-null "name", "certNumber" and "registAddr" values, since
		// toString is called on each.
		holder.name.setText(dataSet.get("name").toString());

		holder.certNumber.setText(dataSet.get("certNumber").toString());

		holder.registAddr.setText(dataSet.get("registAddr").toString());

		if (isShowCheckBox) {
			holder.mCheckBox.setVisibility(View.VISIBLE);
			// A row without a "check" entry is shown unchecked.
			holder.mCheckBox.setChecked(dataSet.get("check") != null ? (Boolean) dataSet
					.get("check") : false);
			holder.delLayout.setVisibility(View.GONE);
		} else {
			holder.mCheckBox.setVisibility(View.GONE);
			holder.delLayout.setVisibility(View.VISIBLE);
			// The listener is set again on every bind, so a recycled view always reports the map
			// of the row it currently shows.
			holder.delLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// With no listener registered, the tap does nothing.
					if (onDeleteRegistryListener != null) {
						onDeleteRegistryListener.onClick(dataSet);
					}
				}
			});
		}

		return convertView;

	}

	class MyViewHolder {

		TextView name;

		TextView certNumber;

		TextView registAddr;

		LinearLayout delLayout;

		TextView del;

		CheckBox mCheckBox;

		public MyViewHolder(View view) {
			name = (TextView) view.findViewById(R.id.name);
			certNumber = (TextView) view.findViewById(R.id.certNumber);
			registAddr = (TextView) view.findViewById(R.id.registAddr);
			delLayout = (LinearLayout) view.findViewById(R.id.delLayout);
			del = (TextView) view.findViewById(R.id.del);
			// The button label is applied once, when the holder is created for a newly inflated
			// view.
			del.setText(delString);
			mCheckBox = (CheckBox) view.findViewById(R.id.check);
		}

	}

	/**
	 * 更改复选框
	 */
	public void setCheckBoxTogget() {
		// Each call flips the mode, and notifying rebinds the visible rows to show checkboxes or
		// buttons.
		isShowCheckBox = !isShowCheckBox;
		this.notifyDataSetChanged();
	}

	public boolean isShowCheckBox() {
		return isShowCheckBox;
	}

	public void setOnDeleteRegistryListener(
			OnDeleteRegistryListener onDeleteRegistryListener) {
		this.onDeleteRegistryListener = onDeleteRegistryListener;
	}

	public interface OnDeleteRegistryListener {
		void onClick(Map<String, Object> dataSet);
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

}
