/*
 * Shows one member's visit records within a unit for a chosen year and month. initComponents reads
 * the member, unit, year, month and display name from the intent extras, and initData then calls
 * getDatas. getDatas sends them, together with the name filter, as a request whose month is folded
 * into a single year-plus-two-digit-month value. Each response row becomes a map in listData,
 * which backs the list adapter, and the rows' visit counts are summed into the total label.
 * Picking another month in the dialog, or submitting the name field, updates statYear/statMonth or
 * the filter and runs getDatas again.
 */
package cn.welravia.community.service.module.unit.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.activity.BaseActivity;
import cn.welravia.community.service.common.adapter.ListSimpleAdapter;
import cn.welravia.community.service.common.bo.BaseVolleyBo;
import cn.welravia.community.service.common.bo.RequestParams;
import cn.welravia.community.service.common.dialog.SelectDateYearMonthDailog;
import cn.welravia.community.service.common.http.BaseRequestListener;
import cn.welravia.community.service.common.title.CommonTitleView;
import cn.welravia.community.service.common.title.RequestParamsUtil;
import cn.welravia.community.service.config.ServiceUrlConfig;
import cn.welravia.community.service.utils.StringUtil;
import cn.welravia.wisdom.base.bo.BaseCommonResult;
import cn.welravia.wisdom.base.tools.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class UnitStatDetailActivity extends BaseActivity {

	private BaseVolleyBo baseVolleyBo;
	private CommonTitleView titleView;

	private EditText holdName;
	private TextView tvYearMonth;
	private ListView itemList;
	private LinearLayout llNodata;
	private TextView tvUserName, tvAllVisitTime;
	private String userName;
	private String memberId, statYear, statMonth, unitId;
	private ListSimpleAdapter adapter;
	private Dialog dialog;
	/**
	 * Backing list of the adapter built in initComponents; it is cleared and refilled in place so
	 * that adapter stays bound to it.
	 */
	private List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();

	@Override
	protected int getMainContentViewId() {
		return R.layout.activity_unit_mem_stat_detail;
	}

	@Override
	protected void initComponents() {
		baseVolleyBo = new BaseVolleyBo(mContext);
		titleView = (CommonTitleView) findViewById(R.id.titleView);
		titleView.setTitleText("走访情况");

		tvYearMonth = (TextView) findViewById(R.id.tvYearMonth);
		tvYearMonth.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showYearMonthSelectDialog();
			}
		});

		holdName = (EditText) findViewById(R.id.holdName);
		holdName.setOnEditorActionListener(new EditText.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
				// Submitting the name field reruns the query with its current text; returning true
				// consumes the editor action.
				getDatas();
				return true;
			}
		});
		memberId = getIntent().getStringExtra("memberId");
		statYear = getIntent().getStringExtra("statYear");
		// statMonth must not be null, because getDatas calls length() on it.
		statMonth = getIntent().getStringExtra("statMonth");
		// The label uses the same "year-month" form that seeds the dialog and that onSave splits.
		tvYearMonth.setText(new StringBuilder(String.valueOf(statYear)).append("-")
				.append(statMonth).toString());
		unitId = getIntent().getStringExtra("unitId");
		userName = getIntent().getStringExtra("userName");
		tvUserName = (TextView) findViewById(R.id.tvUserName);
		tvUserName.setText(new StringBuilder(String.valueOf(userName)).append(" 走访情况")
				.toString());
		tvAllVisitTime = (TextView) findViewById(R.id.tvAllVisitTime);

		itemList = (ListView) findViewById(R.id.itemList);
		adapter = new ListSimpleAdapter(mContext, listData,
				R.layout.unit_stat_item);
		itemList.setAdapter(adapter);

		llNodata = (LinearLayout) findViewById(R.id.llNodata);
	}

	/*
	 * 显示选择年月对话框
	 */
	private void showYearMonthSelectDialog() {
		// The dialog is built only on the first tap and reused afterwards, so its seed value is
		// the year-month current at that first open.
		if (dialog == null) {
			dialog = new SelectDateYearMonthDailog(mContext, new StringBuilder(
					String.valueOf(statYear)).append("-").append(statMonth).toString(),
					new SelectDateYearMonthDailog.OnSaveClick() {
						@Override
						public void onSave(String date) {
							// 处理时间选择结果
							try {
								tvYearMonth.setText(date);
								// Index 0 becomes the year and index 1 the month; a date without
								// "-" throws, the catch absorbs it, and the label has already been
								// changed by then.
								String strs[] = date.split("-");
								statYear = strs[0];
								statMonth = strs[1];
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

	@SuppressLint("NewApi")
	private void setMonthSelected(ViewGroup viewGroup, int num) {
		int count = viewGroup.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = viewGroup.getChildAt(i);
			if (child instanceof LinearLayout) {
				LinearLayout linearLayout = (LinearLayout) child;
				if (i == num) {
					linearLayout.setActivated(true);
				} else {
					linearLayout.setActivated(false);
				}
			}
		}
	}

	@Override
	protected void initData() {
		getDatas();
	}

	private void getDatas() {
		RequestParams params = RequestParamsUtil
				.getRequestParamsWithPubParams(mContext);
		params.put("unitId", unitId);
		String statDate = statYear;
		// Pads the month to two digits: month "3" appends "03" to statYear and "12" appends "12",
		// so the request always gets year followed by two month digits.
		if (statMonth.length() == 1) {
			statDate = new StringBuilder(String.valueOf(statDate)).append("0").append(statMonth)
					.toString();
		} else {
			statDate = new StringBuilder(String.valueOf(statDate)).append(statMonth).toString();
		}
		// The current text of the name field is sent as a filter, even when it is empty.
		params.put("holdName", holdName.getText().toString());
		params.put("statDate", statDate);
		params.put("memberId", memberId);
		baseVolleyBo.sendRequest(
				ServiceUrlConfig.URL_GET_MEMB_HOLD_LIST_WITH_YEAR, params,
				new BaseRequestListener(mContext) {

					@Override
					protected void onSuccess(String json) {
						// Clearing first means a response that fails to parse still leaves an
						// empty list when the adapter is notified.
						listData.clear();
						try {
							BaseCommonResult baseResult = JsonUtil
									.getBaseCommonResult(json);
							JSONObject obj = null;
							if (baseResult.getItemList() != null) {
								if (baseResult.getItemList().length() == 0) {
									// 无数据
									itemList.setVisibility(View.GONE);
									llNodata.setVisibility(View.VISIBLE);
								} else {
									itemList.setVisibility(View.VISIBLE);
									llNodata.setVisibility(View.GONE);
								}
								// VISIT_TIMES is passed through isEmptyRepalce with "0" before
								// parsing. A non-numeric value makes Integer.valueOf throw, and
								// the catch below then keeps the rows added so far and leaves the
								// total label at its previous value.
								int allVisitTimes = 0;
								for (int i = 0; i < baseResult.getItemList()
										.length(); i++) {
									obj = (JSONObject) baseResult.getItemList().get(
											i);
									Map<String, Object> map = new HashMap<String, Object>();
									map.put("holdName", JsonUtil.getValue(obj,
											"HOLD_NAME"));
									String visitTimes = StringUtil
											.isEmptyRepalce(JsonUtil.getValue(
													obj, "VISIT_TIMES"), "0");
									int vt = Integer.valueOf(visitTimes);
									allVisitTimes += vt;
									// The raw count is shown with the " 次" suffix, while the
									// parsed number goes into the total.
									map.put("visitTimes", new StringBuilder(
											String.valueOf(visitTimes)).append(" 次").toString());
									map.put("visitTimeStr", StringUtil.isEmptyRepalce(JsonUtil.getValue(
											obj, "VISIT_TIMESTR"), "暂无"));
									map.put("visitTypeCN", JsonUtil.getValue(
											obj, "VISIT_TYPECN"));
									// 贫困户详情字段
									map.put("poorHoldCNForStat", JsonUtil.getValue(obj, "POOR_HOLDCN"));
									// 贫困户的扶贫年份
									map.put("POVERTY_YEAR", JsonUtil.getValue(obj, "POVERTY_YEAR"));
									listData.add(map);
								}
								// Set only after every row has parsed; two rows with 2 and 3
								// visits show "5".
								tvAllVisitTime.setText(new StringBuilder(String
										.valueOf(allVisitTimes)).toString());
							} else {
								// 无数据
								itemList.setVisibility(View.GONE);
								llNodata.setVisibility(View.VISIBLE);
							}
							adapter.notifyDataSetChanged();
						} catch (Exception e) {
							e.printStackTrace();
							// Notifying here too keeps the list in step with whatever listData
							// holds after a partial fill.
							adapter.notifyDataSetChanged();
						}
					}

				});
	}

}
