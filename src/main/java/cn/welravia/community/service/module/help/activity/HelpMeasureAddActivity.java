/*
 * Lets the user add or edit one assistance measure for a household and save it to the server.
 * initComponents wires the form widgets. initData then fills them from the launching intent in
 * edit mode and fetches custom measure data into detail, which the name button forwards to a
 * picker screen. Saving takes two requests in order: isExist asks the server whether the household
 * already has this measure, and only a resultCode of "0" leads on to checkForm and then
 * submitData. A measure chosen elsewhere comes back through onActivityResult or onNewIntent, which
 * fill and lock the name and content fields and set idxCode.
 */
package cn.welravia.community.service.module.help.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.activity.BaseActivity;
import cn.welravia.community.service.common.bo.BaseVolleyBo;
import cn.welravia.community.service.common.bo.RequestParams;
import cn.welravia.community.service.common.dialog.SelectDateDailog;
import cn.welravia.community.service.common.dialog.TipsToast;
import cn.welravia.community.service.common.http.BaseRequestListener;
import cn.welravia.community.service.common.title.CommonAddBottomView;
import cn.welravia.community.service.common.title.CommonTitleView;
import cn.welravia.community.service.common.title.RequestParamsUtil;
import cn.welravia.community.service.common.widget.EXTextArea;
import cn.welravia.community.service.common.widget.ExpandSelectText;
import cn.welravia.community.service.common.widget.WidgetItem;
import cn.welravia.community.service.config.ServiceUrlConfig;
import cn.welravia.community.service.utils.DataMgr;
import cn.welravia.community.service.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * [帮扶措施添加] <br/>
 * 
 */
public class HelpMeasureAddActivity extends BaseActivity {

	/**
	 * One instance serves all three requests: custom data, existence check and save.
	 */
	private BaseVolleyBo baseVolleyBo;

	private CommonTitleView titleView;

	private CommonAddBottomView footerView;

	private EXTextArea measureName;

	private EXTextArea measureContent;

	private EXTextArea overview;

	private ExpandSelectText dateTime;

	private ExpandSelectText isSure;

	/**
	 * Set only in edit mode from the intent; when non-null it goes with both the check and the
	 * save request.
	 */
	private String hmId;

	/**
	 * Code of a predefined measure; when non-null it is sent with both requests and the name and
	 * content fields are locked.
	 */
	private String idxCode;

	private String registryId; // 贫困户ID

	/**
	 * JSON text of the "data" object from the custom-data request; stays null until that response
	 * arrives.
	 */
	private String detail;

	/**
	 * Today's date as yyyy-MM-dd, used to prefill the date when the user switches the landed
	 * selector to "是".
	 */
	private String nowTime;

	/**
	 * Created on first open and reused on every later open.
	 */
	private Dialog dialog = null; // 日期选择窗体

	@Override
	protected int getMainContentViewId() {
		return R.layout.activity_help_measure_add;
	}

	@Override
	protected void initComponents() {

		baseVolleyBo = new BaseVolleyBo(mContext);

		titleView = (CommonTitleView) findViewById(R.id.titleView);
		titleView.setTitleText("措施新增");

		footerView = (CommonAddBottomView) findViewById(R.id.footerView);
		// The save button only starts the existence check; validation and saving happen later,
		// inside that request's callback.
		footerView.setButtonOnCkickListen(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isExist();// 先查询是否存在该措施
			}
		});

		measureName = (EXTextArea) findViewById(R.id.measureName);
		measureName.setButtonClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes detail as it stands now, so it is still null if getCustomData has not yet
				// answered.
				Intent intent = new Intent(mContext,
						HelpMeasureItemTopActivity.class);
				intent.putExtra("detail", detail);
				startActivity(intent);
			}
		});

		measureContent = (EXTextArea) findViewById(R.id.measureContent);

		overview = (EXTextArea) findViewById(R.id.overview);

		// 是否已经落实
		isSure = (ExpandSelectText) findViewById(R.id.isSure);
		// The second argument is what getRealValue returns: "0" for 否, "1" for 是. The requests
		// send a landed date only when it is "1".
		List<WidgetItem> list = new ArrayList<WidgetItem>();
		WidgetItem item = new WidgetItem("否", "0");
		list.add(item);
		WidgetItem item1 = new WidgetItem("是", "1");
		list.add(item1);
		isSure.setSpinnerItem(list);
		// Choosing 是 shows the date prefilled with today. Choosing 否 hides, disables and empties
		// it. The listener reads dateTime, which is assigned below, but it runs only on a later
		// click.
		isSure.setAfterClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if ("1".equals(isSure.getRealValue())) {
					dateTime.setViewEnabled(true);
					dateTime.setValue(nowTime);
					dateTime.setVisibility(View.VISIBLE);
				} else {
					dateTime.setVisibility(View.GONE);
					dateTime.setViewEnabled(false);
					dateTime.setValue("");
				}
			}
		});

		// 时间控件
		dateTime = (ExpandSelectText) findViewById(R.id.dateTime);
		nowTime = DateUtils.getToday("yyyy-MM-dd");
		dateTime.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showDateDialog();
			}
		});
		// The date field stays disabled until 是 is chosen, either here or through the landed extra
		// in initData.
		dateTime.setViewEnabled(false);
	}

	/**
	 * 弹出落实时间选择框<br/>
	 *  
	 */
	private void showDateDialog() {
		// The current value seeds the dialog only when it is first created. Later opens show that
		// same instance. Save and clear both write the string the dialog hands back into the
		// field.
		String dateStr = dateTime.getValue();
		if (dialog == null) {
			dialog = new SelectDateDailog(mContext, dateStr,
					new SelectDateDailog.OnSaveClick() {

						@Override
						public void onSave(String string) {
							dateTime.setValue(string);
						}
					}, new SelectDateDailog.OnClearClick() {

						@Override
						public void onClear(String string) {
							dateTime.setValue(string);
						}
					});
		}
		dialog.show();
	}

	@Override
	protected void initData() {
		if (getIntent().getStringExtra("registryId") != null) {
			registryId = getIntent().getStringExtra("registryId");
		}
		// 编辑
		if (getIntent().getStringExtra("hmId") != null) {
			titleView.setTitleText("措施编辑");
			hmId = getIntent().getStringExtra("hmId");
			// A locked field still gets its value from the intent in the lines that follow.
			if (!"".equals(getIntent().getStringExtra("idxCode"))) { // 不为空，说明是从选择措施项带过来的，需要设置为不可编辑
				idxCode = getIntent().getStringExtra("idxCode");
				measureName.setTextEnabled(false);
				measureContent.setTextEnabled(false);
			}
			measureName.setTextValue(getIntent().getStringExtra("measureName"));
			measureContent.setTextValue(getIntent()
					.getStringExtra("measureContent"));
			overview.setTextValue(getIntent().getStringExtra("overview"));
			// The intent carries the date as yyyy/MM/dd; it is converted to yyyy-MM-dd, the format
			// of nowTime. A parse failure is only printed and leaves the field unchanged.
			if (!"".equals(getIntent().getStringExtra("landedDateStr"))) {
				try {
					String time = DateUtils.formatDate(getIntent()
							.getStringExtra("landedDateStr"), "yyyy/MM/dd",
							"yyyy-MM-dd");
					dateTime.setValue(time);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Matches the isSure click listener but keeps the loaded date instead of replacing it
			// with today.
			isSure.setDefaultValueByValue(getIntent().getStringExtra("landed"));
			if ("1".equals(getIntent().getStringExtra("landed"))) {
				dateTime.setViewEnabled(true);
				dateTime.setVisibility(View.VISIBLE);
			} else {
				dateTime.setValue("");
				dateTime.setVisibility(View.GONE);
			}
		} else { // 新增
			// A new measure starts as not landed, with the date hidden.
			isSure.setDefaultValueByValue("0");
			dateTime.setVisibility(View.GONE);
		}

		getCustomData(); // 获取自定义数据

	}

	/**
	 * 查询该贫困户是否已存在该措施，不存在则校验并提交<br/>
	 * 
	 *  
	 */
	private void isExist() {
		// Builds the same parameters as submitData. For example, landed "1" sends landed=1 with
		// the picked date, and anything else sends landed=0 with an empty date.
		RequestParams params = RequestParamsUtil
				.getRequestParamsWithPubParams(mContext);
		if (hmId != null) {
			params.put("hmId", hmId);
		}
		if (idxCode != null) {
			params.put("idxCode", idxCode);
		}
		params.put("rgPoorHoldId", registryId);
		params.put("measureName", measureName.getTextValue());
		params.put("measureContent", measureContent.getTextValue());
		if ("1".equals(isSure.getRealValue())) {
			params.put("landedDateStr", dateTime.getValue());
			params.put("landed", isSure.getRealValue());
		} else {
			params.put("landed", "0");
			params.put("landedDateStr", "");
		}
		params.put("overview", overview.getTextValue());
		baseVolleyBo.sendRequest(ServiceUrlConfig.URL_HELP_JZFP_MEASURE_CHECK,
				params, new BaseRequestListener(mContext) {

					@Override
					protected void onSuccess(String json) {
						try {
							JSONObject jsonObject = new JSONObject(json);
							String resultCode = jsonObject.getJSONObject("data")
									.getString("resultCode");
							// "0" means no such measure exists yet, so the form is validated and
							// saved. Other codes and JSON errors show nothing.
							if ("0".equals(resultCode)) {
								if (checkForm()) {
									submitData();
								}
							} else if ("1".equals(resultCode)) {
								TipsToast
										.makeTips(mContext, "该贫困户已经存在这个类型的措施");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

	}

	/**
	 * 校验表单数据是否有误<br/>
	 * 
	 * @return
	 */
	private boolean checkForm() {
		// Checks run in order, and the first failure shows its toast and returns false. The date
		// check compares the displayed label "是", and it treats both an empty value and "暂无" as
		// missing.
		if ("".equals(measureName.getTextValue())) {
			TipsToast.makeTips(mContext, "措施名称不能为空");
			return false;
		} else if ("".equals(measureContent.getTextValue())) {
			TipsToast.makeTips(mContext, "措施内容不能为空");
			return false;
		} else if ("是".equals(isSure.getValue())
				&& ("".equals(dateTime.getValue()) || "暂无"
						.equals(dateTime.getValue()))) {
			TipsToast.makeTips(mContext, "落实时间不能为空");
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 获取自定义数据<br/>
	 *
	 */
	private void getCustomData() {
		RequestParams params = RequestParamsUtil
				.getRequestParamsWithPubParams(mContext);
		baseVolleyBo.sendRequest(ServiceUrlConfig.URL_HELP_JZFP_MEASURE_CUSTOM,
				params, new BaseRequestListener(mContext) {

					@Override
					protected void onSuccess(String json) {
						try {
							JSONObject jsonObjct = new JSONObject(json);
							// A null or missing "data" leaves detail as it was.
							if (!jsonObjct.isNull("data")) {
								JSONObject data = jsonObjct
										.getJSONObject("data");
								detail = data.toString();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 提交表单数据<br/>
	 * 
	 */
	private void submitData() {
		RequestParams params = RequestParamsUtil
				.getRequestParamsWithPubParams(mContext);
		if (hmId != null) {
			params.put("hmId", hmId);
		}
		if (idxCode != null) {
			params.put("idxCode", idxCode);
		}
		params.put("rgPoorHoldId", registryId);
		params.put("measureName", measureName.getTextValue());
		params.put("measureContent", measureContent.getTextValue());
		if ("1".equals(isSure.getRealValue())) {
			params.put("landedDateStr", dateTime.getValue());
			params.put("landed", isSure.getRealValue());
		} else {
			params.put("landed", "0");
			params.put("landedDateStr", "");
		}
		params.put("overview", overview.getTextValue());
		baseVolleyBo.sendRequest(ServiceUrlConfig.URL_HELP_JZFP_MEASURE_SAVE,
				params, new BaseRequestListener(mContext) {

					@Override
					protected void onSuccess(String json) {
						try {
							JSONObject jsonObject = new JSONObject(json);
							String resultCode = jsonObject.getJSONObject("data")
									.getString("resultCode");
							// On success it raises the shared refresh flag in DataMgr and closes
							// the screen. Any other code shows the failure toast.
							if ("0".equals(resultCode)) {
								TipsToast.makeTips(mContext, "保存成功");
								DataMgr.getInstance().setRefreshList(true);
								finish();
							} else {
								TipsToast.makeTips(mContext, "保存失败");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only request code 1 with result data is handled. The picked index fills and locks the
		// name and content fields, and its code becomes idxCode for the next check and save.
		if (data != null && requestCode == 1) {

			// 设置措施名和措施内容

			measureName.setTextValue(data.getStringExtra("indexName"));
			measureContent.setTextValue(data.getStringExtra("indexExplain"));
			measureName.setTextEnabled(false);
			measureContent.setTextEnabled(false);

			// 设置措施ID
			idxCode = data.getStringExtra("indexCode");
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this intent. The form changes only when
		// indexCode is present, using the same keys that HelpMeasureItemDetailActivity sends.
		setIntent(intent);
		if (intent.getStringExtra("indexCode") != null) {

			// 设置措施名和措施内容

			measureName.setTextValue(intent.getStringExtra("indexName"));
			measureContent.setTextValue(intent.getStringExtra("indexExplain"));
			measureName.setTextEnabled(false);
			measureContent.setTextEnabled(false);
			// 设置措施ID
			idxCode = intent.getStringExtra("indexCode");
		}
	}

}
