/*
 * Read-only screen showing one demand record, fetched from the server by the requireId passed in
 * the launching Intent. initComponents creates the request object, titles the screen and hides the
 * title's right button. initData calls initBase, which shows a loading dialog and posts requireId
 * with the public parameters. On success it fills the views under baseForm from the RgRequire
 * object of the response. When the activity is destroyed, the request object is cancelled.
 */
package cn.welravia.community.service.module.poordemand.activity;

import android.view.View;
import android.view.ViewGroup;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.bo.BaseVolleyBo;
import cn.welravia.community.service.common.bo.RequestParams;
import cn.welravia.community.service.common.dialog.AlertDialogUtils;
import cn.welravia.community.service.common.http.BaseRequestListener;
import cn.welravia.community.service.common.title.CommonTitleView;
import cn.welravia.community.service.common.title.RequestParamsUtil;
import cn.welravia.community.service.config.ServiceUrlConfig;
import cn.welravia.community.service.utils.ViewUtil;
import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.bo.BaseCommonResult;
import cn.welravia.wisdom.base.tools.JsonUtil;

import org.json.JSONObject;

/**
 * 需求详情
 */
public class PoordemandDetailActivity extends BaseActivity{
	/**
	 * Stays null until initComponents runs, which is why onDestroy checks it before cancelling.
	 */
	private BaseVolleyBo bo = null;
	// 头部
	private CommonTitleView title;
	
	private String requireId;
	
	@Override
	protected void initComponents() {

		bo = new BaseVolleyBo(mContext);
		title = (CommonTitleView) findViewById(R.id.titlebar);
		title.setTitleText("需求详情");
		title.setRightButtonVisibility(View.GONE);
		requireId = getIntent().getStringExtra("requireId");
	}

	/**
	 * 加载基本信息部分
	 */
	private void initBase() {
		// The dialog is dismissed at the start of onSuccess, before any parsing, so a parse
		// failure still removes it.
		AlertDialogUtils.showLoadingDialog(mContext);
		RequestParams params = RequestParamsUtil
        .getRequestParamsWithPubParams(mContext);
		params.put("requireId", requireId);
		bo.sendRequest(ServiceUrlConfig.URL_POORDEMAND_DETAIL, params,
				new BaseRequestListener(mContext, "加载详情数据") {
					@Override
					protected void onSuccess(String json) {
						try {
							AlertDialogUtils.dismissAlert(mContext);
							BaseCommonResult baseCommonResult = JsonUtil.getBaseCommonResult(json);
							JSONObject dataObj = baseCommonResult.getData();
							// Both checks are needed: has() is true for an explicit JSON null,
							// which isNull catches. When RgRequire is absent or null, the form
							// keeps its layout defaults.
							if (dataObj.has("RgRequire") && !dataObj.isNull("RgRequire")) {
								JSONObject rgRequire = dataObj.getJSONObject("RgRequire");
								ViewGroup baseForm = (ViewGroup) findViewById(R.id.baseForm);
								// Hands the record to ViewUtil.fillingPage, with baseForm as the
								// target container.
								ViewUtil.fillingPage(baseForm, rgRequire);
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
		return R.layout.poordemand_detail;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Guards against onDestroy running before initComponents created bo.
		if (bo != null) {
			bo.cancel();
		}
	}
}
