/*
 * Lists items for one region code fetched from a list endpoint, and opens a detail screen for the
 * tapped item. setData stores the region code in searchParams and calls searchDataExcute. The JSON
 * passed to searchCallBack clears old rows when isClear is set, and fillData turns each returned
 * item into a map row for ListSimpleAdapter. The title bar and footer are hidden, and setData is
 * the only method here that starts a request.
 */
package cn.welravia.community.service.module.poorvillage.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.activity.BaseListFragment;
import cn.welravia.community.service.common.adapter.ListSimpleAdapter;
import cn.welravia.community.service.common.bo.RequestParams;
import cn.welravia.community.service.common.title.RequestParamsUtil;
import cn.welravia.community.service.config.ServiceUrlConfig;
import cn.welravia.community.service.module.poorvillage.activity.FourDetailActivity;
import cn.welravia.wisdom.base.bo.BaseCommonResult;
import cn.welravia.wisdom.base.tools.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FourFragment extends BaseListFragment {

    private String regionCode;

    /**
     * fillData appends rows to this list, and the adapter and click listener read them. Each row
     * holds regionitemid, prjname, dutymanname and dutymantel.
     */
    private List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
    private ListSimpleAdapter listAdapter = null;

    public FourFragment() {

    }

    public void setData(String regionCode) {
        // isClear is set before the request so that the next searchCallBack replaces the previous
        // region's rows instead of appending to them.
        isClear = true;
        this.regionCode = regionCode;
        searchParams.put("regionCode", regionCode);
        searchDataExcute();
    }

    @Override
    protected void initTitleView() {
        titleView.setVisibility(View.GONE);
    }

    @Override
    protected void initFooterView() {
        footerAdd.setVisibility(View.GONE);
        footerView.setVisibility(View.GONE);
    }

    @Override
    protected void initListView() {
        listAdapter = new ListSimpleAdapter(mContext, listData,
                R.layout.village_four_item);
        listView.setAdapter(listAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                try {
                    Intent intent = new Intent(mContext,
                            FourDetailActivity.class);
                    // The click position is lowered by one before indexing listData. A position of
                    // 0 gives index -1, and the resulting exception is caught and printed, so no
                    // screen opens.
                    intent.putExtra("regionitemid", listData.get(position - 1)
                            .get("regionitemid").toString());
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void searchDataExcute() {
        RequestParams requestParams = RequestParamsUtil
                .getRequestParamsWithPubParams(mContext);

        // The public parameters are built first and searchParams is added after them, so the
        // latest region code from setData goes into every request.
        requestParams.putAll(searchParams);
        baseVolleyBo.sendRequest(ServiceUrlConfig.URL_VILLAGE_FOUR_LIST_DETAIL,
                requestParams, callBack);
    }

    @Override
    protected void searchCallBack(JSONObject result) {
        if (isClear) {
            listData.clear();
        }

        fillData(result.toString());
    }

    private void fillData(String callBackJson) {
        try {
            BaseCommonResult baseCommonResult = JsonUtil
                    .getBaseCommonResult(callBackJson);
            // The count view is updated before any rows are added, so it changes even if a later
            // item fails to parse.
            countView.setListCount(baseCommonResult.getTotalSize() + "");

            for (int i = 0; i < baseCommonResult.getItemList().length(); i++) {
                JSONObject json = (JSONObject) baseCommonResult.getItemList()
                        .get(i);

                Map<String, Object> map = new HashMap<String, Object>();
                map.put("regionitemid", JsonUtil.getValue(json, "regionitemid"));
                map.put("prjname", JsonUtil.getValue(json, "prjname"));
                map.put("dutymanname", JsonUtil.getValue(json, "dutymanname"));
                // The phone number is stored with a "责任电话:" label in front, so the adapter
                // receives display text rather than the bare number.
                map.put("dutymantel",
                        "责任电话:"
                                + JsonUtil.getValue(json, "dutymantel"));

                listData.add(map);
            }

            // If an item fails to parse, rows added before it stay in listData, and the catch
            // notifies the adapter.
            listAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            listAdapter.notifyDataSetChanged();
        }

    }

    @Override
    protected void onKeyBack() {

    }

}
