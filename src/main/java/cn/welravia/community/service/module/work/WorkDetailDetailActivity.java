/*
 * Read-only view of one work ledger entry identified by the wdId extra. initData calls initBase,
 * which shows a loading dialog and requests the record. It turns the type code and fill time into
 * display text before passing the detail to ViewUtil.fillingPage, and lists any attachments in
 * picShow. The edit button stays hidden unless the record's status is 1, and it opens
 * WorkDetailAddActivity with the same wdId. onDestroy cancels the request helper.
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
 * 工作台帐-台帐详情
 * 
 */
public class WorkDetailDetailActivity extends BaseActivity {

	private CommonTitleView title;
	private ExpandImageShow picShow;
	private LinearLayout baseForm;
	private String wdId;

	private BaseVolleyBo bo = null;

	@Override
	protected void initComponents() {
		wdId = getIntent().getStringExtra("wdId");
		bo = new BaseVolleyBo(mContext);
		title = (CommonTitleView) findViewById(R.id.titlebar);
		title.setTitleText("工作台帐详情");
		// The edit button starts hidden and is shown by initBase only for status 1 records, so
		// records with any other status get no edit button here.
		title.setRightButtonImage(R.drawable.head_edit_btn);
		title.setRightButtonVisibility(View.GONE);
		title.setRightButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, WorkDetailAddActivity.class);
				intent.putExtra("wdId", wdId);
				startActivity(intent);
			}
		});

		picShow = (ExpandImageShow) findViewById(R.id.picShow);
		baseForm = (LinearLayout) findViewById(R.id.baseForm);

	}

	private void initBase() {
		AlertDialogUtils.showLoadingDialog(mContext);
		RequestParams requestParams = RequestParamsUtil
				.getRequestParamsWithPubParams(mContext);
		requestParams.put("wdId", wdId);
		bo.sendRequest(ServiceUrlConfig.URL_WORKDETAIL_DETAIL, requestParams,
				new BaseRequestListener(mContext, "加载详情数据") {

					@Override
					protected void onSuccess(String result) {
						try {
							// Dismissed inside the try before parsing, so the dialog closes even
							// when the response cannot be parsed.
							AlertDialogUtils.dismissAlert(mContext);
							BaseCommonResult commonResult = JsonUtil
									.getBaseCommonResult(result);
							String domain = commonResult.getDomain();
							JSONObject data = commonResult.getData();
							if (data.has("detail") && !data.isNull("detail")) {
								JSONObject detail = data
										.getJSONObject("detail");
								String wdType = JsonUtil.getValue(detail, "wdType");
								// The raw type code in detail is replaced by its display text from
								// DataManager's type list, so fillingPage shows the label instead
								// of the code. The add screen instead selects by the raw code.
								detail.put("wdType", WidgetUtils.getTextFromList(DataManager.getInstance().getWdType(), wdType));
								if (!StringUtil.isEmpty(JsonUtil.getValue(detail, "fillTime"))) {
									// A numeric fillTime becomes yyyy-MM-dd, and an empty one
									// shows 暂无. A non-numeric value makes Long.valueOf throw; the
									// catch logs it, and nothing below is filled.
									detail.put("fillTime", DateUtils.getDate(Long.valueOf(JsonUtil.getValue(detail, "fillTime")), "yyyy-MM-dd"));
								} else {
									detail.put("fillTime", "暂无");
								}
								ViewUtil.fillingPage(baseForm, detail);
								String status = JsonUtil.getValue(detail, "status");
								// Status 1 is the value the add screen's draft button writes.
								if("1".equals(status)){
									title.setRightButtonVisibility(View.VISIBLE);
								}
								// 图片
								if (data.has("attList")
										&& !data.isNull("attList")) {
									JSONArray attachment = data
											.getJSONArray("attList");
									if (attachment.length() > 0) {
										picShow.setVisibility(View.VISIBLE);
										// Attachments are mapped into the same map shape the add
										// screen builds, with id read from attachId. An empty
										// attList leaves picShow as it was.
										List<Map<String, String>> imgPathList = new ArrayList<Map<String, String>>();
										for (int i = 0; i < attachment.length(); i++) {
											Map<String, String> imageMap = new HashMap<String, String>();
											JSONObject object = (JSONObject) attachment.get(i);
											imageMap.put("fileName", JsonUtil.getValue(object, "fileName"));
											imageMap.put("uploadedUrl", JsonUtil.getValue(object, "filePath"));
											imageMap.put("domain", domain);
											imageMap.put("id", JsonUtil.getValue(object, "attachId"));
											imageMap.put("fileId", "0");
											imgPathList.add(imageMap);
										}
										picShow.getNetImage(imgPathList);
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
		initBase();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.workdetail_detail;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Calls cancel on the request helper when the screen is destroyed. The null check covers
		// destruction before initComponents assigned it.
		if (bo != null)
			bo.cancel();
	}
}
