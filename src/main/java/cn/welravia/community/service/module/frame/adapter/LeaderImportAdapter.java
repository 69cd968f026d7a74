/*
 * Adapter that shows rows of string arrays, each with a type name, a labelled value and a second
 * value. Tapping a row's llTj or llXj section opens MainRankActivity with the row's title, index
 * and unit plus the operator's area code, using levelType "0" or "1" respectively. Which sections
 * are visible depends on the numeric gridLevel passed in.
 */
package cn.welravia.community.service.module.frame.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welravia.common.utils.AppContextUtil;
import cn.welravia.community.hp.R;
import cn.welravia.community.service.module.frame.fragment.MainRankActivity;

import java.util.ArrayList;
import java.util.List;

public class LeaderImportAdapter extends BaseAdapter {

	private Context mContext;

	private List<String[]> listData = new ArrayList<String[]>();

	private LayoutInflater mInflater;

	//操作员归属区域级别
	private String gridLevel;
	
	//操作员归属区域
	private String infoOrgCode;

	/**
	 * Each String[] in listData must hold at least six entries: 0 title, 1 label, 2 value, 3
	 * second value, 4 index passed on, 5 unit. The area code is read once from the stored
	 * "userOrgCode" value when the adapter is built.
	 */
	public LeaderImportAdapter(Context mContext, List<String[]> listData,
			String gridLevel) {
		this.mContext = mContext;

		this.listData = listData;

		this.gridLevel = gridLevel;
		
		this.infoOrgCode = AppContextUtil.getValue(mContext, "userOrgCode");

		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public String getInfoOrgCode() {
		return infoOrgCode;
	}

	public void setInfoOrgCode(String infoOrgCode) {
		this.infoOrgCode = infoOrgCode;
	}

	public String getGridLevel() {
		return gridLevel;
	}

	public void setGridLevel(String gridLevel) {
		this.gridLevel = gridLevel;
	}

	public int getCount() {
		return listData.size();
	}

	public Object getItem(int position) {
		return listData.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.leader_important_item,
					parent, false);
		}
		final String[] val = listData.get(position);

		TextView typeName = (TextView) convertView.findViewById(R.id.typeName);
		typeName.setText(val[0]);

		TextView value1Name = (TextView) convertView
				.findViewById(R.id.value1Name);
		// The label is shown with its unit in brackets, for example label "A" and unit "B" give
		// "A(B)".
		value1Name.setText(val[1] + "(" + val[5] + ")");

		TextView value1 = (TextView) convertView.findViewById(R.id.value1);
		value1.setText(val[2]);

		LinearLayout llTj = (LinearLayout) convertView.findViewById(R.id.llTj);
		// The click handlers capture this bind's row array and read infoOrgCode when clicked, so a
		// later setInfoOrgCode call applies to clicks that follow it.
		llTj.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, MainRankActivity.class);
				intent.putExtra("titleStr", val[0]);

				intent.putExtra("levelType", "0");

				intent.putExtra("index", val[4]);

				intent.putExtra("unit", val[5]);

				intent.putExtra("infoOrgCode", infoOrgCode);

				mContext.startActivity(intent);
			}
		});

		LinearLayout llXj = (LinearLayout) convertView.findViewById(R.id.llXj);
		LinearLayout llPm = (LinearLayout) convertView.findViewById(R.id.llPm);

		llXj.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, MainRankActivity.class);
				intent.putExtra("titleStr", val[0]);

				intent.putExtra("levelType", "1");

				intent.putExtra("index", val[4]);

				intent.putExtra("unit", val[5]);

				intent.putExtra("infoOrgCode", infoOrgCode);

				mContext.startActivity(intent);
			}
		});

		// gridLevel must be numeric or null, since Integer.valueOf throws on other text. Level 2
		// or below shows only llXj. Level 5 or above hides llXj and fills value2. A null
		// gridLevel, level 3 or level 4 shows all three sections and fills value2.
		if (gridLevel != null && Integer.valueOf(gridLevel) <= 2) {
			llPm.setVisibility(View.GONE);
			llTj.setVisibility(View.GONE);
			llXj.setVisibility(View.VISIBLE);

		} else if (gridLevel != null && Integer.valueOf(gridLevel) >= 5) {
			llPm.setVisibility(View.VISIBLE);
			llTj.setVisibility(View.VISIBLE);
			llXj.setVisibility(View.GONE);

			TextView value2 = (TextView) convertView.findViewById(R.id.value2);
			value2.setText(val[3]);

		} else {
			llPm.setVisibility(View.VISIBLE);
			llTj.setVisibility(View.VISIBLE);
			llXj.setVisibility(View.VISIBLE);

			TextView value2 = (TextView) convertView.findViewById(R.id.value2);
			value2.setText(val[3]);
		}

		return convertView;
	}
}
