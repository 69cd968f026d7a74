/*
 * Shows a three-level drill-down picker over the measure JSON passed in as "detail", with every
 * level drawn in one list. A click at level 1 or 2 stores the row index in onePosition or
 * twoPosition, moves type on, and rebuilds listData through handleData. A click at level 3 returns
 * that row's indexCode, indexName and indexExplain as an OK result and finishes. handleData
 * chooses the level by which positions are set, not by type.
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
 * [帮扶措施选择] <br/>
 * 
 */
public class HelpMeasureItemActivity extends BaseActivity {

	private CommonTitleView titleView;

	private String detail; // 传递过来的数据

	/**
	 * The first build runs only when the launching intent gives "1".
	 */
	private String type; // 类型 1表示顶层菜单列表，2表示一级菜单，3表示二级菜单

	/**
	 * Row indices held as strings; null means that level has not been chosen yet.
	 */
	private String onePosition;

	private String twoPosition;

	private ListView memList;

	private ListSimpleAdapter adapter;

	/**
	 * The adapter was built on this list, so it is cleared and refilled in place rather than
	 * replaced.
	 */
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
				R.layout.view_help_custom_item);
		memList.setAdapter(adapter);

		memList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 如果是上层类型，则记录选择的位置，再展示其下一级子项
				if ("1".equals(type)) {
					onePosition = position + "";
					type = "2";
					handleData();
				} else if ("2".equals(type)) {
					twoPosition = position + "";
					type = "3";
					handleData();
				} else if ("3".equals(type)) {
					Intent intent = new Intent(mContext,
							HelpMeasureAddActivity.class);
					intent.putExtra("indexCode", listData.get(position)
							.get("indexCode"));
					intent.putExtra("indexName", listData.get(position)
							.get("indexName"));
					intent.putExtra("indexExplain", listData.get(position).get(
							"indexExplain"));
					HelpMeasureItemActivity.this.setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
	}

	@Override
	protected void initData() {

		// Both extras are required; without them the list stays empty.
		if (getIntent().getStringExtra("detail") != null
				&& getIntent().getStringExtra("type") != null) {

			detail = getIntent().getStringExtra("detail");
			type = getIntent().getStringExtra("type");

			if ("1".equals(type)) {
				handleData();
			}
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

			// Rows are cleared before the rebuild. If the build throws, the catch below goes back
			// to the previous level and notifies the adapter.
			listData.clear();

			// 存在措施项列表
			if (!jsonObject.isNull("itemList")) {
				JSONArray itemList = jsonObject.getJSONArray("itemList");
				// With neither index set, the top-level items are listed. For example, onePosition
				// "0" with twoPosition "2" lists itemList[0].scoreIndexMobile[2].scoreIndexMobile.
				if (onePosition == null) {
					for (int i = 0; i < itemList.length(); i++) {
						Map<String, String> map = new HashMap<String, String>();
						JSONObject item = itemList.getJSONObject(i);
						map.put("indexCode", JsonUtil.getValue(item,
								"indexCode"));
						map.put("indexName", JsonUtil.getValue(item,
								"indexName"));
						map.put("indexExplain", JsonUtil.getValue(item,
								"indexExplain"));
						map.put("name", JsonUtil.getValue(item, "indexName"));
						listData.add(map);
					}
					adapter.notifyDataSetChanged();
				} else {
					if (twoPosition == null) { // 层级为1
						JSONArray scoreIndexMobile = itemList.getJSONObject(
								Integer.valueOf(onePosition)).getJSONArray(
								"scoreIndexMobile");
						for (int j = 0; j < scoreIndexMobile.length(); j++) {
							JSONObject item = scoreIndexMobile.getJSONObject(j);
							Map<String, String> map = new HashMap<String, String>();
							map.put("indexCode", JsonUtil.getValue(item,
									"indexCode"));
							map.put("indexName", JsonUtil.getValue(item,
									"indexName"));
							map.put("indexExplain", JsonUtil.getValue(item,
									"indexExplain"));
							map.put("name", JsonUtil
									.getValue(item, "indexName"));
							listData.add(map);
						}
						adapter.notifyDataSetChanged();
					} else { // 层级为2
						JSONArray scoreIndexMobile = itemList.getJSONObject(
								Integer.valueOf(onePosition)).getJSONArray(
								"scoreIndexMobile");
						JSONArray scoreIndexMobile3 = scoreIndexMobile
								.getJSONObject(Integer.valueOf(twoPosition))
								.getJSONArray("scoreIndexMobile");
						for (int k = 0; k < scoreIndexMobile3.length(); k++) {
							JSONObject item = scoreIndexMobile3.getJSONObject(k);
							Map<String, String> map = new HashMap<String, String>();
							map.put("indexCode", JsonUtil.getValue(item,
									"indexCode"));
							map.put("indexName", JsonUtil.getValue(item,
									"indexName"));
							map.put("indexExplain", JsonUtil.getValue(item,
									"indexExplain"));
							// At this level "name" takes indexExplain, while the upper levels use
							// indexName.
							map.put("name", JsonUtil.getValue(item,
									"indexExplain"));
							listData.add(map);
						}
						adapter.notifyDataSetChanged();
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			// 子项无法展示时退回上一级
			if (twoPosition != null) {
				twoPosition = null;
				type = "2";
				handleData();
			} else if (onePosition != null) {
				onePosition = null;
				type = "1";
				handleData();
			} else {
				adapter.notifyDataSetChanged();
			}
		}

	}

}
