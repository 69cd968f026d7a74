/*
 * Adapts a list of WidgetItem entries to rows of text with a check icon, shown only for items
 * whose check flag is set. The list is held by reference, so the caller's changes appear after
 * notifyDataSetChanged.
 */
package cn.welravia.community.service.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.widget.WidgetItem;

import java.util.List;

/**
 * 地址选择列表适配器，选中项显示勾选图标
 */
public class AddressListAdapter extends BaseAdapter {
	private Context context;
	private List<WidgetItem> listData;

	public AddressListAdapter(Context context, List<WidgetItem> listData) {
		this.context = context;
		this.listData = listData;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewgroup) {
		ViewHolder holder;
		// A new row stores a ViewHolder in its tag, so recycled rows skip the findViewById
		// lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.address_list_item, null);
			holder = new ViewHolder();
			holder.itemText = (TextView) convertView.findViewById(R.id.item_Text);
			holder.imageView = (ImageView) convertView.findViewById(R.id.imageview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.itemText.setText(listData.get(position).getText());
		// 选中项显示勾选图标，复用的行也要重新设置
		if (listData.get(position).getCheck()) {
			holder.imageView.setVisibility(View.VISIBLE);
		} else {
			holder.imageView.setVisibility(View.GONE);
		}

		return convertView;
	}

	class ViewHolder {
		TextView itemText;
		ImageView imageView;
	}
}
