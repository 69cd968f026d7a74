/*
 * Shows a paged list of households from a search and opens a detail screen for a tapped row. The
 * query q and the year recYear come from the launching intent. searchDataExcute sends them with
 * the common request params, and searchCallBack turns the reply into row maps in listData, which
 * the adapter reads directly. Tapping a row opens one of two detail activities, chosen by the
 * configured app area, and passes on the row's ids and recYear.
 */
package cn.welravia.community.service.module.poor.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.activity.BaseListActivity;
import cn.welravia.community.service.common.adapter.ListSimpleAdapter;
import cn.welravia.community.service.common.bo.RequestParams;
import cn.welravia.community.service.common.title.RequestParamsUtil;
import cn.welravia.community.service.config.Constant;
import cn.welravia.community.service.config.ServiceUrlConfig;
import cn.welravia.community.service.module.help.activity.HelpDetailNewActivity;
import cn.welravia.community.service.module.help.activity.HelpDetailQiaoChengActivity;
import cn.welravia.community.service.utils.StringUtil;
import cn.welravia.wisdom.base.bo.BaseCommonResult;
import cn.welravia.wisdom.base.tools.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 综合查询
 */
public class PoorListActivity extends BaseListActivity {
	
	/**
	 * Shared with listAdapter: rows are added or cleared here and appear after
	 * notifyDataSetChanged.
	 */
	private List<Map<String, Object>> listData = new ArrayList<Map<String,Object>>();
	private ListSimpleAdapter listAdapter = null;
	
	public PoorListActivity() {
		super(false);
	}

	@Override
	protected void initTitleView() {
		titleView.setTitleText("综合查询");
		titleView.setRightButtonVisibility(View.GONE);
		footerView.setVisibility(View.GONE);
	}

	@Override
	protected void initFooterView() {
		
	}

	@Override
	protected void initListView() {
		listAdapter = new ListSimpleAdapter(mContext, listData, R.layout.poor_item);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row index is position minus one, so position 1 reads listData index 0; this
				// assumes one row sits ahead of the data in listView. The Bozhou detail screen
				// gets only registryId, while the other one also gets rgPoorHoldId.
				if(Constant.APP_AREA.equals(Constant.Area.BOZHOU)){
					Intent intent =new Intent(mContext, HelpDetailQiaoChengActivity.class);
					intent.putExtra("module", "poorSearch");
					intent.putExtra("recYear", PoorListActivity.this.getIntent().getStringExtra("recYear"));
					intent.putExtra("registryId", listData.get(position-1).get("registryId").toString());
					startActivity(intent);
				}else {
					Intent intent =new Intent(mContext, HelpDetailNewActivity.class);
					intent.putExtra("module", "poorSearch");
					intent.putExtra("recYear", PoorListActivity.this.getIntent().getStringExtra("recYear"));
					intent.putExtra("rgPoorHoldId", listData.get(position-1).get("rgPoorHoldId").toString());
					intent.putExtra("registryId", listData.get(position-1).get("registryId").toString());
					startActivity(intent);
				}
			}
		});
		
	}

	@Override
	protected int getSearchContentViewId() {
		return 0;
	}

	@Override
	protected void initSearchView(View searchContentView) {
		
	}

	@Override
	protected void searchDataExcute() {
		RequestParams params = RequestParamsUtil.getRequestParamsWithPubParams(mContext);
		// q and recYear are read again from the launching intent on each request, so every page
		// repeats the same query.
		searchParams.put("q", this.getIntent().getStringExtra("q"));
		searchParams.put("recYear", this.getIntent().getStringExtra("recYear"));
		params.putAll(searchParams);
		baseVolleyBo.sendRequest(ServiceUrlConfig.URL_POOR_LIST, params, callBackListener);
	}

	@Override
	protected void searchCallBack(JSONObject jsonObj) {
		// When isClear is false, the new rows are appended to those already shown, as for a
		// further page.
		if (isClear) {// 加载查询，数据
			listData.clear();
		}

		fillData(jsonObj.toString());
	}

	@Override
	protected void initData() {
		searchDataExcute();
	}
	
	private void fillData(String dataJson) {
		try {
			BaseCommonResult bcr = JsonUtil.getBaseCommonResult(dataJson);
			// The count shows the server's total size, not the number of rows loaded so far.
			countView.setListCount(bcr.getTotalSize()+"");
			for (int i = 0; i < bcr.getItemList().length(); i++) {
				JSONObject json = (JSONObject)bcr.getItemList().get(i);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("registryId", JsonUtil.getValue(json, "registryId"));
				// Empty names and addresses are replaced by fixed fallback text before display.
				map.put("name", StringUtil.isEmptyRepalce(JsonUtil.getValue(json, "name"), "无户主"));
				map.put("poorReasonCN", JsonUtil.getValue(json, "poorReasonCN"));
				map.put("poorHoldCN", JsonUtil.getValue(json, "poorHoldCN"));
				map.put("registAddr", StringUtil.isEmptyRepalce(JsonUtil.getValue(json, "registAddr"), "暂无地址信息"));
				map.put("rgPoorHoldId", JsonUtil.getValue(json, "rgPoorHoldId"));
				String isLocated = JsonUtil.getValue(json, "isLocated");
				// The isLocated key is set only for "1"; for any other value the row map has no
				// such key.
				if ("1".equals(isLocated)) {
					map.put("isLocated", R.drawable.icon_location);
				}
				String poorHoldType = JsonUtil.getValue(json, "poorHoldType");
				// Types 1, 2 and 3 each map to their own icon; any other value, including an empty
				// one, gets poor_type_other.
				if ("1".equals(poorHoldType)) {
					map.put("poorHoldType", R.drawable.poor_type1);
				}else if ("2".equals(poorHoldType)) {
					map.put("poorHoldType", R.drawable.poor_type2);
				}else if ("3".equals(poorHoldType)) {
					map.put("poorHoldType", R.drawable.poor_type3);
				}else {
					map.put("poorHoldType", R.drawable.poor_type_other);
				}
				listData.add(map);
			}
			listAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
			// Notifying in the catch as well still shows the rows added before the item that
			// failed.
			listAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onKeyBack() {
		// Backing out cancels whatever request baseVolleyBo still has pending, if the object
		// exists.
		if (baseVolleyBo != null) {
			baseVolleyBo.cancel();
		}
	}
	
}
