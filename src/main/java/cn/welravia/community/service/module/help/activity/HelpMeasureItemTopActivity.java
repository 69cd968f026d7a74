/*
 * Shows the items of one measure as a tappable list and hands the chosen one to a detail screen.
 * The measure arrives as a JSON string in the "detail" extra. initData keeps that string, and
 * handleData turns its itemList array into row maps held in listData, which the adapter built in
 * initComponents displays. A tap passes the whole JSON string and the row position on, so the
 * detail screen must pick the item out of the same itemList by index.
 */
package cn.welravia.community.service.module.help.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.activity.BaseActivity;
import cn.welravia.community.service.common.adapter.ListSimpleAdapter;
import cn.welravia.community.service.common.title.CommonTitleView;
import cn.welravia.wisdom.base.tools.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 措施选择
 * 
 */
public class HelpMeasureItemTopActivity extends BaseActivity {

	private CommonTitleView titleView;
	private ListView memList;
	private List<Map<String, String>> listData = new ArrayList<Map<String, String>>();
	private ListSimpleAdapter adapter;
	private String detail;

	@Override
	protected int getMainContentViewId() {
		return R.layout.activity_help_measure_custom_item;
	}

	@Override
	protected void initComponents() {

		titleView = (CommonTitleView) findViewById(R.id.titleView);
		titleView.setTitleText("措施选择");
		memList = (ListView) findViewById(R.id.memList);
		adapter = new ListSimpleAdapter(mContext, listData,
				R.layout.view_help_custom_item);
		memList.setAdapter(adapter);
		memList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent mIntent = new Intent(mContext,
						HelpMeasureItemDetailActivity.class);
				mIntent.putExtra("detail", detail);
				// The position is sent as a string with no offset, so row 0 maps to itemList index
				// 0.
				mIntent.putExtra("position", "" + position);
				startActivity(mIntent);
			}
		});
	}

	@Override
	protected void initData() {

		if (getIntent().getStringExtra("detail") != null) {
			detail = getIntent().getStringExtra("detail");
			handleData();
		}
	}

	private void handleData() {

		try {
			JSONObject jsonObject = new JSONObject(detail);
			// The list is cleared before the itemList check, so JSON with no itemList, or a null
			// one, leaves no rows from an earlier load.
			listData.clear();
			if (jsonObject.isNull("itemList")) {
				return;
			}
			JSONArray itemList = jsonObject.getJSONArray("itemList");
			Map<String, String> map;
			for (int i = 0; i < itemList.length(); i++) {
				map = new HashMap<String, String>();
				JSONObject item = itemList.getJSONObject(i);
				map.put("indexCode", JsonUtil.getValue(item, "indexCode"));
				map.put("indexName", JsonUtil.getValue(item, "indexName"));
				map.put("indexExplain", JsonUtil.getValue(item, "indexExplain"));
				// The name key repeats indexName, so each row map carries four keys, two of them
				// equal.
				map.put("name", JsonUtil.getValue(item, "indexName"));
				listData.add(map);
			}
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
			adapter.notifyDataSetChanged();
		}
	}
}
