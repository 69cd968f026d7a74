/*
 * Prompts to add a family member when none was found, and passes the household context it was
 * started with to the population-add screen. initData copies five intent extras into fields, and
 * the button's click handler passes them on unchanged.
 */
package cn.welravia.community.service.module.poor.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.dialog.AlertDialogUtils;
import cn.welravia.community.service.common.title.CommonTitleView;
import cn.welravia.community.service.utils.StringUtil;
import cn.welravia.wisdom.base.activity.BaseActivity;

/***
 * 本页功能:
 * 
 * <p>
 * 未查询到家庭成员时，提示添加
 */
public class PoorMemberNoResultActivity extends BaseActivity {
	private CommonTitleView titlebar;
	private Button btnToAdd = null;
	private String registryId = null; // 注册号
	private String holdNo = null; // 户编号
	/**
	 * Registration address, house number and organisation code; read in initData and only passed
	 * on.
	 */
	private String registAddr, registHouseNo, reOrgCode;

	@Override
	protected void initComponents() {
		titlebar = (CommonTitleView) findViewById(R.id.titlebar);
		titlebar.setTitleText("添加家庭成员");
		titlebar.setRightButtonVisibility(View.GONE);

		btnToAdd = (Button) findViewById(R.id.btnToAdd);

		btnToAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Only the household number is checked; registryId and the address fields are
				// passed on even when empty or null.
				if (StringUtil.isEmpty(holdNo)) {
					AlertDialogUtils.showAlertDialog(mContext, "无法正常获取到\"户编号\"！");
				} else {
					Intent i = new Intent(mContext, PopulationAddActivity.class);
					i.putExtra("registryId", registryId);
					i.putExtra("holdNo", holdNo);
					i.putExtra("reOrgCode", reOrgCode);
					i.putExtra("registAddr", registAddr);
					i.putExtra("registHouseNo", registHouseNo);
					startActivity(i);
				}

			}
		});

	}

	@Override
	protected void initData() {
		registryId = this.getIntent()
				.getStringExtra("registryId");
		holdNo = this.getIntent().getStringExtra("holdNo");
		registAddr = this.getIntent().getStringExtra(
				"registAddr");
		registHouseNo = this.getIntent().getStringExtra(
				"registHouseNo");
		reOrgCode = this.getIntent().getStringExtra("reOrgCode");
	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.poor_member_noresult;
	}

}
