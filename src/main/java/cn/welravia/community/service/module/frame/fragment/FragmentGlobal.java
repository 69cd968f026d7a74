/*
 * Shows a poverty-statistics dashboard for one grid area: a pie chart of three household
 * categories, a grid of summary figures, three text lines, and a button that opens a chart of
 * poverty reasons. The host activity must implement OnChangeConditions and OnLoadSuccess, and
 * initData signals OnLoadSuccess once the status filter has its default. The public
 * initDataAfterOrg resolves the top grid and starts the first load through getDatas, which sends
 * the current infoOrgCode and poorHold and, on success, refills the chart values, summary list and
 * texts, then reports the conditions to the activity. The city and status dialogs each change one
 * filter and call getDatas again.
 */
package cn.welravia.community.service.module.frame.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.welravia.common.utils.AppContextUtil;
import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.bo.BaseVolleyBo;
import cn.welravia.community.service.common.bo.RequestParams;
import cn.welravia.community.service.common.dialog.AlertDialogUtils;
import cn.welravia.community.service.common.dialog.ListItemDialog;
import cn.welravia.community.service.common.dialog.SelectGridDialog;
import cn.welravia.community.service.common.dialog.TipsToast;
import cn.welravia.community.service.common.http.BaseRequestListener;
import cn.welravia.community.service.common.title.RequestParamsUtil;
import cn.welravia.community.service.common.tree.TreeMetadata;
import cn.welravia.community.service.common.tree.TreeNodeListener;
import cn.welravia.community.service.common.widget.GridViewNoScroll;
import cn.welravia.community.service.common.widget.WidgetItem;
import cn.welravia.community.service.config.Constant;
import cn.welravia.community.service.config.ServiceUrlConfig;
import cn.welravia.community.service.module.frame.adapter.HomeDataAdapter;
import cn.welravia.community.service.module.frame.bo.HomeData;
import cn.welravia.community.service.utils.GridTopUtil;
import cn.welravia.community.service.utils.StringUtil;
import cn.welravia.wisdom.base.activity.BaseFragment;
import cn.welravia.wisdom.base.bo.BaseCommonResult;
import cn.welravia.wisdom.base.tools.AppHelper;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.sqxxh.tools.hellocharts.listener.PieChartOnValueSelectListener;
import cn.welravia.wisdom.sqxxh.tools.hellocharts.model.PieChartData;
import cn.welravia.wisdom.sqxxh.tools.hellocharts.model.SliceValue;
import cn.welravia.wisdom.sqxxh.tools.hellocharts.view.PieChartView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentGlobal extends BaseFragment {

	private BaseVolleyBo baseVolleyBo;

	private GridViewNoScroll dataGrid;
	private HomeDataAdapter dataAdapter;
	/**
	 * Backing list handed to HomeDataAdapter, so initDynamicDatas refills this same list and only
	 * notifies the adapter.
	 */
	private List<HomeData> dataList = new ArrayList<HomeData>();

	private PieChartView chart;
	private PieChartData data;

	private List<String> labels = new ArrayList<String>();
	/**
	 * Slices are added in the same order as labels (yb, db, wb), so index i of values is drawn
	 * with label i and colors[i].
	 */
	private List<SliceValue> values = new ArrayList<SliceValue>();

	private int[] colors = { Color.rgb(255, 157, 121), Color.rgb(120, 225, 255),
			Color.rgb(252, 213, 120), };

	private TextView tvYB, tvDB, tvWB;

	private Button zpyy;
	/**
	 * Null until the first successful getDatas response, so the zpyy button does nothing before
	 * that.
	 */
	private JSONArray poorReasons;

	private TextView tvCity = null;
	private LinearLayout llCity = null;
	private SelectGridDialog cityDialog = null;
	private String infoOrgCode;
	private String gridLevel;

	private TextView tvType;
	private LinearLayout llType;
	List<WidgetItem> types = new ArrayList<WidgetItem>();
	private ListItemDialog typeDialog = null;
	/**
	 * Sent as the poorHold request parameter; "" (the first status option) sends an empty filter,
	 * and initData sets "001" as the default.
	 */
	private String poorHold;

	/**
	 * Sum of the three slice counts from the last response; while it is 0 a slice tap shows no
	 * toast.
	 */
	private int pieTotal;

	/**
	 * Cleared by the first posted chart build, after which onResume rebuilds the chart from the
	 * current values.
	 */
	private boolean isFirst = true;

	private ScrollView scroll;

	private class ValueTouchListener implements PieChartOnValueSelectListener {

		@Override
		public void onValueSelected(int arcIndex, SliceValue value) {
			Toast.makeText(mContext, "Selected: " + value, Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void onValueDeselected() {

		}

		@Override
		public void onValueSelected(int arcIndex, SliceValue value, String name) {
			// The slice value is a float, so its text always carries a decimal point; for 12.0 the
			// text "12.0" is cut to "12" before the unit is appended.
			String num = String.valueOf(value.getValue());

			if (pieTotal != 0) {
				Toast.makeText(mContext,
						name + " " + num.substring(0, num.indexOf(".")) + " 户",
						Toast.LENGTH_SHORT).show();
			}

		}
	}

	@Override
	protected void initComponents(View view) {
		baseVolleyBo = new BaseVolleyBo(mContext);

		dataGrid = (GridViewNoScroll) view.findViewById(R.id.dataGrid);
		dataAdapter = new HomeDataAdapter(mContext, dataList);
		dataGrid.setAdapter(dataAdapter);

		chart = (PieChartView) view.findViewById(R.id.chart);
		chart.setVisibility(View.VISIBLE);
		chart.setOnValueTouchListener(new ValueTouchListener());

		labels.add("一般贫困户");
		labels.add("低保贫困户");
		labels.add("五保贫困户");

		tvYB = (TextView) view.findViewById(R.id.tvYB);
		tvDB = (TextView) view.findViewById(R.id.tvDB);
		tvWB = (TextView) view.findViewById(R.id.tvWB);

		zpyy = (Button) view.findViewById(R.id.zpyy);
		zpyy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Guards the click until a response has supplied the reasons array, which is
				// passed on as its JSON text.
				if (poorReasons == null) {
					return;
				}
				Intent intent = new Intent(mContext,
						MainPoorReasonChartActivity.class);
				intent.putExtra("poorReasons", poorReasons.toString());
				mContext.startActivity(intent);
			}
		});

		// 城市选择
		tvCity = (TextView) view.findViewById(R.id.tvCity);

		llCity = (LinearLayout) view.findViewById(R.id.llCity);
		llCity.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each dialog is built once on first click and reused, so its listener keeps
				// writing the same fields.
				if (cityDialog == null) {
					cityDialog = new SelectGridDialog(mContext,
							new TreeNodeListener() {
								@Override
								public void listener(TreeMetadata data) {
									tvCity.setText(data.getText());
									infoOrgCode = data.getInfoOrgCode();
									gridLevel = data.getGridLevel();
									// Changing the grid reloads with the new infoOrgCode and the
									// poorHold filter already chosen.
									getDatas();
								}
							});
				}
				cityDialog.show();
			}
		});

		// 脱贫选择
		tvType = (TextView) view.findViewById(R.id.tvType);

		llType = (LinearLayout) view.findViewById(R.id.llType);
		llType.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (typeDialog == null) {
					typeDialog = new ListItemDialog(mContext, "请选择脱贫状态",
							types, new ListItemDialog.OnListItemSelect() {
								@Override
								public void onSelect(WidgetItem widgetItem) {
									tvType.setText(widgetItem.getText());
									poorHold = widgetItem.getValue();
									getDatas();
								}
							});
				}
				typeDialog.show();

			}
		});

	}

	@Override
	protected void initData(View view) {
		// Order here is the order shown in the status dialog; the third argument true marks the
		// option that matches the default set below.
		types.add(new WidgetItem("全部", ""));
		types.add(new WidgetItem("未脱贫", "001", true));
		types.add(new WidgetItem("已脱贫", "002"));
		types.add(new WidgetItem("预脱贫", "003"));
		types.add(new WidgetItem("返贫", "004"));

		poorHold = "001";
		tvType.setText("未脱贫");

		// Called only after the default filter is set, so a load started from the activity in
		// response already sends poorHold "001".
		loadSuccessCallback.onSuccess();
	}

	public interface OnChangeConditions {
		public void onChange(String infoOrgCode, String gridLevel,
				String poorHold);
	}

	/**
	 * Set in onAttach; getDatas calls it after each successful parse.
	 */
	OnChangeConditions changeCallback;

	public interface OnLoadSuccess {
		public void onSuccess();
	}

	OnLoadSuccess loadSuccessCallback;

	// 获取顶级网格信息后加载数据
	public void initDataAfterOrg() {
		// Runs asynchronously; the first data request and the IMSI check start only when the top
		// grid info arrives.
		GridTopUtil.getInstance().getTopGridInfo(mContext,
				new GridTopUtil.OnTopGridSuccess() {

					@Override
					public void onSuccess(Map<String, String> gridInfoMap) {
						tvCity.setText(gridInfoMap.get("gridName"));
						infoOrgCode = gridInfoMap.get("infoOrgCode");
						gridLevel = gridInfoMap.get("gridLevel");
						getDatas();
						checkIMSI();
					}
				});
	}

	/**
	 * Acts only for the SUZHOU area: with no stored IMSI it uploads without a prompt; with a
	 * stored IMSI that differs from the device's it asks the user before uploading; a match does
	 * nothing.
	 */
	private void checkIMSI() {
		if (Constant.APP_AREA.equals(Constant.Area.SUZHOU)) {
			if (AppContextUtil.getValue(mContext, "imsi") == null
					|| "".equals(AppContextUtil.getValue(mContext, "imsi"))) {
				uploadIMSI(false);
			} else {
				if (!AppHelper.getMobileIMSI(mContext).equals(
						AppContextUtil.getValue(mContext, "imsi"))) {
					AlertDialogUtils.showCustomAlertDialog(mContext, "提示",
							"当前手机imsi码与账号已经绑定imsi码不匹配，是否重新上报替换?", "是", "否",
							new AlertDialogUtils.AlertDialogListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									uploadIMSI(true);
									dialog.dismiss();
								}
							}, new AlertDialogUtils.AlertDialogListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
				}
			}
		}
	}

	/**
	 * isUpdate is true only when the user confirmed a replacement, and only then is a success
	 * toast shown for resultCode "0".
	 */
	private void uploadIMSI(final boolean isUpdate) {
		RequestParams params = RequestParamsUtil
				.getRequestParamsWithPubParams(mContext);

		params.put("imsi", AppHelper.getMobileIMSI(mContext));
		params.put("username", AppContextUtil.getValue(mContext, "userName"));

		baseVolleyBo.sendRequest(ServiceUrlConfig.URL_IMSI_UPLOAD, params,
				new BaseRequestListener(mContext) {

					@Override
					protected void onSuccess(String json) {
						BaseCommonResult result = JsonUtil
								.getBaseCommonResult(json);

						String resultCode = JsonUtil.getValue(result.getData(),
								"resultCode");
						if ("0".equals(resultCode) && isUpdate) {
							TipsToast.makeSuccessTips(mContext, "IMSI更新成功");
						}
					}

				});
	}

	/**
	 * Any parse or number error in the response is caught and printed, which skips every step
	 * after the failing one, including changeCallback and the poorReasons update.
	 */
	private void getDatas() {
		RequestParams params = RequestParamsUtil
				.getRequestParamsWithPubParams(mContext);

		params.put("infoOrgCode", infoOrgCode);
		params.put("poorHold", poorHold);

		baseVolleyBo.sendRequest(ServiceUrlConfig.URL_LEADER_REPORT, params,
				new BaseRequestListener(mContext) {

					@Override
					protected void onSuccess(String json) {

						try {
							JSONObject object = new JSONObject(json);
							JSONObject data = object.getJSONObject("data");

							JSONObject poorHoldType = data
									.getJSONObject("poorHoldType");

							// Cleared before refilling so the three slices are replaced rather
							// than appended on each reload.
							values.clear();

							String yb = StringUtil.isEmptyRepalce(
									JsonUtil.getValue(poorHoldType, "KEY_B2A_S"),
									"0");
							String db = StringUtil.isEmptyRepalce(
									JsonUtil.getValue(poorHoldType, "KEY_B2B_S"),
									"0");
							String wb = StringUtil.isEmptyRepalce(
									JsonUtil.getValue(poorHoldType, "KEY_B2C_S"),
									"0");

							// Missing or empty counts become "0" first; for example yb "3", db
							// "5", wb "2" give pieTotal 10 and slices 3.0, 5.0, 2.0, while a
							// non-numeric count throws and ends the parse.
							pieTotal = Integer.valueOf(wb) + Integer.valueOf(db)
									+ Integer.valueOf(yb);

							values.add(new SliceValue(Float.valueOf(yb),
									colors[0]));
							values.add(new SliceValue(Float.valueOf(db),
									colors[1]));
							values.add(new SliceValue(Float.valueOf(wb),
									colors[2]));

							// initChart only posts a runnable, so the chart reads values when the
							// UI queue runs it, after this method has returned.
							initChart();

							initDynamicDatas(data);

							JSONObject leftData = data.getJSONObject("leftData");
							tvYB.setText("一般贫困户   "
									+ JsonUtil.getValue(leftData, "B1") + "  户   "
									+ JsonUtil.getValue(leftData, "B2") + "  人");
							tvDB.setText("低保贫困户   "
									+ JsonUtil.getValue(leftData, "C1") + "  户   "
									+ JsonUtil.getValue(leftData, "C2") + "  人");
							tvWB.setText("五保贫困户   "
									+ JsonUtil.getValue(leftData, "D1") + "  户   "
									+ JsonUtil.getValue(leftData, "D2") + "  人");

							// Reached only after the chart, grid and texts were updated from this
							// response.
							changeCallback.onChange(infoOrgCode, gridLevel,
									poorHold);

							poorReasons = data.getJSONArray("poorReasons");

						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});

	}

	private void initChart() {

		// Posting to a view runs the chart build on the UI thread after pending layout work;
		// chart.setVisibility in initComponents already made the chart visible.
		llCity.post(new Runnable() {

			@Override
			public void run() {
				chart.setVisibility(View.VISIBLE);

				data = new PieChartData(values);
				data.setHasLabels(true);
				data.setHasLabelsOnlyForSelected(false);
				data.setHasCenterCircle(true);

				data.setCenterCircleScale(0.5f);
				data.setSlicesSpacing(0);
				data.setCenterCircleColor(Color.parseColor("#ffffff"));
				data.setLabel(labels);

				chart.setViewportCalculationEnabled(true);
				chart.setPieChartData(data);
				chart.setCircleFillRatio(0.95f);

				isFirst = false;
			}
		});

	}

	/**
	 * Always adds six fixed items from centerData, then an E1 and an F1 item from leftData when
	 * the key is present, not null and not "HIDE" in any letter case.
	 */
	private void initDynamicDatas(JSONObject data) throws JSONException {
		dataList.clear();

		JSONObject centerData = data.getJSONObject("centerData");
		JSONObject leftData = data.getJSONObject("leftData");

		HomeData data1 = new HomeData();
		data1.setTitle("贫困村");
		data1.setBigData(JsonUtil.getValue(centerData, "POOR_VILLAGE_NUM"));
		dataList.add(data1);

		HomeData data2 = new HomeData();
		data2.setTitle("贫困户");
		data2.setBigData(JsonUtil.getValue(centerData, "ALL_POOR_HOUSE"));
		dataList.add(data2);

		HomeData data3 = new HomeData();
		data3.setTitle("贫困人口");
		data3.setBigData(JsonUtil.getValue(centerData, "ALL_POOR_POPU"));
		dataList.add(data3);

		HomeData data4 = new HomeData();
		data4.setTitle("扶贫单位");
		data4.setBigData(JsonUtil.getValue(centerData, "HELP_POOR_UNIT"));
		dataList.add(data4);

		HomeData data5 = new HomeData();
		data5.setTitle("驻村工作队");
		data5.setBigData(JsonUtil.getValue(centerData, "HELP_POOR_WORKER"));
		dataList.add(data5);

		HomeData data6 = new HomeData();
		data6.setTitle("帮扶责任人");
		data6.setBigData(JsonUtil.getValue(centerData, "HELP_POOR_DUTYMAN"));
		dataList.add(data6);

		if (!leftData.isNull("E1")
				&& !"HIDE".equalsIgnoreCase(JsonUtil.getValue(leftData, "E1"))) {
			String e1 = JsonUtil.getValue(leftData, "E1");
			HomeData data7 = new HomeData();
			data7.setTitle("贫困村出列计划");
			data7.setBigData(e1);
			dataList.add(data7);
		}

		if (!leftData.isNull("F1")
				&& !"HIDE".equalsIgnoreCase(JsonUtil.getValue(leftData, "F1"))) {

			String f1 = JsonUtil.getValue(leftData, "F1");

			HomeData data8 = new HomeData();
			data8.setTitle("贫困人口脱贫计划");
			data8.setBigData(f1);
			dataList.add(data8);
		}

		// 8 项时补一个空项
		if (dataList.size() == 8) {
			// Six fixed items plus up to two optional ones give 6, 7 or 8 entries; only the count
			// of 8 is padded, to 9.
			HomeData data10 = new HomeData();
			data10.setTitle("");
			data10.setBigData("");
			dataList.add(data10);
		}

		dataAdapter.notifyDataSetChanged();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The activity must implement both interfaces; if either cast fails, the
			// ClassCastException is rethrown with the activity's name.
			changeCallback = (OnChangeConditions) activity;
			loadSuccessCallback = (OnLoadSuccess) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnChangeConditions");
		}
	}

	@Override
	protected int getFragmentViewId() {
		return R.layout.leader_global_fragment;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Skipped until the first posted chart build has run, so a resume before any data arrives
		// does not build an empty chart.
		if (!isFirst) {
			initChart();
		}
	}
}
