/*
 * Records a visit to a poor household and uploads it with photos. initComponents binds the form
 * and applies per-area differences, and initData loads the visit types from the server and fills
 * in the feedback choices. Tapping the household field opens PoorSearchDialogActivity for a
 * result; onActivityResult stores registryId, registryName and recYear, and getDetail then
 * refreshes the poverty status from the detail endpoint. Submitting runs checkForm, gathers all
 * fields into submitParams and sends them with the images through VisitBo. Only resultCode "0"
 * counts as success, which sets the list refresh flag and opens InterviewListActivity.
 */
package cn.welravia.community.service.module.interview.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welravia.common.utils.AppContextUtil;
import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.activity.BaseActivity;
import cn.welravia.community.service.common.bo.BaseVolleyBo;
import cn.welravia.community.service.common.bo.RequestParams;
import cn.welravia.community.service.common.dialog.AlertDialogUtils;
import cn.welravia.community.service.common.dialog.TipsToast;
import cn.welravia.community.service.common.http.BaseHttpTaskCallBack;
import cn.welravia.community.service.common.http.BaseRequestListener;
import cn.welravia.community.service.common.title.CommonAddBottomView;
import cn.welravia.community.service.common.title.CommonTitleView;
import cn.welravia.community.service.common.title.RequestParamsUtil;
import cn.welravia.community.service.common.widget.ExpandEditText;
import cn.welravia.community.service.common.widget.ExpandEditTextVoice;
import cn.welravia.community.service.common.widget.ExpandImageShow;
import cn.welravia.community.service.common.widget.ExpandSelectText;
import cn.welravia.community.service.common.widget.WidgetItem;
import cn.welravia.community.service.config.Constant;
import cn.welravia.community.service.config.ServiceUrlConfig;
import cn.welravia.community.service.module.poor.activity.PoorSearchDialogActivity;
import cn.welravia.community.service.module.visit.bo.VisitBo;
import cn.welravia.community.service.utils.DataMgr;
import cn.welravia.community.service.utils.DateUtils;
import cn.welravia.community.service.utils.ViewUtil;
import cn.welravia.community.service.utils.WidgetUtils;
import cn.welravia.wisdom.base.bo.BaseCommonResult;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 新增贫困户走访
 */
public class InterviewAddActivity extends BaseActivity {
	/* 标题栏 */
	private CommonTitleView titleView;
	private CommonAddBottomView footerView;
	/* 新增页面控件 */
	private LinearLayout detailLayout;
	private ExpandSelectText holdNo;
	private TextView poorHoldCN;
	private TextView overcomePovertyLimitTime;
	private ExpandEditText visitTimeStr;
	private ExpandSelectText visittype;
	private ExpandSelectText isfeedback;
	private ExpandEditTextVoice measureState;
	private ExpandEditTextVoice solveProblem;
	/* 上传图片 */
	private ExpandImageShow uploadImg;
	/* 联网 */
	private BaseVolleyBo baseVolleyBo; 
	private VisitBo bo;
	
	/**
	 * Request code that ties the household picker launch to its handling in onActivityResult.
	 */
	protected static final int POOR_SEARCH_CODE = 200; //选择贫困户
	
	private String registryId;
	private String registryName;
	/**
	 * Set only from the picker result, so it is null until a household is chosen and the first
	 * picker launch passes no year.
	 */
	private String recYear;
	private LinearLayout state;
	/**
	 * Optional id from the launching intent; it is sent as checkId only when present.
	 */
	private String checkId;
	private LinearLayout overcomePovertyLimitTimeLayout;
	
	/* 最终上传的数据 */
	private Map<String, String> submitParams = new HashMap<String, String>();
	@Override
	protected void initComponents() {
		titleView = (CommonTitleView) findViewById(R.id.titleView);
		titleView.setTitleText("走访登记");
		
		footerView = (CommonAddBottomView) findViewById(R.id.footerView);
		footerView.setButtonText("提 交");
		footerView.setButtonColor(R.drawable.button_red);
		footerView.setButtonOnCkickListen(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkForm()) {
					// The submit button is hidden while the request runs to block a second
					// submission; it is shown again on a failure code or a parse error.
					footerView.setVisibility(View.GONE);
					AlertDialogUtils.showLoadingDialog(mContext, "数据上报中...");
					
					// Layout values are gathered first and the household and user fields are put
					// afterwards, so these replace any form entries with the same keys.
					getAllFields();
					submitParams.put("registryId", registryId);
					submitParams.put("registryName", registryName);
					submitParams.put("recYear", recYear);
					submitParams.put("visitUser", AppContextUtil.getValue(mContext, "userId"));
					submitParams.put("visitUserName", AppContextUtil.getValue(mContext, "partyName"));
					bo.saveVisitRecords(new BaseHttpTaskCallBack(mContext){
						@Override
						protected void onSuccess(String json) {
							AlertDialogUtils.dismissAlert(mContext);
							
							try {
								JSONObject obj = new JSONObject(json);
								// The result code sits inside the data object; any code other than
								// "0" is treated as failure.
								JSONObject obj2 = obj.getJSONObject("data");
								String resultCode = obj2.getString("resultCode");
								if ("0".equals(resultCode)) {
									TipsToast.makeTips(mContext, "上报成功");
									// Sets the shared refresh flag in DataMgr before opening
									// InterviewListActivity.
									DataMgr.getInstance().setRefreshList(true);
									
									Intent intent = new Intent(mContext, InterviewListActivity.class);
									startActivity(intent);
								} else {
									TipsToast.makeTips(mContext, "上报失败");
									footerView.setVisibility(View.VISIBLE);
								}
							} catch (Exception e) {
								e.printStackTrace();
								footerView.setVisibility(View.VISIBLE);
							}
						}
					}, submitParams, uploadImg.getImas());
				}
			}
		});
		
		detailLayout = (LinearLayout)findViewById(R.id.detailLayout);
		holdNo = (ExpandSelectText)detailLayout.findViewById(R.id.holdNo);
		holdNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, PoorSearchDialogActivity.class);
				intent.putExtra("recYear", recYear);
				intent.putExtra("fromModule", "interviewAdd");
				// Passes the current recYear and a module tag; the chosen household comes back
				// through onActivityResult with POOR_SEARCH_CODE.
				startActivityForResult(intent, POOR_SEARCH_CODE);
			}
		});
		poorHoldCN = (TextView)detailLayout.findViewById(R.id.poorHoldCN);
		overcomePovertyLimitTime = (TextView)detailLayout.findViewById(R.id.overcomePovertyLimitTime);
		overcomePovertyLimitTimeLayout = (LinearLayout)detailLayout.findViewById(R.id.overcomePovertyLimitTimeLayout);
		
		visitTimeStr = (ExpandEditText)detailLayout.findViewById(R.id.visitTimeStr);
		// Visit time defaults to the current time in yyyy-MM-dd HH:mm form.
		visitTimeStr.setValue(DateUtils.getToday("yyyy-MM-dd HH:mm"));
		visittype = (ExpandSelectText)detailLayout.findViewById(R.id.visitType);
		isfeedback = (ExpandSelectText)detailLayout.findViewById(R.id.isfeedback);
		measureState = (ExpandEditTextVoice)detailLayout.findViewById(R.id.measureState);
		solveProblem = (ExpandEditTextVoice)detailLayout.findViewById(R.id.solveProblem);
		
		uploadImg = (ExpandImageShow)findViewById(R.id.uploadImg);
		if (Constant.APP_AREA == Constant.Area.XINJIANG) {
			/* 新疆项目取消水印 */
			uploadImg.setHasWaterMark(false);
		}
		uploadImg.setFileUploadUrl(ServiceUrlConfig.URL_REQUEST_COMMON_FILEUP_NEW);
		uploadImg.setModule("common");
		// Allows up to five images, posted to the common upload URL under module "common".
		uploadImg.setCount(5);
		
		// In the SUZHOU area the photo is optional, matching checkForm, which skips the image
		// count there.
		if (Constant.APP_AREA.equals(Constant.Area.SUZHOU)) {
			/* 苏州图片非必填 */
			uploadImg.setLabelRequired(false);
		}
		
		baseVolleyBo = new BaseVolleyBo(mContext);
		bo = new VisitBo(mContext);
		
		state = (LinearLayout)detailLayout.findViewById(R.id.state);
		
		doSpecial();
	}
	
	/**
	 * Applies one area-specific change; the branches are exclusive, so only the matching area
	 * alters the form, and other areas keep the layout defaults.
	 */
	private void doSpecial(){
		if (Constant.APP_AREA.equals(Constant.Area.SUZHOU)) {
			overcomePovertyLimitTimeLayout.setVisibility(View.GONE);
		} else if (Constant.APP_AREA.equals(Constant.Area.YULIN)) {
			measureState.setText("走访内容");
		} else if (Constant.APP_AREA.equals(Constant.Area.YANSHAN)) {
			solveProblem.setVisibility(View.VISIBLE);
		} else if (Constant.APP_AREA.equals(Constant.Area.XINJIANG)) {
			isfeedback.setVisibility(View.VISIBLE);//反馈是否上报
		} else if (Constant.APP_AREA.equals(Constant.Area.TIANE)) {
			solveProblem.setText("联系贫困生情况");
			solveProblem.setTextHint("请填写联系贫困生情况");
			solveProblem.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker or any other request code leaves the form unchanged.
		if (requestCode == POOR_SEARCH_CODE && resultCode == RESULT_OK) {
			holdNo.setValue(data.getStringExtra("name"));
			holdNo.setRealValue(data.getStringExtra("registryId"));
			// An empty status shows "未知" and an empty limit time shows "暂无" until getDetail
			// replaces them.
			poorHoldCN.setText(StringUtil.isEmptyOrNull(data.getStringExtra("poorHoldCN")) ? "未知" : data.getStringExtra("poorHoldCN"));
			overcomePovertyLimitTime.setText(StringUtil.isEmptyOrNull(data.getStringExtra("overcomePovertyLimitTime")) ? "暂无" : data.getStringExtra("overcomePovertyLimitTime"));
			// These three values feed both getDetail and the submitted record.
			registryId = data.getStringExtra("registryId");
			registryName = data.getStringExtra("name");
			recYear = data.getStringExtra("recYear");
			getDetail();
		}
	}
	
	private void getDetail() {
		RequestParams requestParams = RequestParamsUtil.getRequestParamsWithPubParams(mContext);
		requestParams.put("registryId", registryId);
		requestParams.put("recYear", recYear);
		baseVolleyBo.sendRequest(ServiceUrlConfig.URL_POOR_DETAIL, requestParams, new BaseRequestListener(mContext, "数据获取") {
			@Override
			protected void onSuccess(String dataJson) {
				try {
					BaseCommonResult baseCommonResult = JsonUtil.getBaseCommonResult(dataJson);
					JSONObject data = baseCommonResult.getData();
					
					// The status block is shown and updated only when poorHold is present and not
					// JSON null; otherwise the values from the picker stay.
					if (data.has("poorHold") && data.isNull("poorHold") == false) {
						JSONObject poorHold = baseCommonResult.getData().getJSONObject("poorHold");
						state.setVisibility(View.VISIBLE);
						poorHoldCN.setText(StringUtil.isEmptyOrNull(JsonUtil.getValue(poorHold, "poorHoldCN")) ? "未知" : JsonUtil.getValue(poorHold, "poorHoldCN"));
						overcomePovertyLimitTime.setText(StringUtil.isEmptyOrNull(JsonUtil.getValue(poorHold, "overcomePovertyLimitTime")) ? "暂无" : JsonUtil.getValue(poorHold, "overcomePovertyLimitTime"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	@Override
	protected void initData() {
		RequestParams requestParams = RequestParamsUtil.getRequestParamsWithPubParams(mContext);
		baseVolleyBo.sendRequest(ServiceUrlConfig.URL_VISITRECORD_INIT, requestParams, new BaseRequestListener(mContext) {
			@Override
			protected void onSuccess(String dataJson) {
				try {
					JSONObject obj = new JSONObject(dataJson);
					JSONObject data = obj.getJSONObject("data");
					
					// Options come from the visittype key of the init response; until it arrives,
					// the visit type selector has no items.
					visittype.setSpinnerItem(WidgetUtils.getListFromJSONObject(data, "visittype"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		List<WidgetItem> list = new ArrayList<WidgetItem>();
		// Feedback choices are fixed locally: "1" means report and "0" means do not report.
		WidgetItem w1 = new WidgetItem("上报", "1");
		list.add(w1);
		WidgetItem w2 = new WidgetItem("不上报", "0");
		list.add(w2);
		isfeedback.setSpinnerItem(list);
		
		if (getIntent().getStringExtra("checkId") != null) {
			checkId = getIntent().getStringExtra("checkId");
		}
	}
	
	private boolean checkForm() {
		boolean flag = false;
		// Checks run in order and stop at the first failure, showing a single toast; a household,
		// a visit type and the measures text are required, and outside SUZHOU at least one image
		// is also required.
		if (StringUtil.isEmpty(holdNo.getValue())) {
			TipsToast.makeTips(mContext, "请选择贫困户");
		} else if (StringUtil.isEmpty(visittype.getRealValue())) {
			TipsToast.makeTips(mContext, "请选择走访形式");
		} else if (StringUtil.isEmpty(measureState.getValue())) {
			TipsToast.makeTips(mContext, "请输入措施落实情况");
		} else if (!Constant.APP_AREA.equals(Constant.Area.SUZHOU) && uploadImg.getImas().size() == 0) {
			TipsToast.makeTips(mContext, "请上传走访图片");
		} else {
			flag = true;
		}
		return flag;
	}
	
	private void getAllFields() {
		submitParams.putAll(ViewUtil.getValue(detailLayout)); //设置文本框
		// familyId takes the picker's real value, the registryId, rather than the displayed name.
		submitParams.put("familyId", holdNo.getRealValue()); //设置选择回显的值
		if (checkId != null) {
			submitParams.put("checkId", checkId);
		}
	}
	
	@Override
	protected int getMainContentViewId() {
		return R.layout.interview_add_activity;
	}
	
	@Override
	public void finish() {
		// Voice input on both voice fields is released before the activity finishes.
		measureState.voiceDestroy();
		solveProblem.voiceDestroy();
		super.finish();
	}
}
