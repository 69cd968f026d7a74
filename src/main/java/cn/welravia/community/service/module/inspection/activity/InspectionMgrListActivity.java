/*
 * Lists the user's past check-in and check-out records. initData reads an optional "module" extra
 * and calls searchDataExcute, which posts the list request through the inherited baseVolleyBo with
 * callBackListener. searchCallBack, the override that receives the response, optionally clears the
 * rows and lets fillData turn each item into a row map shown by ListSimpleAdapter. When module
 * equals InterviewListActivity's class name, the request carries "gettwo" and tapping a row opens
 * InterviewAddActivity for that record's checkId.
 */
package cn.welravia.community.service.module.inspection.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.activity.BaseListActivity;
import cn.welravia.community.service.common.adapter.ListSimpleAdapter;
import cn.welravia.community.service.common.bo.RequestParams;
import cn.welravia.community.service.common.title.RequestParamsUtil;
import cn.welravia.community.service.config.ServiceUrlConfig;
import cn.welravia.community.service.module.interview.activity.InterviewAddActivity;
import cn.welravia.community.service.module.interview.activity.InterviewListActivity;
import cn.welravia.community.service.tools.MenuTools;
import cn.welravia.community.service.utils.StringUtil;
import cn.welravia.wisdom.base.bo.BaseCommonResult;
import cn.welravia.wisdom.base.tools.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 考勤打卡-历史记录
 * 
 */
public class InspectionMgrListActivity extends BaseListActivity {
    /**
     * Stays null unless the starting intent carries a "module" extra; it switches on both the
     * extra request parameter and row taps.
     */
    private String module;
    /**
     * Rows shared with the adapter; the adapter is built over this same list, so rows are changed
     * in place and then notifyDataSetChanged is called.
     */
    private List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
    private ListSimpleAdapter listAdapter = null;

    @Override
    protected void initTitleView() {
        titleView.setTitleText("签到记录");
        titleView.setRightButtonVisibility(View.GONE);
    }

    @Override
    protected void initFooterView() {
        footerView.setVisibility(View.GONE);
        isShowSearchView(false);
    }

    @Override
    protected void initListView() {
        listAdapter = new ListSimpleAdapter(mContext, listData,
                R.layout.inspection_mgr_list_item);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Rows only react to taps when opened from the interview list; otherwise a tap
                    // does nothing.
                    if (module != null
                            && InterviewListActivity.class.getName().equals(
                                    module)) {
                        Intent intent = new Intent(mContext, InterviewAddActivity.class);
                        // position is shifted down by one to index listData, so the row at
                        // position 1 maps to listData index 0. An index out of range or a missing
                        // checkId throws and is only printed.
                        intent.putExtra("checkId", listData.get(position - 1).get("checkId").toString());
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    protected int getSearchContentViewId() {
        return 0;
    }

    @Override
    protected void initSearchView(View view) {

    }

    @Override
    protected void searchDataExcute() {
        RequestParams params = RequestParamsUtil
                .getRequestParamsWithPubParams(mContext);
        if (module != null
                && InterviewListActivity.class.getName().equals(module)) {
            // Sent only for the interview-list case, alongside the common parameters.
            params.put("gettwo", "1");
        }
        baseVolleyBo.sendRequest(ServiceUrlConfig.URL_INSPECTION_MGR_LIST,
                params, callBackListener);
    }

    @Override
    protected void searchCallBack(JSONObject jsonObj) {
        // isClear decides whether this response replaces the current rows; when it is false, the
        // new rows are appended after the existing ones.
        if (isClear) {
            listData.clear();
        }
        fillData(jsonObj.toString());
    }

    @Override
    protected void onKeyBack() {

    }

    @Override
    protected void initData() {
        // The extra is read only when present, so module keeps its null default otherwise.
        if (getIntent().getStringExtra("module") != null) {
            module = getIntent().getStringExtra("module");
        }
        searchDataExcute();
    }

    @Override
    public void finish() {
        super.finish();
        MenuTools.exitActivityWithAnim(this);
    }

    private void fillData(String dataJson) {
        // If one item fails to parse, the rows added before it stay in listData, and the catch
        // still notifies the adapter.
        try {
            BaseCommonResult baseResult = JsonUtil
                    .getBaseCommonResult(dataJson);
            for (int i = 0; i < baseResult.getItemList().length(); i++) {
                JSONObject obj = (JSONObject) baseResult.getItemList().get(i);
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("checkId", JsonUtil.getValue(obj, "checkId"));
                map.put("inTime", JsonUtil.getValue(obj, "checkInTimeStr"));
                // When checkDurationCn says the record is still open, that label fills the
                // out-time column instead of checkOutTimeStr.
                if ("未签退".equals(JsonUtil.getValue(obj, "checkDurationCn"))) {
                    map.put("outTime", "未签退");
                } else {
                    map.put("outTime",
                            JsonUtil.getValue(obj, "checkOutTimeStr"));
                }
                // Address column: a label followed by inAddress, with 暂无 used when
                // StringUtil.isEmptyRepalce replaces an empty value.
                map.put("address",
                        "签到地址："
                                + StringUtil.isEmptyRepalce(
                                        JsonUtil.getValue(obj, "inAddress"),
                                        "暂无"));
                listData.add(map);
            }
            // One notify after the loop refreshes all rows added from this response.
            listAdapter.notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
            listAdapter.notifyDataSetChanged();
        }
    }
}
