/*
 * Shows one responsible person from a JSON string in the "detail" extra and offers two actions.
 * initData fills contentLayout from the JSON and keeps dutyMobile and helpDutyId in fields, which
 * the call button and the visit-record button read later. The call button checks the number before
 * asking for confirmation. The record button opens the interview list only when helpDutyId is
 * present.
 */
package cn.welravia.community.service.module.help.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.activity.BaseActivity;
import cn.welravia.community.service.common.dialog.AlertDialogUtils;
import cn.welravia.community.service.common.title.CommonTitleView;
import cn.welravia.community.service.module.interview.activity.InterviewListActivity;
import cn.welravia.community.service.utils.FormUtils;
import cn.welravia.community.service.utils.StringUtil;
import cn.welravia.community.service.utils.ViewUtil;
import cn.welravia.wisdom.base.tools.JsonUtil;

import org.json.JSONObject;

/**
 * 责任人详情
 * 
 */
public class HelpMgrDetailActivity extends BaseActivity {

	private CommonTitleView titlebar;
	private LinearLayout contentLayout;
	private String detail;
	private String helpDutyId;

	private LinearLayout tellBtn;
	private LinearLayout naviBtn;
	private String mobile;

	@Override
	protected int getMainContentViewId() {
		return R.layout.help_mgr_detail_activity;
	}

	@Override
	protected void initComponents() {

		titlebar = (CommonTitleView) findViewById(R.id.titlebar);
		titlebar.setTitleText("责任人详情");
		contentLayout = (LinearLayout) findViewById(R.id.contentLayout);

		tellBtn = (LinearLayout) findViewById(R.id.tellBtn);
		tellBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doCallCheck();
			}
		});

		naviBtn = (LinearLayout) findViewById(R.id.naviBtn);
		naviBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getRecord();
			}
		});
	}

	@Override
	protected void initData() {
		if (getIntent().getStringExtra("detail") != null) {
			detail = getIntent().getStringExtra("detail");
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(detail);
				// The two fields are read after the page is filled, so an exception from
				// fillingPage or from parsing leaves them unset.
				ViewUtil.fillingPage(contentLayout, jsonObject);
				mobile = JsonUtil.getValue(jsonObject, "dutyMobile");
				helpDutyId = JsonUtil.getValue(jsonObject, "helpDutyId");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void getRecord() {
		// An empty or null id shows a 暂无走访记录 (no visit records) alert instead of opening the list.
		if (!StringUtil.isEmptyOrNull(helpDutyId)) {
			Intent intent = new Intent(mContext, InterviewListActivity.class);
			intent.putExtra("helpDutyId", helpDutyId);
			startActivity(intent);
		} else {
			AlertDialogUtils.showAlertDialog(mContext, "暂无走访记录");
		}

	}

	private void doCallCheck() {
		// A number that fails FormUtils.mobilePhoneValid gets the failure alert instead of a
		// confirmation dialog.
		if (FormUtils.mobilePhoneValid(mobile)) {
			AlertDialogUtils.showAlertDialog(mContext, "提示", "您确定要拨打电话 "
					+ mobile + " ? ", new AlertDialogUtils.AlertDialogListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// ACTION_CALL dials the tel: URI directly rather than opening the dialer, and
					// the alert is dismissed after the call activity starts.
					Intent intentPhone = new Intent(Intent.ACTION_CALL, Uri
							.parse("tel:" + mobile));
					startActivity(intentPhone);
					AlertDialogUtils.dismissAlert(mContext);
				}
			});
		} else {
			AlertDialogUtils.showAlertDialog(mContext, "拨打失败，联系方式为空或者格式不正确");
		}
	}
}
