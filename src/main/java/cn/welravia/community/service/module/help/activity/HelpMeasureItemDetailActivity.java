/*
 * Lists every grandchild measure under one top-level entry of the "detail" JSON, flattening all
 * its second-level groups into a single list. A row click starts HelpMeasureAddActivity with that
 * row's indexCode, indexName and indexExplain, the keys the add screen's onNewIntent reads.
 */
package cn.welravia.community.service.module.help.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
 * [帮扶措施选项详情] <br/>
 * 
 */
public class HelpMeasureItemDetailActivity extends BaseActivity {

	private CommonTitleView titleView;

	private String detail; // 传递过来的数据

	/**
	 * Index into itemList, kept as a string and parsed with Integer.valueOf.
	 */
	private String position;

	private ListView memList;

	private ListSimpleAdapter adapter;

	private List<Map<String, String>> listData = new ArrayList<Map<String, String>>();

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
				R.layout.view_help_custom_item_detail);
		memList.setAdapter(adapter);

		memList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(mContext,
						HelpMeasureAddActivity.class);
				intent.putExtra("indexCode", listData.get(position).get(
						"indexCode"));
				intent.putExtra("indexName", listData.get(position).get(
						"indexName"));
				intent.putExtra("indexExplain", listData.get(position).get(
						"indexExplain"));
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initData() {

		// Both extras are required; without them the list stays empty.
		if (getIntent().getStringExtra("detail") != null
				&& getIntent().getStringExtra("position") != null) {

			detail = getIntent().getStringExtra("detail");
			position = getIntent().getStringExtra("position");
			handleData();
		}
	}

	/**
	 * 处理传递过来的json数据<br/>
	 * 
	 *  
	 */
	private void handleData() {
		try {

			JSONObject jsonObject = new JSONObject(detail);

			listData.clear();

			// 存在措施项列表
			if (!jsonObject.isNull("itemList")) {
				JSONArray itemList = jsonObject.getJSONArray("itemList");

				if (position != null) {
					JSONArray scoreIndexMobile = itemList.getJSONObject(
							Integer.valueOf(position)).getJSONArray(
							"scoreIndexMobile");
					// For example, if itemList[1] has two children holding 2 and 3 entries,
					// position "1" gives 5 rows in child order. These rows carry no "name" key.
					for (int j = 0; j < scoreIndexMobile.length(); j++) {
						JSONArray scoreIndexMobile3 = scoreIndexMobile
								.getJSONObject(j).getJSONArray(
										"scoreIndexMobile");
						for (int k = 0; k < scoreIndexMobile3.length(); k++) {
							JSONObject item = scoreIndexMobile3
									.getJSONObject(k);
							Map<String, String> map = new HashMap<String, String>();
							map.put("indexCode", JsonUtil.getValue(item,
									"indexCode"));
							map.put("indexName", JsonUtil.getValue(item,
									"indexName"));
							map.put("indexExplain", JsonUtil.getValue(item,
									"indexExplain"));
							listData.add(map);
						}
					}
					adapter.notifyDataSetChanged();
				}
			}

		} catch (Exception e) {
			// Any parse or index error is only printed, and listData keeps whatever rows were
			// added before it.
			e.printStackTrace();
		}

	}

}
