/*
 * Turns the toName text into a launcher for another app's dispute list. On tap,
 * ThirdTools.isAvilible checks whether that package is installed. If it is not, a confirm dialog
 * offers to install it through ThirdTools.insatllApp. Otherwise an explicit intent opens the
 * target activity directly.
 */
package cn.welravia.community.service.module.center;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.activity.BaseActivity;
import cn.welravia.community.service.common.dialog.AlertDialogUtils;
import cn.welravia.community.service.tools.ThirdTools;

public class ThirdAcitivity extends BaseActivity{

	private TextView toName;
	
	@Override
	protected void initComponents() {
		toName=(TextView) findViewById(R.id.toName);
		toName.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!ThirdTools.isAvilible(getApplicationContext(), "cn.welravia.wisdom.sqxxh.jj")) {
					AlertDialogUtils.showAlertDialog(mContext,
							"提示",
							"网格E通未安装，确定安装吗？",
							"确定", "取消",
							new AlertDialogUtils.AlertDialogListener() {

								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
									// The dialog is closed before the install flow starts.
									dialog.dismiss();
									ThirdTools.insatllApp(mContext);
								}
							}, null);
				}else {
					Intent dot = new Intent();
					// Needed to start an activity that belongs to another app's task.
					dot.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// The package here must match the one checked above, and the class name must
					// match the installed app exactly.
					dot.setComponent(new ComponentName("cn.welravia.wisdom.sqxxh.jj", "cn.welravia.wisdom.sqxxh.module.mydispute.activity.MyDisputeListActivity"));
					startActivity(dot);
				}
				
			}
		});
	}

	@Override
	protected void initData() {
	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.third_activity;
	}


}
