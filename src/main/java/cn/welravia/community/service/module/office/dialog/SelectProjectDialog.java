/*
 * A list dialog for picking a project. Each search merges the public request parameters with
 * searchParams and posts them to the project list URL. The reply's itemList is turned into maps
 * that the adapter shows. A tapped row's map is passed to the listener, and the dialog then
 * closes. The list data, search parameters, clear flag and response callback all come from
 * BaseListDialog.
 */
package cn.welravia.community.service.module.office.dialog;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.adapter.ListSimpleAdapter;
import cn.welravia.community.service.common.bo.BaseVolleyBo;
import cn.welravia.community.service.common.bo.RequestParams;
import cn.welravia.community.service.common.dialog.BaseListDialog;
import cn.welravia.community.service.common.title.RequestParamsUtil;
import cn.welravia.community.service.common.widget.ExpandEditText;
import cn.welravia.community.service.config.ServiceUrlConfig;
import cn.welravia.wisdom.base.tools.JsonUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能描述：选择项目
 */
public class SelectProjectDialog extends  BaseListDialog{

	private BaseVolleyBo baseVolleyBo;
	//名称
	private ExpandEditText name;
	
	public SelectProjectDialog(Context context, OnSelectListener listener) {
		super(context, listener);
		setTitleText("选择项目");
	}

	@Override
	protected void searchDataExcute() {
		// Created on the first search and kept; the search-button handler reuses this same
		// instance.
		if (baseVolleyBo == null) {
			baseVolleyBo = new BaseVolleyBo(mContext);
		}

		
		RequestParams params = RequestParamsUtil.getRequestParamsWithPubParams(mContext);
		//设置查询条件
		params.putAll(searchParams);
		// 发送请求
		baseVolleyBo.sendRequest(ServiceUrlConfig.URL_PROJECT_LIST,
				params, callBackListener);
		
	}

	@Override
	protected int getSearchContentViewId() {
		return R.layout.office_select_project_search_view;
	}

	@Override
	protected void initSeaarchView(View view) {
		name = (ExpandEditText) view.findViewById(R.id.name);
		
		name.setEditSearchClick(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RequestParams params = RequestParamsUtil.getRequestParamsWithPubParams(mContext);

				// 项目名称
				searchParams.put("prjName", name.getValue());
				//设置查询条件
				params.putAll(searchParams);
				baseVolleyBo.sendRequest(ServiceUrlConfig.URL_PROJECT_LIST,
						params, callBackListener);
				
			}
		});
	}

	@Override
	protected void searchCallBack(JSONObject jsonObj) {
		// 需要清空时，清空原先的数据
		if (isClear) {
			listData.clear();
		}

		try {
			JSONObject data = jsonObj.getJSONObject("data");
			JSONArray itemList = data.getJSONArray("itemList");
			for (int i = 0; i < itemList.length(); i++) {
				JSONObject obj = (JSONObject) itemList.get(i);
				Map<String, Object> map = new HashMap<String, Object>();
				// "name" holds prjName so the common list item can show it; the other keys are
				// passed on to the listener unchanged.
				map.put("prjLibId", JsonUtil.getValue(obj, "prjLibId"));
				map.put("name", JsonUtil.getValue(obj, "prjName"));
				map.put("beginDate", JsonUtil.getValue(obj, "beginDate"));
				map.put("prjTypeCN", JsonUtil.getValue(obj, "prjTypeCN"));
				map.put("prjType", JsonUtil.getValue(obj, "prjType"));
				listData.add(map);
			}
			listAdapter.notifyDataSetChanged();

		} catch (Exception e) {
			// The adapter is still notified, so any rows added before the error are shown.
			e.printStackTrace();
			listAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void initListView() {
		listAdapter = new ListSimpleAdapter(mContext, listData,
				R.layout.common_list_item);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Without a listener a tap does nothing and the dialog stays open.
				if (listener != null) {
					// The position is shifted down by one before indexing listData, so a tap at
					// position 1 selects entry 0.
					listener.onSelect(listData.get(position - 1));
					dismiss();
				}
			}
		});
	}
}
