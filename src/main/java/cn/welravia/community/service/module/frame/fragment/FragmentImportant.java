/*
 * Shows nine poverty-relief indicators, each row with a value and a rank, for the organisation
 * code and poor-household flag given to reloadDatas. reloadDatas stores its arguments, passes the
 * grid level and organisation code to LeaderImportAdapter, and sends a request to
 * URL_LEADER_REPORT. The "rank" object inside the response's "data" is turned into rows in
 * listData, which the adapter displays. reloadDatas needs initListView and initData to have run
 * first, since it uses listAdapter and the request uses baseVolleyBo.
 */
package cn.welravia.community.service.module.frame.fragment;

import android.view.View;

import cn.welravia.community.service.common.activity.BaseListFragment;
import cn.welravia.community.service.common.bo.BaseVolleyBo;
import cn.welravia.community.service.common.bo.RequestParams;
import cn.welravia.community.service.common.title.RequestParamsUtil;
import cn.welravia.community.service.config.ServiceUrlConfig;
import cn.welravia.community.service.module.frame.adapter.LeaderImportAdapter;
import cn.welravia.wisdom.base.tools.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentImportant extends BaseListFragment {

    protected BaseVolleyBo baseVolleyBo;

    private String infoOrgCode; // 信息机构编码
    private String gridLevel; // 网格级别
    private String poorHold; // 贫困户标志

    /**
     * Each row is a String[6]: label, kind ("数量" for counts or "比例" for ratios), value, rank, a
     * fixed code string and the unit text.
     */
    private List<String[]> listData = new ArrayList<String[]>();
    private LeaderImportAdapter listAdapter = null;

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
        setCountViewVisibility(View.GONE);
        // gridLevel is still null here, because reloadDatas cannot run before listAdapter exists;
        // reloadDatas sets it on the adapter later through a setter.
        listAdapter = new LeaderImportAdapter(mContext, listData, gridLevel);
        listView.setAdapter(listAdapter);
    }

    @Override
    protected void searchDataExcute() {
        // Only infoOrgCode and poorHold go into the request; gridLevel affects only the adapter.
        // The shared parameters come from RequestParamsUtil.
        RequestParams requestParams = RequestParamsUtil.getRequestParamsWithPubParams(mContext);

        requestParams.put("infoOrgCode", infoOrgCode);
        requestParams.put("poorHold", poorHold);

        baseVolleyBo.sendRequest(ServiceUrlConfig.URL_LEADER_REPORT, requestParams, callBack);
    }

    @Override
    protected void searchCallBack(JSONObject jsonObj) {
        if (isClear) {
            listData.clear();
        }

        // A response without "data" or "rank" is logged. The list keeps its rows unless
        // isClear emptied it above, and the adapter is notified either way.
        try {
            JSONObject data = jsonObj.getJSONObject("data");

            initImportData(data);
            listAdapter.notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initData() {
        baseVolleyBo = new BaseVolleyBo(mContext);
    }

    public void reloadDatas(String infoOrgCode, String gridLevel, String poorHold) {
        this.infoOrgCode = infoOrgCode;
        this.gridLevel = gridLevel;
        this.poorHold = poorHold;
        listAdapter.setGridLevel(gridLevel);
        listAdapter.setInfoOrgCode(infoOrgCode);
        // Each call sends a new request, even when the arguments match the previous call.
        searchDataExcute();
    }

    @Override
    protected void onKeyBack() {

    }

    /**
     * Reads "rank" before clearing, so a response without it keeps the old rows. Otherwise all
     * nine rows are rebuilt in a fixed order, which replaces the list whether or not isClear was
     * set in searchCallBack.
     */
    protected void initImportData(JSONObject json) throws JSONException {
        JSONObject rank = json.getJSONObject("rank");
        listData.clear();

        listData.add(new String[]{"贫困户户均落实扶贫项目数", "数量",
                JsonUtil.getValue(rank, "prjRate"),
                JsonUtil.getValue(rank, "prjNumRank"), "1", "个"});

        listData.add(new String[]{"贫困户户均落实产业发展项目数", "数量",
                JsonUtil.getValue(rank, "prjLibRate"),
                JsonUtil.getValue(rank, "prjLibNumRank"), "2", "个"});
        listData.add(new String[]{"贫困户户均小额信贷", "数量",
                JsonUtil.getValue(rank, "hadPayRate"),
                JsonUtil.getValue(rank, "hadPayNumRank"), "9", "元"});

        listData.add(new String[]{"贫困村产业项目占到村项目比例", "比例",
                JsonUtil.getValue(rank, "villagePrjLibRate"),
                JsonUtil.getValue(rank, "villagePrjLibNumRank"), "8", "%"});
        listData.add(new String[]{"贫困户在校子女落实教育资助比例", "比例",
                JsonUtil.getValue(rank, "eduPoorRate"),
                JsonUtil.getValue(rank, "eduPoorNumRank"), "3", "%"});
        listData.add(new String[]{"危房改造贫困户完成比例", "比例",
                JsonUtil.getValue(rank, "dangerBuildingRate"),
                JsonUtil.getValue(rank, "dangerBuildingNumRank"), "4", "%"});
        listData.add(new String[]{"住院(门诊)贫困户健康扶贫政策落实比例", "比例",
                JsonUtil.getValue(rank, "healthPoorRate"),
                JsonUtil.getValue(rank, "healthPoorNumRank"), "5", "%"});

        listData.add(new String[]{"包户干部户均上门帮扶次数", "数量",
                JsonUtil.getValue(rank, "visitRate"),
                JsonUtil.getValue(rank, "visitNumRank"), "6", "次"});
        listData.add(new String[]{"贫困户信访比例", "比例",
                JsonUtil.getValue(rank, "eventRate"),
                JsonUtil.getValue(rank, "eventNumRank"), "7", "%"});


    }
}
