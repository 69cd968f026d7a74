/*
 * Shows one visit record in read-only form. initComponents binds the title, the image strip and
 * two text rows, and reads the "visitId" extra. It then calls doSpecial to adjust rows for the
 * area in Constant.APP_AREA. initData calls initBase, which shows a loading dialog and posts
 * visitId to the detail URL. On success, three coded fields are swapped for text looked up in
 * lists sent in the same response, the record fills the baseForm layout, and any attachments are
 * passed to the image widget.
 */
package cn.welravia.community.service.module.interview.activity;

import android.view.View;
import android.view.ViewGroup;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.bo.BaseVolleyBo;
import cn.welravia.community.service.common.bo.RequestParams;
import cn.welravia.community.service.common.dialog.AlertDialogUtils;
import cn.welravia.community.service.common.http.BaseRequestListener;
import cn.welravia.community.service.common.title.CommonTitleView;
import cn.welravia.community.service.common.title.RequestParamsUtil;
import cn.welravia.community.service.common.widget.ExpandImageShow;
import cn.welravia.community.service.common.widget.ExpandText;
import cn.welravia.community.service.config.Constant;
import cn.welravia.community.service.config.ServiceUrlConfig;
import cn.welravia.community.service.utils.ViewUtil;
import cn.welravia.community.service.utils.WidgetUtils;
import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.bo.BaseCommonResult;
import cn.welravia.wisdom.base.tools.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 走访详情页面
 */
public class InterviewDetailActivity extends BaseActivity {

	private CommonTitleView title;
	private ExpandImageShow picShow;
	/**
	 * Created in initComponents, used by initBase and cancelled in onDestroy; the null check there
	 * covers a destroy that happens before initComponents has run.
	 */
	private BaseVolleyBo bo = null;
	private String visitId;

	private ExpandText measureState;
	private ExpandText solveProblem;

	@Override
	protected void initComponents() {
		bo = new BaseVolleyBo(mContext);
		title = (CommonTitleView) findViewById(R.id.titlebar);
		title.setTitleText("走访详情");
		title.setRightButtonVisibility(View.GONE);
		picShow = (ExpandImageShow) findViewById(R.id.picShow);
		// Null when the launching intent has no "visitId" extra; initBase sends it unchanged.
		visitId = getIntent().getStringExtra("visitId");
		measureState = (ExpandText) findViewById(R.id.measureState);
		solveProblem = (ExpandText) findViewById(R.id.solveProblem);

		// Must run after measureState and solveProblem are assigned, because three of the area
		// branches use them.
		this.doSpecial();
	}

	// 按区域调整页面
	private void doSpecial() {
		// 苏州
		if (Constant.APP_AREA.equals(Constant.Area.SUZHOU)) {
			// Looked up locally because only the Suzhou branch touches this row.
			ExpandText limitTime = (ExpandText) findViewById(R.id.limitTime);
			limitTime.setVisibility(View.GONE);
		}
		// 玉林
		else if (Constant.APP_AREA.equals(Constant.Area.YULIN)) {
			measureState.setText("走访内容");
		}
		// 盐山
		else if (Constant.APP_AREA.equals(Constant.Area.YANSHAN)) {
			solveProblem.setVisibility(View.VISIBLE);
		}
		// 天鹅
		else if (Constant.APP_AREA.equals(Constant.Area.TIANE)) {
			solveProblem.setText("联系贫困生情况");
			solveProblem.setVisibility(View.VISIBLE);
		}
	}

	private void initBase() {

		AlertDialogUtils.showLoadingDialog(mContext);

		RequestParams params = RequestParamsUtil
				.getRequestParamsWithPubParams(mContext);
		params.put("visitId", visitId);

		bo.sendRequest(ServiceUrlConfig.URL_VISITRECORD_DETAIL, params,
				new BaseRequestListener(mContext, "加载详情数据") {
					@Override
					protected void onSuccess(String json) {
						try {
							// Dismissed before any parsing, so the dialog closes even when the
							// code below throws into the catch.
							AlertDialogUtils.dismissAlert(mContext);

							BaseCommonResult result = JsonUtil
									.getBaseCommonResult(json);

							JSONObject rootdata = result.getData();
							if (rootdata.has("visitrecord")
									&& !rootdata.isNull("visitrecord")) {
								JSONObject data = rootdata
										.getJSONObject("visitrecord");

								data.put(
										"poorHoldCN",
										JsonUtil.getValue(data, "poorHoldCN"));
								// The record's povertyLevel code is replaced by its text from the
								// root-level "povertyLevel" list. visitType and poorHoldEval
								// follow the same pattern, but their lists sit under the
								// lower-case keys "visittype" and "poorholdeval".
								String povertyLevel = WidgetUtils
										.getTextFromList(
												WidgetUtils
														.getListFromJSONObject(
																result.getData(),
																"povertyLevel"),
												JsonUtil.getValue(data,
														"povertyLevel"));
								data.put("povertyLevel", povertyLevel);
								String visitType = WidgetUtils.getTextFromList(
										WidgetUtils.getListFromJSONObject(
												result.getData(), "visittype"),
										JsonUtil.getValue(data, "visitType"));
								data.put("visitType", visitType);

								String poorHoldEval = WidgetUtils
										.getTextFromList(
												WidgetUtils
														.getListFromJSONObject(
																result.getData(),
																"poorholdeval"),
												JsonUtil.getValue(data,
														"poorHoldEval"));
								data.put("poorHoldEval", poorHoldEval);
								ViewGroup baseForm = (ViewGroup) findViewById(R.id.baseForm);
								// Runs after the three replacements, so the form receives the
								// substituted values rather than the raw codes.
								ViewUtil.fillingPage(baseForm, data);

							}

							// Read once and copied into every image map below.
							String domain = result.getDomain();
							if (rootdata.has("Attachment")
									&& !rootdata.isNull("Attachment")) {
								JSONArray Attachment = rootdata
										.getJSONArray("Attachment");
								// picShow is made visible only when the array has at least one
								// entry; otherwise it keeps its visibility from the layout.
								if (Attachment.length() > 0) {
									picShow.setVisibility(View.VISIBLE);

									List<Map<String, String>> imgPathList = new ArrayList<Map<String, String>>();
									for (int i = 0; i < Attachment.length(); i++) {
										Map<String, String> imageMap = new HashMap<String, String>();
										JSONObject object = (JSONObject) Attachment
												.get(i);
										imageMap.put("fileName", JsonUtil
												.getValue(object, "fileName"));
										// The server's "filePath" is passed on as "uploadedUrl",
										// and every image gets the fixed fileId "0".
										imageMap.put("uploadedUrl", JsonUtil
												.getValue(object, "filePath"));
										imageMap.put("domain", domain);
										imageMap.put("id", JsonUtil.getValue(
												object, "attachId"));
										imageMap.put("fileId", "0");
										imgPathList.add(imageMap);
									}
									picShow.getNetImage(imgPathList);
								}
							}
						} catch (Exception e) {
							// A failure is only printed; the loading dialog has already been
							// dismissed if parsing reached that point.
							e.printStackTrace();
						}
					}
				});

	}

	@Override
	protected void initData() {
		initBase();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.interview_detail;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (bo != null) {
			// Cancels requests still pending on bo when the page is torn down.
			bo.cancel();
		}
	}

}
