/*
 * Shows a unit's visit summary for a selected year and month, with a list of its members in which
 * a tap opens UnitStatDetailActivity for that member. initData goes through searchDataExcute to
 * initDataAfterOrg, which waits for GridTopUtil's top-grid callback before getDatas sends the
 * year, month, name filter and searchParams. searchCallBack takes the response JSON, builds the
 * summary tiles into dataList, moves an odd trailing tile into dataListOther through
 * CheckDataList, and fills listData for the member list. The year-month label tvYearMonth is the
 * state shared by all of this: getDatas, the dialog and the row click all read it as year 年 month
 * 月.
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
import cn.welravia.community.service.common.dialog.SelectDateYearMonthDailog;
import cn.welravia.community.service.common.title.RequestParamsUtil;
import cn.welravia.community.service.common.widget.GridViewNoScroll;
import cn.welravia.community.service.config.ServiceUrlConfig;
import cn.welravia.community.service.module.unit.adapter.StatDataAdapter;
import cn.welravia.community.service.module.unit.bo.StatData;
import cn.welravia.community.service.tools.MenuTools;
import cn.welravia.community.service.utils.DateUtils;
import cn.welravia.community.service.utils.GridTopUtil;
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
 * 个人统计-单位列表页
 */
public class UnitUserStatActivity extends BaseListActivity {
	private EditText userName;
	private TextView tvMsg;
	private GridViewNoScroll dataGrid;
	private StatDataAdapter dataAdapter;

	private GridViewNoScroll dataGridOther;
	private StatDataAdapter dataAdapterOther;

	private LinearLayout yearMonthLayout;
	private TextView tvYearMonth, tvUnitName;
	private LinearLayout llCondition, llNodata;

	/**
	 * Matches digit-only strings, including the empty one, so it is always combined with an
	 * emptiness check before Integer.valueOf.
	 */
	Pattern pattern = Pattern.compile("[0-9]*");

	/**
	 * Formats the reach percentage with two decimals, for example 75 becomes "75.00".
	 */
	DecimalFormat df = new DecimalFormat("#0.00");
	/**
	 * 统计栏中要显示的数据
	 */
	private List<StatData> dataList = new ArrayList<StatData>();
	private List<StatData> dataListOther = new ArrayList<StatData>();
	/**
	 * Created on first use and reused afterwards, like the dialog in UnitStatDetailActivity.
	 */
	private Dialog yearMonthDialog = null;

	private List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
	private ListSimpleAdapter listAdapter = null;

	@Override
	protected void initTitleView() {
		titleView.setTitleText("单位统计");
		// The base class's search view stays hidden; the name filter lives in the header layout
		// instead.
		isShowSearchView(false);
	}

	@Override
	protected void initFooterView() {
		footerView.setVisibility(View.GONE);
	}

	@Override
	protected int getSearchContentViewId() {
		return 0;
	}

	@Override
	protected void initSearchView(View view) {
	}

	/**
	 * 调用查询接口
	 */
	@Override
	protected void searchDataExcute() {
		initDataAfterOrg();
	}

	@Override
	protected void searchCallBack(JSONObject jsonObj) {
		try {
			dataList.clear();
			// dataList is rebuilt on every response, but listData is cleared only when isClear is
			// set; otherwise new rows are appended to the existing ones.
			if (isClear) {
				listData.clear();
			}
			JSONObject dataObj = jsonObj.getJSONObject("data");
			JSONObject unitObj = dataObj.getJSONObject("unitvisitstat");
			String unitId = JsonUtil.getValue(unitObj, "unitId");

			// An empty unitId means the user has no bound unit: the else branch hides the
			// condition bar and the list and shows a message.
			if (!StringUtil.isEmpty(unitId)) {
				String unitName = JsonUtil.getValue(unitObj, "unitName");
				tvUnitName.setText(new StringBuilder(String.valueOf(unitName)).append(" 单位统计")
						.toString());
				StatData statData = new StatData();
				String memberCount = StringUtil.isEmptyRepalce(
						JsonUtil.getValue(unitObj, "memberCount"), "0");
				statData.setNum(memberCount);
				statData.setTitle("帮扶责任人");
				statData.setImageSource(R.drawable.icon_unit);
				dataList.add(statData);

				statData = new StatData();
				String visitTimes = StringUtil
						.isEmptyRepalce(JsonUtil.getValue(unitObj, "visitTimes"), "0");
				// Catches a value that still comes back empty from isEmptyRepalce, so the tile
				// never shows a blank count.
				if (StringUtil.isEmpty(visitTimes)) {
					statData.setNum("0");
				} else {
					statData.setNum(visitTimes);
				}
				statData.setTitle("走访次数");
				statData.setImageSource(R.drawable.icon_mgr);
				dataList.add(statData);

				// Average visits per member. With 8 visits and 2 members it shows "4"; with 7 and
				// 2 it shows "3.50". An empty or non-digit count, or zero members, gives "0",
				// which avoids a division by zero.
				String AVISitTimes = "0";
				if (StringUtil.isEmpty(visitTimes) || StringUtil.isEmpty(memberCount) || "0".equals(memberCount)
						|| !pattern.matcher(visitTimes).matches() || !pattern.matcher(memberCount).matches()) {
					AVISitTimes = "0";
				} else if (Integer.valueOf(visitTimes) % Integer.valueOf(memberCount) == 0) {
					AVISitTimes = new StringBuilder(
							String.valueOf(Integer.valueOf(visitTimes)
									/ Integer.valueOf(memberCount))).toString();
				} else {
					DecimalFormat df = new DecimalFormat("#0.00");
					AVISitTimes = df
							.format(Integer.valueOf(visitTimes)
									/ (Integer.valueOf(memberCount) * 1.0));
				}

				statData = new StatData();
				statData.setNum(AVISitTimes);
				statData.setTitle("人均走访次数");
				statData.setImageSource(R.drawable.icon_visit_vol);
				dataList.add(statData);

				statData = new StatData();
				String unReach = StringUtil
						.isEmptyRepalce(JsonUtil.getValue(unitObj, "unReach"), "0");
				if (StringUtil.isEmpty(unReach)) {
					statData.setNum("0");
				} else {
					statData.setNum(unReach);
				}
				statData.setTitle("未达标人数");
				statData.setImageSource(R.drawable.icon_unreach_count);
				dataList.add(statData);
				
				// Either count falls back to 0 when it is empty or not purely digits, so the reach
				// rate never parses bad input.
				int memberCountInt = 0;
				int unReachInt = 0;
				if (!StringUtil.isEmptyOrNull(memberCount)
						&& pattern.matcher(memberCount).matches()) {
					memberCountInt = Integer.valueOf(memberCount);
				}
				if (!StringUtil.isEmptyOrNull(unReach)
						&& pattern.matcher(unReach).matches()) {
					unReachInt = Integer.valueOf(unReach);
				}
				int ReachInt =  memberCountInt- unReachInt;	
				double ReachPercent = 0d;
				statData = new StatData();
				// Zero members shows "- -". Otherwise, with 4 members and 1 unreached, the result
				// is (4-1)/4*100 = 75, shown as "75.00%".
				if (memberCountInt == 0) {
					statData.setNum("- -");
				}
				else{
				ReachPercent = 1.0 * ReachInt / memberCountInt * 100;
				statData.setNum(new StringBuilder(String.valueOf(df.format(ReachPercent))).append("%").toString());
				}
				
				statData.setTitle("达标率");
				statData.setImageSource(R.drawable.icon_reach_percent);
				dataList.add(statData);

				// Five tiles are added above, so CheckDataList moves the fifth one (达标率) into the
				// second grid.
				CheckDataList();
				// 显示返回结果
				JSONArray itemListArray = dataObj.getJSONArray("itemList");
				// An empty itemList swaps the list for llNodata with the "暂无数据" message, while the
				// summary tiles stay visible.
				if (itemListArray.length() == 0) {
					// 无数据
					listView.setVisibility(View.GONE);
					llNodata.setVisibility(View.VISIBLE);
					tvMsg.setText("暂无数据");
				} else {
					listView.setVisibility(View.VISIBLE);
					llNodata.setVisibility(View.GONE);
				}
				for (int i = 0; i < itemListArray.length(); i++) {
					JSONObject obj = itemListArray.getJSONObject(i);
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("memberId", JsonUtil.getValue(obj, "memberId"));
					map.put("userName", JsonUtil.getValue(obj, "userName"));
					map.put("unitId", JsonUtil.getValue(obj, "unitId"));
					map.put("visitTimesYear",
							"年走访"
									+ StringUtil.isEmptyRepalce(
											JsonUtil.getValue(obj,
													"visitTimesYear"), "0")
									+ "次");
					map.put("unReachYear",
							"年未达标"
									+ StringUtil.isEmptyRepalce(
											JsonUtil.getValue(obj,
													"unReachYear"), "0") + "次");
					map.put("helpObj", JsonUtil.getValue(obj, "helpObj"));
					map.put("visitTimes", JsonUtil.getValue(obj, "visitTimes"));
					// A positive digit-only unReach marks the row 未达标; zero, empty or non-digit
					// values all mark it 达标.
					String unReachCount = JsonUtil.getValue(obj, "unReach");
					if (!StringUtil.isEmptyOrNull(unReachCount)
							&& pattern.matcher(unReachCount).matches()) {
						if (Integer.valueOf(unReachCount) > 0) {
							map.put("reachStandard", "未达标");
						} else {
							map.put("reachStandard", "达标");
						}
					} else {
						map.put("reachStandard", "达标");
					}
					listData.add(map);
				}
				listAdapter.notifyDataSetChanged();
			} else {
				llCondition.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
				llNodata.setVisibility(View.VISIBLE);
				tvMsg.setText("您当前暂未绑定帮扶单位");
			}
		} catch (JSONException e) {
		}
	}

	/**
	 * 统计项为奇数个时，把最后一项移到另一栏显示
	 */
	private void CheckDataList() {
		// Cleared first so a tile moved there by an earlier odd-sized response does not linger.
		dataListOther.clear();
		// With an odd count the last tile is moved out, leaving an even number in the main grid;
		// an even count leaves dataListOther empty.
		if (dataList.size()%2 == 1) {
			dataListOther.add(dataList.get(dataList.size() - 1));
			dataList.remove(dataList.size() - 1);
		}
		dataAdapter.notifyDataSetChanged();
		dataAdapterOther.notifyDataSetChanged();
	}

	@Override
	protected void initListView() {
		countView.setVisibility(View.GONE);
		// All header widgets come from one inflated layout added to topView, and searchCallBack
		// relies on the fields set here.
		LinearLayout topLayout = (LinearLayout) LayoutInflater.from(mContext)
				.inflate(R.layout.unit_user_stat_list_top_view, null);
		llCondition = (LinearLayout) topLayout.findViewById(R.id.llCondition);
		llNodata = (LinearLayout) topLayout.findViewById(R.id.llNodata);
		tvMsg = (TextView) topLayout.findViewById(R.id.tvMsg);
		dataGrid = (GridViewNoScroll) topLayout.findViewById(R.id.dataGrid);
		dataAdapter = new StatDataAdapter(mContext, dataList);
		dataGrid.setAdapter(dataAdapter);

		dataGridOther = (GridViewNoScroll) topLayout
				.findViewById(R.id.dataGridOther);
		dataAdapterOther = new StatDataAdapter(mContext, dataListOther);
		dataGridOther.setAdapter(dataAdapterOther);

		yearMonthLayout = (LinearLayout) topLayout
				.findViewById(R.id.yearMonthLayout);
		tvYearMonth = (TextView) topLayout.findViewById(R.id.TVYearMonth);
		// Defaults to the current month in the "yyyy年MM月" form that getDatas and the row click
		// parse.
		tvYearMonth.setText(DateUtils.getToday("yyyy年MM月"));

		yearMonthLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showYearMonthSelectDialog();
			}
		});

		userName = (EditText) topLayout.findViewById(R.id.userName);
		userName.setOnEditorActionListener(new EditText.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
				getDatas();
				return true;
			}
		});

		tvUnitName = (TextView) topLayout.findViewById(R.id.tvUnitName);

		topView.addView(topLayout);
		listAdapter = new ListSimpleAdapter(mContext, listData,
				R.layout.unit_user_mem_item);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Splitting on 年 or 月 turns "yyyy年MM月" into [yyyy, MM], so index 0 is the year and
				// index 1 the month.
				String statYear = tvYearMonth.getText().toString().split("年|月")[0];
				String statMonth = tvYearMonth.getText().toString().split("年|月")[1];
				Intent intent = new Intent(mContext,
						UnitStatDetailActivity.class);
				// The tapped row's data is read from listData at position - 1, not at position.
				intent.putExtra("memberId", listData.get(position - 1).get("memberId").toString());
				intent.putExtra("userName", listData.get(position - 1).get("userName").toString());
				intent.putExtra("statYear", statYear);
				intent.putExtra("statMonth", statMonth);
				intent.putExtra("unitId", listData.get(position - 1).get("unitId").toString());
				startActivity(intent);
			}
		});
	}

	private void showYearMonthSelectDialog() {
		// Turns the label into "yyyy-MM" to seed the dialog; because the dialog is built only
		// once, later opens keep this first seed.
		String yearMonthStr = tvYearMonth.getText().toString()
				.replace("年", "-").replace("月", "");
		if (yearMonthDialog == null) {
			yearMonthDialog = new SelectDateYearMonthDailog(mContext,
					yearMonthStr, new SelectDateYearMonthDailog.OnSaveClick() {
						@Override
						public void onSave(String date) {
							// Converts the dialog's "yyyy-MM" back to "yyyy年MM月" before reloading,
							// keeping the label parseable by getDatas.
							tvYearMonth.setText(new StringBuilder(String.valueOf(date.replace(
									"-", "年"))).append("月").toString());
							getDatas();
						}

					}, new SelectDateYearMonthDailog.OnClearClick() {
						@Override
						public void onClear(String date) {
						}
					}, true);
		}
		yearMonthDialog.show();
	}

	/**
	 * 初始化获取网格信息
	 */
	private void initDataAfterOrg() {
		// 获取网格属性
		GridTopUtil.getInstance().getTopGridInfo(mContext,
				new GridTopUtil.OnTopGridSuccess() {

					@Override
					public void onSuccess(Map<String, String> nowOrgInfo) {
						getDatas();
					}
				});
	}

	private void getDatas() {
		String statYear = tvYearMonth.getText().toString().split("年|月")[0];
		String statMonth = tvYearMonth.getText().toString().split("年|月")[1];
		RequestParams params = RequestParamsUtil
				.getRequestParamsWithPubParams(mContext);
		params.put("statYear", statYear);
		params.put("statMonth", statMonth);
		params.put("memberUserName", userName.getText().toString());
		// searchParams is merged last, so any key it shares with the ones above replaces them.
		params.putAll(searchParams);
		baseVolleyBo.sendRequest(ServiceUrlConfig.URL_UNIT_GETMYUNITLIST,
				params, callBackListener);
	}

	@Override
	protected void onKeyBack() {

	}

	@Override
	protected void initData() {
		searchDataExcute();
	}

	@Override
	public void finish() {
		super.finish();
		// Plays the exit animation after the activity finishes.
		MenuTools.exitActivityWithAnim(this);
	}

}
