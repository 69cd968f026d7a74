/*
 * Form screen for creating or editing a work ledger entry. An empty wdId extra means a new entry.
 * A non-empty one switches the title to edit mode and makes initData load the stored record into
 * the form through getDetail. Both footer buttons validate with checkForm and rebuild submitParams
 * from the form with status 1 (draft) or 2 (archive). They then pass it, with the image widget's
 * current and deleted images, to WorkDetailBo.saveWorkDetail. On resultCode 0 the list is flagged
 * for refresh and the list screen is opened.
 */
package cn.welravia.community.service.module.work;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.activity.BaseActivity;
import cn.welravia.community.service.common.bo.BaseVolleyBo;
import cn.welravia.community.service.common.bo.RequestParams;
import cn.welravia.community.service.common.dialog.AlertDialogUtils;
import cn.welravia.community.service.common.dialog.TipsToast;
import cn.welravia.community.service.common.http.BaseHttpTaskCallBack;
import cn.welravia.community.service.common.http.BaseRequestListener;
import cn.welravia.community.service.common.title.CommonTitleView;
import cn.welravia.community.service.common.title.DetailFooterView;
import cn.welravia.community.service.common.title.RequestParamsUtil;
import cn.welravia.community.service.common.widget.ExpandEditText;
import cn.welravia.community.service.common.widget.ExpandImageShow;
import cn.welravia.community.service.common.widget.ExpandSelectText;
import cn.welravia.community.service.config.ServiceUrlConfig;
import cn.welravia.community.service.tools.DataManager;
import cn.welravia.community.service.utils.DataMgr;
import cn.welravia.community.service.utils.DateUtils;
import cn.welravia.community.service.utils.ViewUtil;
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
 * 工作台帐-新增
 * 
 */
public class WorkDetailAddActivity extends BaseActivity {

	private CommonTitleView titleView;
	private ExpandSelectText wdType;
	private ExpandSelectText fillTimeStr;
	private ExpandEditText wdContent;
	private ExpandImageShow uploadImg;
	private DetailFooterView footerView;

	private LinearLayout baseLayout;
	private String wdId;
	private BaseVolleyBo baseVolleyBo;
	private WorkDetailBo bo;

	/**
	 * Shared by both buttons and cleared at the start of each click, so values from an earlier
	 * attempt, such as a draft status, are not carried into the next request.
	 */
	private Map<String, String> submitParams = new HashMap<String, String>();

	@Override
	protected void initComponents() {
		// A null or empty wdId means add mode. The same value later decides whether getDetail runs
		// and whether wdId is sent on save.
		wdId = getIntent().getStringExtra("wdId");
		titleView = (CommonTitleView) findViewById(R.id.titleView);
		if (StringUtil.isEmpty(wdId)) {
			titleView.setTitleText("工作台帐新增");
		} else {
			titleView.setTitleText("工作台帐修改");
		}

		wdType = (ExpandSelectText) findViewById(R.id.wdType);
		wdType.setSpinnerItem(DataManager.getInstance().getWdType());

		fillTimeStr = (ExpandSelectText) findViewById(R.id.fillTimeStr);
		wdContent = (ExpandEditText) findViewById(R.id.wdContent);

		uploadImg = (ExpandImageShow) findViewById(R.id.uploadImg);
		// uploadImg is set up with the common upload endpoint and module name. On save, its
		// getImas and getDelImage lists are handed to saveWorkDetail.
		uploadImg.setFileUploadUrl(ServiceUrlConfig.URL_REQUEST_COMMON_FILEUP_NEW);
		uploadImg.setModule("common");

		// 底部按钮
		footerView = (DetailFooterView) findViewById(R.id.footerView);
		footerView.setLeftButtonText("保存草稿");
		footerView.setLeftButtonOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener reads baseLayout and bo when clicked. Both are assigned at the end
				// of initComponents, which finishes before the user can click.
				if (checkForm()) {
					submitParams.clear();
					// Status 1 marks a draft. It is put before the form values, so a form field
					// named status would overwrite it. wdId is added last and only when editing,
					// so a new entry is saved without one.
					submitParams.put("status", "1");
					submitParams
							.putAll(ViewUtil.getValue(baseLayout));
					if (!StringUtil.isEmpty(wdId)) {
						submitParams.put("wdId", wdId);
					}
					bo.saveWorkDetail(
							new BaseHttpTaskCallBack(mContext) {

								@Override
								protected void onSuccess(String result) {
									// Any open alert is dismissed before parsing, so it closes
									// even when parsing throws.
									AlertDialogUtils.dismissAlert(mContext);
									try {
										BaseCommonResult commonResult = JsonUtil
												.getBaseCommonResult(result);
										JSONObject data = commonResult
												.getData();
										// Success requires resultCode to be exactly "0" inside
										// data; any other value, including a missing one, shows
										// the failure toast. On success the list is flagged for
										// refresh through DataMgr before WorkDetailListActivity is
										// started.
										if ("0".equals(JsonUtil.getValue(data,
												"resultCode"))) {
											TipsToast
													.makeSuccessTips(mContext,
															"保存草稿成功");
											DataMgr.getInstance()
													.setRefreshList(true);
											Intent intent = new Intent(mContext,
													WorkDetailListActivity.class);
											startActivity(intent);
										} else {
											TipsToast.makeTips(mContext, "保存草稿失败");
										}
									} catch (Exception e) {
										// Parsing failures are only logged, and the footer is set
										// visible so both buttons can be reached.
										e.printStackTrace();
										footerView.setVisibility(View.VISIBLE);
									}
								}
							}, submitParams, uploadImg.getImas(),
							uploadImg.getDelImage());
				}
			}
		});

		footerView.setRightButtonVisibility(View.VISIBLE);
		footerView.setRightButtonText("保存归档");
		footerView.setRightButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkForm()) {
					submitParams.clear();
					// Same flow as the draft button except for status 2 and the archive messages.
					// A change to one listener usually has to be repeated in the other.
					submitParams.put("status", "2");
					submitParams
							.putAll(ViewUtil.getValue(baseLayout));
					if (!StringUtil.isEmpty(wdId)) {
						submitParams.put("wdId", wdId);
					}
					bo.saveWorkDetail(
							new BaseHttpTaskCallBack(mContext) {

								@Override
								protected void onSuccess(String result) {
									AlertDialogUtils.dismissAlert(mContext);
									try {
										BaseCommonResult commonResult = JsonUtil
												.getBaseCommonResult(result);
										JSONObject data = commonResult
												.getData();
										if ("0".equals(JsonUtil.getValue(data,
												"resultCode"))) {
											TipsToast
													.makeSuccessTips(mContext,
															"保存归档成功");
											DataMgr.getInstance()
													.setRefreshList(true);
											Intent intent = new Intent(mContext,
													WorkDetailListActivity.class);
											startActivity(intent);
										} else {
											TipsToast.makeTips(mContext, "保存归档失败");
										}
									} catch (Exception e) {
										e.printStackTrace();
										footerView.setVisibility(View.VISIBLE);
									}
								}
							}, submitParams, uploadImg.getImas(),
							uploadImg.getDelImage());
				}
			}
		});

		baseLayout = (LinearLayout) findViewById(R.id.baseLayout);
		baseVolleyBo = new BaseVolleyBo(mContext);
		bo = new WorkDetailBo(mContext);
	}

	private void getDetail() {
		RequestParams requestParams = RequestParamsUtil
				.getRequestParamsWithPubParams(mContext);
		requestParams.put("wdId", wdId);
		baseVolleyBo.sendRequest(ServiceUrlConfig.URL_WORKDETAIL_DETAIL,
				requestParams, new BaseRequestListener(mContext, "数据获取") {

					@Override
					protected void onSuccess(String result) {
						try {
							BaseCommonResult commonResult = JsonUtil
									.getBaseCommonResult(result);
							JSONObject data = commonResult.getData();
							String domain = commonResult.getDomain();
							if (data.has("detail") && !data.isNull("detail")) {
								JSONObject detail = data
										.getJSONObject("detail");
								wdType.setSelectByValue(JsonUtil.getValue(
										detail, "wdType"));
								if (!StringUtil.isEmpty(JsonUtil.getValue(
										detail, "fillTime"))) {
									// fillTime arrives as a number and is shown as yyyy-MM-dd. A
									// non-numeric value makes Long.valueOf throw; the outer catch
									// logs it, and the rest of the form and the images are left
									// unfilled.
									String timeStr = DateUtils.getDate(Long
											.valueOf(JsonUtil.getValue(detail,
													"fillTime")), "yyyy-MM-dd");
									fillTimeStr.setValue(timeStr);
								}
								// The remaining fields are filled from detail by
								// ViewUtil.fillingPage; type and time are set explicitly just
								// above.
								ViewUtil.fillingPage(baseLayout, detail);
								// 图片
								if (data.has("attList")
										&& !data.isNull("attList")) {
									JSONArray attachment = data
											.getJSONArray("attList");
									if (attachment.length() > 0) {
										uploadImg.setVisibility(View.VISIBLE);
										// Each attachment becomes a map in the shape getNetImage
										// takes: the file name, the server path as uploadedUrl,
										// the response's domain, attachmentId as id, and fileId
										// fixed at "0". Two attachments give a two-element list.
										// An empty attList leaves the widget as it was.
										List<Map<String, String>> imgPathList = new ArrayList<Map<String, String>>();
										for (int i = 0; i < attachment.length(); i++) {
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
													.getValue(object,
															"attachmentId"));
											imageMap.put("fileId", "0");
											imgPathList.add(imageMap);
										}
										uploadImg.getNetImage(imgPathList);
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	protected void initData() {
		if (!StringUtil.isEmpty(wdId)) {
			getDetail();
		}
	}

	private boolean checkForm() {
		boolean flag = false;
		// Checks type, then time, then content, and shows a toast only for the first empty one.
		// Returns true only when all three are filled.
		if (StringUtil.isEmpty(wdType.getRealValue())) {
			TipsToast.makeTips(mContext, "请选择 类型");
		} else if (StringUtil.isEmpty(fillTimeStr.getValue())) {
			TipsToast.makeTips(mContext, "请选择 时间");
		} else if (StringUtil.isEmpty(wdContent.getValue())) {
			TipsToast.makeTips(mContext, "请输入 内容");
		} else {
			flag = true;
		}
		return flag;
	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.workdetail_add_activity;
	}

	@Override
	public void finish() {
		super.finish();
	}

}
