/*
 * Shows visit statistics for assistance units. It has a header of six summary cards, filter
 * controls for affiliation, year-month, city grid and unit name, and a list with one row per unit.
 * Loading starts in initData: initDataAfterOrg fetches the top grid, sets the city label and
 * infoOrgCode, then calls getDatas. Every filter change also calls getDatas, which builds the
 * request from the current filter state. searchCallBack parses a response into the cards and rows.
 * The year-month label is shared state: it always holds text in the "yyyy年MM月" form, and both
 * getDatas and the row click split it back into year and month. initListView must run before any
 * response arrives, because it creates both adapters and the header views that the callbacks use.
 */
package cn.welravia.community.service.module.unit.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.activity.BaseListActivity;
import cn.welravia.community.service.common.adapter.ListSimpleAdapter;
import cn.welravia.community.service.common.bo.RequestParams;
import cn.welravia.community.service.common.dialog.ListItemDialog;
import cn.welravia.community.service.common.dialog.SelectDateYearMonthDailog;
import cn.welravia.community.service.common.dialog.SelectGridDialog;
import cn.welravia.community.service.common.title.RequestParamsUtil;
import cn.welravia.community.service.common.tree.TreeMetadata;
import cn.welravia.community.service.common.tree.TreeNodeListener;
import cn.welravia.community.service.common.widget.GridViewNoScroll;
import cn.welravia.community.service.common.widget.WidgetItem;
import cn.welravia.community.service.config.ServiceUrlConfig;
import cn.welravia.community.service.module.unit.adapter.StatDataAdapter;
import cn.welravia.community.service.module.unit.bo.StatData;
import cn.welravia.community.service.tools.MenuTools;
import cn.welravia.community.service.utils.DateUtils;
import cn.welravia.community.service.utils.GridTopUtil;
import cn.welravia.community.service.utils.WidgetUtils;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帮扶单位统计
 *
 */
public class UnitStatActivity extends BaseListActivity {
    /**
     * Matches digit-only strings, and the empty string too. It guards each Integer.valueOf call,
     * so non-numeric counts fall back to zero or to "0".
     */
    Pattern pattern = Pattern.compile("[0-9]*");
    /**
     * Always two decimals with at least one integer digit: 2/3 becomes "0.67" and 75 becomes
     * "75.00".
     */
    DecimalFormat df = new DecimalFormat("#0.00");
    //顶部数据
    private StatDataAdapter dataAdapter;
    private GridViewNoScroll dataGrid;
    private List<StatData> dataList = new ArrayList<StatData>();
    //隶属关系
    private TextView tvSubOrd;
    private LinearLayout soLayout, yearLayout;
    private Dialog yearMonthDialog = null;
    /**
     * The empty value means no affiliation filter and matches the 全部 item that searchCallBack puts
     * first.
     */
    private String subOrd = ""; //字典有全部选项
    private Dialog subOrdDialog = null;
    private List<WidgetItem> subOrdList = new ArrayList<WidgetItem>();
    //本年的年月
    private TextView tvYearMonth;
    //当前表格维护所在城市
    private TextView tvCity;
    private LinearLayout llCity;
    private SelectGridDialog cityDialog = null;
    /**
     * Set from the top grid when the screen loads and replaced by each city selection; sent as the
     * infoOrgCode parameter.
     */
    private String infoOrgCode;
    //单位名称
    private EditText unitName;
    //列表数据
    private List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
    private ListSimpleAdapter listAdapter = null;

    @Override
    protected int getSearchContentViewId() {
        // No search layout is supplied; the filters live in the list header, and the search view
        // is hidden in initTitleView.
        return 0;
    }

    @Override
    protected void initSearchView(View view) {

    }

    @Override
    protected void searchDataExcute() {
        //单位隶属 初始数据+列表+维护区域
        initDataAfterOrg();
    }

    @Override
    protected void searchCallBack(JSONObject jsonObj) {
        try {
            // The cards are rebuilt on every response. List rows are cleared only when isClear is
            // set; otherwise new rows are appended to the existing ones.
            dataList.clear();
            if (isClear) {
                listData.clear();
            }

            JSONObject data = jsonObj.getJSONObject("data");
            // Rebuilt from each response, with 全部 and its empty value always at index 0.
            subOrdList = WidgetUtils.getListFromJSONObject(data, "subOrd");
            subOrdList.add(0, new WidgetItem("全部", "", true));

            JSONObject unitvisitstat = data.getJSONObject("unitvisitstat");
            StatData stat = null;
            stat = new StatData();
            // The unit count comes from totalSize on data itself, not from unitvisitstat.
            String unitCount=JsonUtil.getValue(data, "totalSize");
            stat.setNum(unitCount);
            stat.setTitle("单位数量");
            stat.setImageSource(R.drawable.icon_unit);
            dataList.add(stat);

            //帮扶总人数
            stat = new StatData();
            String rMemberCount = JsonUtil.getValue(unitvisitstat, "memberCount");
            // A missing member count shows "0" on the card.
            if (StringUtil.isEmpty(rMemberCount)) {
                stat.setNum("0");
            } else {
                stat.setNum(JsonUtil.getValue(unitvisitstat, "memberCount"));
            }
            stat.setTitle("帮扶责任人");
            stat.setImageSource(R.drawable.icon_mgr);
            dataList.add(stat);
            //走访次数
            stat = new StatData();
            String rVisitTimes = JsonUtil.getValue(unitvisitstat, "visitTimes");
            if (StringUtil.isEmpty(rVisitTimes)) {
                stat.setNum("0");
            } else {
                stat.setNum(rVisitTimes);
            }
            stat.setTitle("走访次数");
            stat.setImageSource(R.drawable.icon_visit_count);
            dataList.add(stat);
            //人均走访次数
            String aveVisit = "";
            // The average is computed only when both counts are non-empty digit strings and the
            // member count is not "0". An exact quotient shows as an integer (10 visits over 5
            // members gives "2"); otherwise it shows two decimals (7 over 3 gives "2.33"). Any
            // other case shows "0".
            if (!StringUtil.isEmpty(rVisitTimes) && !StringUtil.isEmpty(rMemberCount) && !"0".equals(rMemberCount)
                    && pattern.matcher(rVisitTimes).matches() && pattern.matcher(rMemberCount).matches()) {
                if (Integer.valueOf(rVisitTimes) % Integer.valueOf(rMemberCount) == 0) {
                    aveVisit = Integer.valueOf(rVisitTimes) / Integer.valueOf(rMemberCount) + "";
                } else {
                    aveVisit = df.format(Integer.valueOf(rVisitTimes) / (Integer.valueOf(rMemberCount) * 1.0));
                }
            } else {
                aveVisit = "0";
            }
            stat = new StatData();
            stat.setNum(aveVisit);
            stat.setTitle("人均走访次数");
            stat.setImageSource(R.drawable.icon_visit_vol);
            dataList.add(stat);
            //未达标人数
            stat = new StatData();
            String unReach = JsonUtil.getValue(unitvisitstat, "unReach");
            if (StringUtil.isEmpty(unReach)) {
                stat.setNum("0");
            } else {
                stat.setNum(unReach);
            }
            stat.setTitle("未达标人数");
            stat.setImageSource(R.drawable.icon_unreach_count);
            dataList.add(stat);
            //达标率
            int memberCount = 0, ur = 0;
            // Empty or non-numeric counts are left at 0 for the rate.
            if (!StringUtil.isEmptyOrNull(rMemberCount) && pattern.matcher(rMemberCount).matches()) {
                memberCount = Integer.valueOf(rMemberCount);
            }
            if (!StringUtil.isEmptyOrNull(unReach) && pattern.matcher(unReach).matches()) {
                ur = Integer.valueOf(unReach);
            }
            // Members who met the target equal all members minus those who did not. With 8 members
            // and 2 unmet, reach is 6 and the card shows "75.00%".
            int reach = memberCount - ur;
            stat = new StatData();
            // With zero members the card shows "- -" instead of dividing by zero.
            if (memberCount == 0) {
                stat.setNum("- -");
            } else {
                double rPercent = (1.0 * reach) / (memberCount) * 100;
                stat.setNum(df.format(rPercent) + "%");
            }
            stat.setTitle("达标率");
            stat.setImageSource(R.drawable.icon_reach_percent);
            dataList.add(stat);
            // The cards refresh before the list is parsed. If visitStat is missing, getJSONArray
            // throws and the catch refreshes the list with no new rows.
            dataAdapter.notifyDataSetChanged();
            //列表
            JSONArray visits = unitvisitstat.getJSONArray("visitStat");
            // Each entry in visitStat becomes one list row keyed by the names that the row
            // layout's adapter reads.
            for (int i = 0; i < visits.length(); i++) {
                JSONObject visit = visits.getJSONObject(i);
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("unitId", JsonUtil.getValue(visit, "unitId"));
                map.put("unitName", JsonUtil.getValue(visit, "unitName"));
                map.put("memberCount", JsonUtil.getValue(visit, "memberCount"));
                String visitTimes = JsonUtil.getValue(visit, "visitTimes");
                String memberCountStr = JsonUtil.getValue(visit, "memberCount");
                // A missing unReach value counts as "0", both for the unmet column and for the
                // rate.
                String reachStr = StringUtil.isEmptyRepalce(JsonUtil.getValue(visit, "unReach"), "0");
                //未达标人数
                map.put("unReachCount", StringUtil.isEmptyRepalce(JsonUtil.getValue(visit, "unReach"), "0"));
                //达标率
                int mcount = 0, rCount = 0;
                if (!StringUtil.isEmptyOrNull(memberCountStr) && pattern.matcher(memberCountStr).matches()) {
                    mcount = Integer.valueOf(memberCountStr);
                }
                if (!StringUtil.isEmptyOrNull(reachStr) && pattern.matcher(reachStr).matches()) {
                    rCount = Integer.valueOf(reachStr);
                }
                int reachCount = mcount - rCount;
                // Same rule as the summary card, applied per row: 4 members with 1 unmet gives
                // "75.00%", and 0 members gives "- -".
                if (mcount == 0) {
                    map.put("reachPercent", "- -");
                } else {
                    double rPercent = (1.0 * reachCount) / (mcount) * 100;
                    map.put("reachPercent", df.format(rPercent) + "%");
                }
                listData.add(map);

            }
            listAdapter.notifyDataSetChanged();

        } catch (JSONException e) {
            e.printStackTrace();
            // On a JSON error both adapters still refresh, so the cards and rows collected before
            // the failure are shown.
            dataAdapter.notifyDataSetChanged();
            listAdapter.notifyDataSetChanged();
        }

    }

    @Override
    protected void initFooterView() {
        // The list has no paging footer.
        footerView.setVisibility(View.GONE);
    }

    @Override
    protected void onKeyBack() {
    }

    @Override
    protected void initTitleView() {
        titleView.setTitleText("帮扶单位统计");
        // Hides the base search bar; the header built in initListView replaces it.
        isShowSearchView(false);
    }

    @Override
    protected void initData() {
        searchDataExcute();

    }

    @Override
    protected void initListView() {

        countView.setVisibility(View.GONE);
        // The inflated header holds the cards and all filter controls and is added to topView
        // below.
        LinearLayout topLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.unit_stat_list_top_view, null);
        //顶部数据
        dataGrid = (GridViewNoScroll) topLayout.findViewById(R.id.dataGrid);
        dataAdapter = new StatDataAdapter(mContext, dataList);
        dataGrid.setAdapter(dataAdapter);
        //隶属关系
        tvSubOrd = (TextView) topLayout.findViewById(R.id.tvSubOrd);
        soLayout = (LinearLayout) topLayout.findViewById(R.id.soLayout);
        soLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSubOrdSelectDialog();
            }
        });
        //本年的年月
        yearLayout = (LinearLayout) topLayout.findViewById(R.id.yearLayout);
        tvYearMonth = (TextView) topLayout.findViewById(R.id.tvYearMonth);

        //初始 系统日期
        tvYearMonth.setText(DateUtils.getToday("yyyy年MM月"));

        yearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showYearMonthSelectDialog();
            }
        });
        //当前表格维护所在城市
        tvCity = (TextView) topLayout.findViewById(R.id.tvCity);
        llCity = (LinearLayout) topLayout.findViewById(R.id.llCity);
        llCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The city dialog is created on the first tap and reused for every later tap.
                if (cityDialog == null) {
                    cityDialog = new SelectGridDialog(mContext, new TreeNodeListener() {

                        @Override
                        public void listener(TreeMetadata data) {
                            tvCity.setText(data.getText());
                            infoOrgCode = data.getInfoOrgCode();
                            // The label and code are updated before the reload, so the new request
                            // carries the chosen grid.
                            getDatas();

                        }
                    });
                }

                cityDialog.show();
            }
        });
        //单位名称
        unitName = (EditText) topLayout.findViewById(R.id.unitName);
        unitName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action reloads with the trimmed unit name; returning true consumes
                // the event.
                getDatas();
                return true;
            }
        });

        topView.addView(topLayout);

        //列表展示

        listAdapter = new ListSimpleAdapter(mContext, listData, R.layout.unit_stat_list_item);
        listView.setAdapter(listAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, UnitMemStatActivity.class);
                // Splitting on 年 or 月 yields the year at index 0 and the month at index 1.
                String statYear = tvYearMonth.getText().toString().split("年|月")[0];
                String statMonth = tvYearMonth.getText().toString().split("年|月")[1];
                // The click position is shifted down by one to index listData.
                intent.putExtra("unitId", listData.get(position - 1).get("unitId").toString());
                intent.putExtra("unitName", listData.get(position - 1).get("unitName").toString());
                intent.putExtra("statYear", statYear);
                intent.putExtra("statMonth", statMonth);
                startActivity(intent);
            }

        });
    }

    /**
     * 显示隶属关系字典列表
     */
    private void showSubOrdSelectDialog() {

        // The dialog is built once, with the subOrdList object current at that moment, and is
        // shown again on later taps.
        if (subOrdDialog == null) {
            subOrdDialog = new ListItemDialog(mContext, "隶属关系", subOrdList, new ListItemDialog.OnListItemSelect() {
                @Override
                public void onSelect(WidgetItem widgetItem) {
                    tvSubOrd.setText(widgetItem.getText());
                    subOrd = widgetItem.getValue();
                    getDatas();
                }
            });

        }
        subOrdDialog.show();
    }

    /**
     * 显示年月选择列表
     */
    private void showYearMonthSelectDialog() {
        // Turns the label into the "yyyy-MM" form the dialog takes. It only takes effect when the
        // dialog is first built, because the dialog is reused afterwards.
        String todayStr = tvYearMonth.getText().toString().replace("年", "-").replace("月", "");

        if (yearMonthDialog == null) {
            yearMonthDialog = new SelectDateYearMonthDailog(mContext, todayStr, new SelectDateYearMonthDailog.OnSaveClick() {
                // 保存 时间
                @Override
                public void onSave(String string) {
                    // The reverse conversion turns the dialog's "yyyy-MM" back into "yyyy年MM月"
                    // before reloading.
                    tvYearMonth.setText(string.replace("-", "年") + "月");
                    getDatas();
                }

            }, new SelectDateYearMonthDailog.OnClearClick() {
                @Override
                public void onClear(String string) {
                }

            }, true);
        }
        yearMonthDialog.show();
    }

    /**
     * 初始数据
     */
    private void initDataAfterOrg() {
        // The first request waits for the top grid, so infoOrgCode is set before getDatas sends
        // it.
        GridTopUtil.getInstance().getTopGridInfo(mContext, new GridTopUtil.OnTopGridSuccess() {
            @Override
            public void onSuccess(Map<String, String> topGrid) {
                tvCity.setText(topGrid.get("gridName"));
                infoOrgCode = topGrid.get("infoOrgCode");

                getDatas();
            }
        });

    }

    /**
     * 请求数据+刷新
     */
    private void getDatas() {

        // Each request reads the year and month from the label, so the label's text is the single
        // source of the chosen period.
        String statYear = tvYearMonth.getText().toString().split("年|月")[0];
        String statMonth = tvYearMonth.getText().toString().split("年|月")[1];
        RequestParams params = RequestParamsUtil
                .getRequestParamsWithPubParams(mContext);
        params.put("statYear", statYear);
        params.put("statMonth", statMonth);
        params.put("unitName", unitName.getText().toString().trim());
        params.put("subOrd", subOrd);
        params.put("infoOrgCode", infoOrgCode);
        // The base-class search parameters are added after the filter values.
        params.putAll(searchParams);
        // The response goes to the base-class callBackListener.
        baseVolleyBo.sendRequest(ServiceUrlConfig.URL_UNIT_STAT, params,
                callBackListener);
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation is applied after the activity finishes.
        MenuTools.exitActivityWithAnim(this);
    }
}
