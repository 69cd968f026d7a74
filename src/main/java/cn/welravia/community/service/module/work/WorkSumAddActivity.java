/*
 * Form for creating or editing a plan summary. initComponents reads wsId from the intent, binds
 * the type, date, content and image widgets, and wires two footer buttons. initData loads the
 * existing record through getDetail only when wsId is set. Both buttons run checkForm, rebuild
 * submitParams with status "1" (draft) or "2" (archive), all values ViewUtil collects from
 * baseLayout, and wsId when editing. They pass these, with the new and deleted images, to
 * WorkDetailBo.saveWorkSum. A resultCode of "0" sets DataMgr's refresh flag and opens
 * WorkSumListActivity.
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
 * 计划总结新增/修改
 */
public class WorkSumAddActivity extends BaseActivity {

	/**
	 * Container whose fields ViewUtil.getValue reads when saving and ViewUtil.fillingPage fills
	 * from the detail JSON.
	 */
	private LinearLayout baseLayout;

	// HTTP
	private BaseVolleyBo baseVolleyBo;

	// 类型
	private ExpandSelectText wsType;

	// 记录日期
	private ExpandSelectText fillTimeStr;

	// 内容
	private ExpandEditText wsContent;

	// 图片
	private ExpandImageShow uploadImg;

	private DetailFooterView footerView;

	// 工作台帐业务
	private WorkDetailBo bo;

	/**
	 * Shared by both save buttons and rebuilt on every click.
	 */
	private Map<String, String> submitParams = new HashMap<String, String>();

	/**
	 * Empty or absent means a new record; otherwise it is the record being edited, and it selects
	 * the title, triggers loading and is sent back on save.
	 */
	private String wsId;

	private CommonTitleView titleView;

	@Override
	protected void initComponents() {
		wsId = getIntent().getStringExtra("wsId");

		titleView = (CommonTitleView) findViewById(R.id.titleView);

		if (StringUtil.isEmpty(wsId)) {
			titleView.setTitleText("计划总结新增");
		} else {
			titleView.setTitleText("计划总结修改");
		}

		wsType = (ExpandSelectText) findViewById(R.id.wsType);
		// Options are read once from DataManager's cached wsType list, as stored before this
		// screen opened.
		wsType.setSpinnerItem(DataManager.getInstance().getWsType());

		fillTimeStr = (ExpandSelectText) findViewById(R.id.fillTimeStr);

		wsContent = (ExpandEditText) findViewById(R.id.wsContent);

		uploadImg = (ExpandImageShow) findViewById(R.id.uploadImg);

		// Images upload to the common file endpoint under module "common".
		uploadImg.setFileUploadUrl(ServiceUrlConfig.URL_REQUEST_COMMON_FILEUP_NEW);
		uploadImg.setModule("common");

		footerView = (DetailFooterView) findViewById(R.id.footerView);

		footerView.setLeftButtonText("保存草稿");
		footerView.setLeftButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkForm()) {
					// Clearing drops keys from an earlier attempt. status goes in before putAll,
					// so a "status" key from baseLayout would replace it. wsId goes in last and
					// wins over any collected wsId.
					submitParams.clear();
					submitParams.put("status", "1");
					submitParams.putAll(ViewUtil.getValue(baseLayout));
					if (!StringUtil.isEmpty(wsId)) {
						submitParams.put("wsId", wsId);
					}
					bo.saveWorkSum(new BaseHttpTaskCallBack(mContext) {
						@Override
						protected void onSuccess(String json) {
							AlertDialogUtils.dismissAlert(mContext);
							try {
								// 是否执行成功
								BaseCommonResult baseCommonResult = JsonUtil
										.getBaseCommonResult(json);
								JSONObject root = baseCommonResult.getData();
								String resultCode = JsonUtil.getValue(root,
										"resultCode");

								if ("0".equals(resultCode)) {
									TipsToast
											.makeSuccessTips(mContext, "保存草稿成功");
									DataMgr.getInstance().setRefreshList(true);
									Intent intent = new Intent(mContext,
											WorkSumListActivity.class);
									startActivity(intent);
								} else {
									TipsToast.makeTips(mContext, "保存草稿失败");
								}
							} catch (Exception e) {
								e.printStackTrace();
								// A parse failure only shows the footer again and gives no tip.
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
					// Same flow as the draft button, except status "2" and the archive messages.
					submitParams.put("status", "2");
					submitParams.putAll(ViewUtil.getValue(baseLayout));
					if (!StringUtil.isEmpty(wsId)) {
						submitParams.put("wsId", wsId);
					}
					bo.saveWorkSum(new BaseHttpTaskCallBack(mContext) {
						@Override
						protected void onSuccess(String json) {
							AlertDialogUtils.dismissAlert(mContext);
							try {
								// 是否执行成功
								BaseCommonResult baseCommonResult = JsonUtil
										.getBaseCommonResult(json);
								JSONObject root = baseCommonResult.getData();
								String resultCode = JsonUtil.getValue(root,
										"resultCode");

								if ("0".equals(resultCode)) {
									TipsToast
											.makeSuccessTips(mContext, "保存归档成功");
									DataMgr.getInstance().setRefreshList(true);
									Intent intent = new Intent(mContext,
											WorkSumListActivity.class);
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

		// baseLayout is bound after the listeners, which read it only when clicked.
		baseLayout = (LinearLayout) findViewById(R.id.baseLayout);

		baseVolleyBo = new BaseVolleyBo(mContext);

		// getDetail uses baseVolleyBo, so initComponents must have run before initData loads a
		// record.
		bo = new WorkDetailBo(mContext);
	}

	/**
	 * 获取详情信息
	 */
	private void getDetail() {
		RequestParams params = RequestParamsUtil
				.getRequestParamsWithPubParams(mContext);
		// The detail is fetched by wsId; on success the form is filled from data.detail, and from
		// data.attList when present.
		params.put("wsId", wsId);
		baseVolleyBo.sendRequest(ServiceUrlConfig.URL_WORKSUM_DETAIL, params,
				new BaseRequestListener(mContext, "数据获取") {
					@Override
					protected void onSuccess(String json) {
						try {
							BaseCommonResult baseCommonResult = JsonUtil
									.getBaseCommonResult(json);
							JSONObject root = baseCommonResult.getData();

							// The response's domain is attached to each image map so stored file
							// paths can be loaded.
							String domain = baseCommonResult.getDomain();

							if (root.has("detail")
									&& !root.isNull("detail")) {
								JSONObject detail = root
										.getJSONObject("detail");

								// Type and date are set by hand before fillingPage. The date
								// arrives as a long timestamp and is shown as yyyy-MM-dd.
								wsType.setSelectByValue(JsonUtil.getValue(
										detail, "wsType"));
								if (!StringUtil.isEmpty(JsonUtil.getValue(
										detail, "fillTime"))) {
									String timeStr = DateUtils
											.getDate(
													Long.valueOf(JsonUtil.getValue(
															detail, "fillTime")), "yyyy-MM-dd");
									fillTimeStr.setValue(timeStr);
								}

								ViewUtil.fillingPage(baseLayout, detail);

								if (root.has("attList")
										&& !root.isNull("attList")) {
									JSONArray attachment = root
											.getJSONArray("attList");
									// The image widget is shown and filled only when attList has
									// at least one entry. filePath becomes uploadedUrl, and fileId
									// is always "0" for server images.
									if (attachment.length() > 0) {
										uploadImg
												.setVisibility(View.VISIBLE);
										List<Map<String, String>> imgPathList = new ArrayList<Map<String, String>>();
										for (int i = 0; i < attachment.length(); i++) {
											Map<String, String> imageMap = new HashMap<String, String>();
											JSONObject object = (JSONObject) attachment
													.get(i);
											imageMap.put("fileName", JsonUtil
													.getValue(object, "fileName"));
											imageMap.put("uploadedUrl", JsonUtil
													.getValue(object, "filePath"));
											imageMap.put("domain", domain);
											imageMap.put("id", JsonUtil
													.getValue(object, "attachmentId"));// 服务器上图片id
											imageMap.put("fileId", "0");
											imgPathList.add(imageMap);
										}
										uploadImg
										.getNetImage(imgPathList);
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
		if (!StringUtil.isEmpty(wsId)) {
			getDetail();
		}
	}

	/**
	 * Fields are checked in order and only the first missing one gets a tip. For example, with a
	 * type chosen and no date, it shows the time tip and returns false without checking content.
	 */
	private boolean checkForm() {
		boolean result = false;

		if (StringUtil.isEmpty(wsType.getRealValue())) {
			TipsToast.makeTips(mContext, "请选择 类型");
		} else if (StringUtil
				.isEmpty(fillTimeStr.getValue())) {
			TipsToast.makeTips(mContext, "请选择 时间");
		} else if (StringUtil.isEmpty(wsContent.getValue())) {
			TipsToast.makeTips(mContext, "请输入 内容");
		} else {
			result = true;
		}

		return result;
	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.worksum_add_activity;
	}

	@Override
	public void finish() {
		// Only delegates to the base finish, with no exit animation here.
		super.finish();
	}

}
