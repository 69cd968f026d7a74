/*
 * Shows monthly visit statistics for the members of one unit, taking unitId, unitName and an
 * optional year and month from the intent. The period defaults to the current year and month. It
 * can be changed through a year-month dialog, and the name box reloads the list on any editor
 * action. getDatas sends unit, period and name filter, then rebuilds every row from the response.
 * Tapping a row opens UnitStatDetailActivity with that member and the period in use.
 */
package cn.welravia.community.service.module.unit.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.adapter.ListSimpleAdapter;
import cn.welravia.community.service.common.bo.BaseVolleyBo;
import cn.welravia.community.service.common.bo.RequestParams;
import cn.welravia.community.service.common.dialog.SelectDateYearMonthDailog;
import cn.welravia.community.service.common.http.BaseRequestListener;
import cn.welravia.community.service.common.title.CommonTitleView;
import cn.welravia.community.service.common.title.RequestParamsUtil;
import cn.welravia.community.service.config.ServiceUrlConfig;
import cn.welravia.community.service.utils.DateUtils;
import cn.welravia.community.service.utils.StringUtil;
import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.bo.BaseCommonResult;
import cn.welravia.wisdom.base.tools.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 帮扶单位成员月走访统计
 */
public class UnitMemStatActivity extends BaseActivity {

	private ListSimpleAdapter adapter;
	private CommonTitleView titleView;
	private BaseVolleyBo baseVolleyBo;
	private ListView memList;
	private EditText memberUserName;
	private TextView tvYearMonth;
	private LinearLayout llNodata;

	// 纯数字校验
	Pattern pattern = Pattern.compile("[0-9]*");

	private List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();

	private String unitId, unitName, statYear, statMonth;
	private TextView tvUnitName;
	private Dialog dialog;

	@Override
	protected void initComponents() {
		baseVolleyBo = new BaseVolleyBo(mContext);

		titleView = (CommonTitleView) this.findViewById(R.id.titleView);
		titleView.setTitleText("走访统计");

		// Missing or empty extras fall back to today's year and month, formatted as yyyy and MM.
		statYear = getIntent().getStringExtra("statYear");
		if (StringUtil.isEmpty(statYear)) {
			statYear = DateUtils.getToday("yyyy");
		}
		statMonth = getIntent().getStringExtra("statMonth");
		if (StringUtil.isEmpty(statMonth)) {
			statMonth = DateUtils.getToday("MM");
		}

		tvYearMonth = (TextView) findViewById(R.id.tvYearMonth);
		// The "year-month" text is also the form the dialog starts from and returns, split on "-"
		// in onSave.
		tvYearMonth.setText(statYear + "-" + statMonth);
		tvYearMonth.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showYearMonthSelectDialog();
			}
		});

		tvUnitName = (TextView) findViewById(R.id.tvUnitName);
		unitName = getIntent().getStringExtra("unitName");
		unitId = getIntent().getStringExtra("unitId");
		// A missing unitName extra shows as "null" in front of the suffix.
		tvUnitName.setText(unitName + " 走访统计");

		memList = (ListView) findViewById(R.id.memList);
		adapter = new ListSimpleAdapter(mContext, listData,
				R.layout.unit_mem_item);
		memList.setAdapter(adapter);
		memList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(mContext,
						UnitStatDetailActivity.class);
				intent.putExtra("memberId", listData.get(position).get("memberId")
						.toString());
				intent.putExtra("userName", listData.get(position).get("userName")
						.toString());
				// The detail screen gets the period currently shown, including any change made in
				// the dialog.
				intent.putExtra("statYear", statYear);
				intent.putExtra("statMonth", statMonth);
				intent.putExtra("unitId", unitId);
				startActivity(intent);
			}
		});

		memberUserName = (EditText) findViewById(R.id.memberUserName);
		memberUserName.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Any editor action reloads with the current text as a name filter; returning true
				// consumes the action.
				getDatas();
				return true;
			}
		});

		llNodata = (LinearLayout) findViewById(R.id.llNodata);
	}

	private void showYearMonthSelectDialog() {
		// The dialog is built once, with the period current at first opening, and reused
		// afterwards.
		if (dialog == null) {
			dialog = new SelectDateYearMonthDailog(mContext,
					statYear + "-" + statMonth,
					new SelectDateYearMonthDailog.OnSaveClick() {
						@Override
						public void onSave(String date) {
							try {
								tvYearMonth.setText(date);
								// A date without "-" throws on reDate[1]; the catch leaves the new
								// text shown but statYear, and statMonth, unchanged, and no reload
								// happens.
								String[] reDate = date.split("-");
								statYear = reDate[0];
								statMonth = reDate[1];
								getDatas();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, new SelectDateYearMonthDailog.OnClearClick() {
						@Override
						public void onClear(String date) {

						}
					}, true);
		}
		dialog.show();
	}

	private void getDatas() {
		RequestParams params = RequestParamsUtil
				.getRequestParamsWithPubParams(mContext);
		params.put("unitId", unitId);// 单位id
		params.put("statYear", statYear);
		params.put("statMonth", statMonth);
		params.put("memberUserName", memberUserName.getText().toString());
		baseVolleyBo.sendRequest(ServiceUrlConfig.URL_UNIT_GETMEMBLIST, params,
				new BaseRequestListener(mContext) {

					@Override
					protected void onSuccess(String json) {
						// Clears before parsing, so each response replaces the whole list, and a
						// failed parse leaves it empty.
						listData.clear();
						try {
							BaseCommonResult ret = JsonUtil
									.getBaseCommonResult(json);
							if (ret.getItemList() != null
									&& ret.getItemList().length() != 0) {
								memList.setVisibility(View.VISIBLE);
								llNodata.setVisibility(View.GONE);
								for (int i = 0; i < ret.getItemList().length(); i++) {
									JSONObject obj = (JSONObject) ret
											.getItemList().get(i);
									Map<String, Object> map = new HashMap<String, Object>();
									map.put("userName",
											JsonUtil.getValue(obj, "userName"));
									// Missing yearly counts show as "0" inside the labels.
									map.put("visitTimesYear",
											"年走访"
													+ StringUtil
															.isEmptyRepalce(
																	JsonUtil.getValue(
																			obj,
																			"visitTimesYear"),
																	"0") + "次");
									map.put("unReachYear",
											"年未达标"
													+ StringUtil
															.isEmptyRepalce(
																	JsonUtil.getValue(
																			obj,
																			"unReachYear"),
																	"0") + "次");
									map.put("helpObj",
											JsonUtil.getValue(obj, "helpObj"));
									map.put("visitTimes",
											JsonUtil.getValue(obj, "visitTimes"));
									
									String unReach = JsonUtil.getValue(obj,
											"unReach");
									// Example: unReach "2" gives 未达标; "0", an empty value or any
									// non-digit text gives 达标.
									if (!StringUtil.isEmptyOrNull(unReach)
											&& pattern.matcher(unReach)
													.matches()
											&& Integer.valueOf(unReach) > 0) {
										map.put("reachStandard", "未达标");
									} else {
										map.put("reachStandard", "达标");
									}
									map.put("memberId",
											JsonUtil.getValue(obj, "memberId"));
									listData.add(map);
								}
							} else {
								// An empty or missing item list swaps the list for the no-data
								// view.
								memList.setVisibility(View.GONE);
								llNodata.setVisibility(View.VISIBLE);
							}
							adapter.notifyDataSetChanged();
						} catch (Exception e) {
							e.printStackTrace();
							adapter.notifyDataSetChanged();
						}
					}
				});

	}

	@Override
	protected void initData() {

		// The first load uses the intent or default period and the name box as it is at that
		// point.
		getDatas();

	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.activity_unit_mem_stat;
	}

}
