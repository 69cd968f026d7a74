/*
 * Adapter that shows a list of HomeData items, writing the title, big data and small data of each
 * item into a recycled main_data_item row.
 */
package cn.welravia.community.service.module.frame.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.module.frame.bo.HomeData;
import cn.welravia.wisdom.base.tools.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页数据列表适配器
 * 
 */
public class HomeDataAdapter extends BaseAdapter {

	private Context mContext;

	private List<HomeData> dataList = new ArrayList<HomeData>();

	private LayoutInflater mInflater;

	/**
	 * The caller's list is kept as given rather than copied, so the caller's later changes to it
	 * show on the next refresh; the initial empty ArrayList is replaced here.
	 */
	public HomeDataAdapter(Context context, List<HomeData> dataList) {
		this.mContext = context;
		this.dataList = dataList;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return dataList.size();
	}

	public Object getItem(int position) {
		return dataList.get(position);
	}

	/**
	 * Ids are plain positions, so they change when the list is reordered.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when there is no recycled view, so every text below must be set
		// on each bind to overwrite the previous item's values.
		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.main_data_item, parent,
					false);
		}
		HomeData data = dataList.get(position);
		if (data != null) {
			TextView tvTitle = (TextView) convertView.findViewById(R.id.title);
			tvTitle.setText(data.getTitle());
			TextView tvBigData = (TextView) convertView
					.findViewById(R.id.bigData);
			tvBigData.setText(data.getBigData());

			TextView tvSmallData = (TextView) convertView
					.findViewById(R.id.smallData);
			// Small data is only written when non-empty; otherwise the view's text is cleared.
			if (!StringUtil.isEmpty(data.getSmallData())) {
				tvSmallData.setText(data.getSmallData());
			} else {
				tvSmallData.setText("");
			}
		}
		return convertView;
	}
}
