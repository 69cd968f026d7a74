/*
 * Shows one plan summary. initComponents reads the "wsId" extra, creates the request helper `bo`
 * and sets up the title bar with a hidden edit button. initData calls initBase, which posts wsId
 * to the detail URL and needs `bo` and the views from initComponents. On success the detail JSON
 * is rewritten in place: the type code becomes its label and fillTime becomes a date or "暂无".
 * ViewUtil.fillingPage then copies it into baseForm, the edit button appears only for status "1",
 * and any attachments go to picShow. onDestroy cancels requests on the same `bo`.
 */
package cn.welravia.community.service.module.work;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.bo.BaseVolleyBo;
import cn.welravia.community.service.common.bo.RequestParams;
import cn.welravia.community.service.common.dialog.AlertDialogUtils;
import cn.welravia.community.service.common.http.BaseRequestListener;
import cn.welravia.community.service.common.title.CommonTitleView;
import cn.welravia.community.service.common.title.RequestParamsUtil;
import cn.welravia.community.service.common.widget.ExpandImageShow;
import cn.welravia.community.service.config.ServiceUrlConfig;
import cn.welravia.community.service.tools.DataManager;
import cn.welravia.community.service.utils.DateUtils;
import cn.welravia.community.service.utils.ViewUtil;
import cn.welravia.community.service.utils.WidgetUtils;
import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.bo.BaseCommonResult;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 计划总结详情.
 * 
 */
public class WorkSumDetailActivity extends BaseActivity {
	// 计划总结ID
	private String wsId;
	// 照片展示
	private ExpandImageShow picShow;
	// volley 异步请求
	private BaseVolleyBo bo = null;
	// 标题
	private CommonTitleView title;
	// 基本信息表单
	private LinearLayout baseForm;

	@Override
	protected void initComponents() {
		// wsId is sent to the server and passed to the edit screen exactly as read, with no null
		// check.
		this.wsId = this.getIntent().getStringExtra("wsId");
		bo = new BaseVolleyBo(mContext);

		title = (CommonTitleView) findViewById(R.id.titlebar);
		title.setTitleText("计划总结详情");
		title.setRightButtonImage(R.drawable.head_edit_btn);
		// The edit button stays hidden until a loaded detail has status "1".
		title.setRightButtonVisibility(View.GONE);
		title.setRightButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Opens the add screen with this record's wsId, so it edits this summary rather
				// than creating a new one.
				Intent intent = new Intent(mContext, WorkSumAddActivity.class);
				intent.putExtra("wsId", wsId);
				startActivity(intent);
			}
		});

		picShow = (ExpandImageShow) findViewById(R.id.picShow);
		baseForm = (LinearLayout) findViewById(R.id.baseForm);
	}

	/**
	 * 初始化基本信息.
	 * 
	 */
	private void initBase() {
		AlertDialogUtils.showLoadingDialog(mContext);
		RequestParams params = RequestParamsUtil
				.getRequestParamsWithPubParams(mContext);
		params.put("wsId", this.wsId);

		bo.sendRequest(ServiceUrlConfig.URL_WORKSUM_DETAIL, params,
				new BaseRequestListener(mContext, "加载详情数据") {
					@Override
					protected void onSuccess(String json) {
						try {
							// The loading dialog is closed before any parsing, so it still closes
							// if a later step throws.
							AlertDialogUtils.dismissAlert(mContext);
							BaseCommonResult result = JsonUtil
									.getBaseCommonResult(json);
							String domain = result.getDomain();
							JSONObject data = result.getData();
							// A missing or null "detail" skips the whole fill, attachments
							// included, because attList is only read inside this block.
							if (data.has("detail") && !data.isNull("detail")) {
								JSONObject detail = data
										.getJSONObject("detail");
								String wsType = JsonUtil
										.getValue(detail, "wsType");
								// Swaps the type code for its label from the DataManager list that
								// WorkSumListActivity.fillData stores.
								detail.put("wsType", WidgetUtils.getTextFromList(
										DataManager.getInstance().getWsType(),
										wsType));
								// A non-numeric fillTime makes Long.valueOf throw; the catch below
								// then abandons the rest of the fill.
								if (!StringUtil.isEmpty(JsonUtil.getValue(
										detail, "fillTime"))) {
									detail.put(
											"fillTime",
											DateUtils
													.getDate(Long
															.valueOf(JsonUtil
																	.getValue(
																			detail,
																			"fillTime"))
															.longValue(),
															"yyyy-MM-dd"));
								} else {
									detail.put("fillTime", "暂无");
								}
								// This must run after the rewrites above so the form shows the
								// label and the formatted date, not the raw values.
								ViewUtil.fillingPage(baseForm, detail);

								String status = JsonUtil.getValue(detail, "status");
								//状态为1时，才展示编辑按钮
								if ("1".equals(status)) {
									title.setRightButtonVisibility(View.VISIBLE);
								}
								
								if (data.has("attList")
										&& !data.isNull("attList")) {
									JSONArray attachment = data
											.getJSONArray("attList");
									// An empty attList leaves picShow at its layout visibility.
									if (attachment.length() > 0) {
										picShow.setVisibility(View.VISIBLE);
										List<Map<String, String>> imgPathList = new ArrayList<Map<String, String>>();
										for (int i = 0; i < attachment.length(); i++) {
											// Each image map takes filePath as uploadedUrl,
											// attachId as id, the response's shared domain and a
											// fixed fileId of "0".
											Map<String, String> imageMap = new HashMap<String, String>();
											JSONObject object = (JSONObject) attachment
													.get(i);
											imageMap.put("fileName", JsonUtil
													.getValue(object, "fileName"));
											imageMap.put("uploadedUrl",
													JsonUtil.getValue(object,
															"filePath"));
											imageMap.put("domain", domain);
											imageMap.put("id", JsonUtil
													.getValue(object, "attachId"));
											imageMap.put("fileId", "0");
											imgPathList.add(imageMap);
										}
										picShow.getNetImage(imgPathList);
									}

								}
							}
						} catch (Exception e) {
							// Errors are only printed, so the form may be left partly filled.
							e.printStackTrace();
						}

					}
				});
	}

	// 数据初始化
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
		return R.layout.worksum_detail;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Cancels outstanding requests on the shared `bo` once the screen is destroyed.
		if (bo != null)
			bo.cancel();
	};

}
