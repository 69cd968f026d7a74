/*
 * Lets the user pick a poor household from a searchable list built on BaseListDialog. A search
 * sends the inherited searchParams to URL_POOR_LIST, with the name text as q plus a record year.
 * searchCallBack turns each returned item into a map of display fields in listData. Tapping a row
 * hands that map to the OnSelectListener and closes the dialog. initSeaarchView must have bound
 * the name and year widgets before doSearch runs, since doSearch reads both.
 */
package cn.welravia.community.service.common.dialog;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.adapter.ListSimpleAdapter;
import cn.welravia.community.service.common.bo.BaseVolleyBo;
import cn.welravia.community.service.common.bo.RequestParams;
import cn.welravia.community.service.common.title.RequestParamsUtil;
import cn.welravia.community.service.common.widget.ExpandEditText;
import cn.welravia.community.service.common.widget.ExpandSelectText;
import cn.welravia.community.service.config.ServiceUrlConfig;
import cn.welravia.community.service.utils.DateUtils;
import cn.welravia.community.service.utils.StringUtil;
import cn.welravia.wisdom.base.tools.JsonUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择贫困户
 */
public class SelectPoorDialog extends BaseListDialog {

    private BaseVolleyBo baseVolleyBo;

    private ExpandSelectText et_recYear;

    private ExpandEditText name;

    public SelectPoorDialog(Context context, OnSelectListener listener) {
        super(context, listener);
        setTitleText("选择贫困户");
    }

    @Override
    protected void searchDataExcute() {
        // The request helper is made on the first search and reused for later ones.
        if (baseVolleyBo == null) {
            baseVolleyBo = new BaseVolleyBo(mContext);
        }
        doSearch();
    }

    public void doSearch() {
        RequestParams params = RequestParamsUtil.getRequestParamsWithPubParams(mContext);
        // q is taken afresh from the name field on each search, so the last typed term wins.
        searchParams.put("q", name.getValue());

        String recYear = searchParams.get("recYear");
        // With no year chosen, the current year formatted as four digits is stored in searchParams
        // and shown in the year selector, so later searches keep that year until it is changed.
        if (StringUtil.isEmpty(recYear)) {
            recYear = DateUtils.formatDate(new Date(), "yyyy");
            searchParams.put("recYear", recYear);
            et_recYear.setValue(recYear);
        }

        params.putAll(searchParams);
        baseVolleyBo.sendRequest(ServiceUrlConfig.URL_POOR_LIST, params, callBackListener);
    }

    @Override
    protected int getSearchContentViewId() {
        return R.layout.select_poor_view;
    }

    @Override
    protected void initSeaarchView(View view) {
        et_recYear = (ExpandSelectText) view.findViewById(R.id.recYear);
        name = (ExpandEditText) view.findViewById(R.id.name);
        name.setEditSearchClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSearch();
            }
        });

    }

    @Override
    protected void searchCallBack(JSONObject jsonObj) {
        // isClear decides whether results replace the current rows or are appended to them.
        if (isClear) {
            listData.clear();
        }
        try {
            // Expects data.itemList in the response; a missing key throws and lands in the catch
            // below.
            JSONArray itemList = jsonObj.getJSONObject("data").getJSONArray("itemList");
            for (int i = 0; i < itemList.length(); i++) {
                JSONObject item = (JSONObject) itemList.get(i);
                Map<String, Object> map = new HashMap<String, Object>();
                // familyId and registryId both carry the item's registryId.
                map.put("familyId", JsonUtil.getValue(item, "registryId"));
                map.put("name", JsonUtil.getValue(item, "name"));
                map.put("holdNo", JsonUtil.getValue(item, "holdNo"));
                map.put("poorHoldTypeCN", JsonUtil.getValue(item, "poorHoldTypeCN"));
                map.put("reGridName", JsonUtil.getValue(item, "reGridName"));
                map.put("overcomePovertyLimitTime", JsonUtil.getValue(item, "overcomePovertyLimitTime"));

                map.put("certNumber", JsonUtil.getValue(item, "certNumber"));
                map.put("mobilePhone", JsonUtil.getValue(item, "mobilePhone"));
                map.put("povertyLevelCN", JsonUtil.getValue(item, "povertyLevelCN"));
                map.put("registryId", JsonUtil.getValue(item, "registryId"));
                listData.add(map);
            }
            listAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            // Rows parsed before the failure stay in listData, and the adapter is still refreshed
            // so they show.
            e.printStackTrace();
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initListView() {
        listAdapter = new ListSimpleAdapter(mContext, listData, R.layout.common_list_item);
        listView.setAdapter(listAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without a listener a tap neither selects nor closes.
                if (listener != null) {
                    // The click position is one ahead of the data index: position 1 selects
                    // listData.get(0).
                    listener.onSelect(listData.get(position - 1));
                    dismiss();
                }
            }
        });
    }
}
