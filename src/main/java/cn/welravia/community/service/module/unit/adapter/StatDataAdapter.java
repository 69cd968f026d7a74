/*
 * Feeds a list of StatData items to an AdapterView and fills each unit_stat_grid_item row with a
 * title, a number and an optional image. The constructor keeps the caller's list itself, so the
 * row count and contents follow that list.
 */
package cn.welravia.community.service.module.unit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.module.unit.bo.StatData;

import java.util.ArrayList;
import java.util.List;

/**
 * 统计数据适配器
 *
 */
public class StatDataAdapter extends BaseAdapter {
	private Context mContext;
	private List<StatData> dataList = new ArrayList<StatData>();

	private LayoutInflater mInflater;

	public StatDataAdapter(Context context, List<StatData> dataList) {
		mContext = context;
		this.dataList = dataList;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids stay stable only while the list order does not
		// change.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is, and only its child views are rewritten below.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.unit_stat_grid_item,
					parent, false);
		}

		final StatData data = dataList.get(position);
		if (data != null) {
			TextView tvTitle = (TextView) convertView
					.findViewById(R.id.title);
			tvTitle.setText(data.getTitle());
			
			TextView tvNum = (TextView) convertView
					.findViewById(R.id.num);
			tvNum.setText(data.getNum());
			
			ImageView img = (ImageView) convertView
					.findViewById(R.id.img);
			// An image source of 0 counts as no image and leaves the ImageView untouched.
			if(data.getImageSource()!=0){
				img.setImageResource(data.getImageSource());
			}

		}

		return convertView;

	}

}
