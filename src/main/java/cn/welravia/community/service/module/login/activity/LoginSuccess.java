/*
 * Chooses the main screen after login and replaces the current activity with it. The leader layout
 * wins when Constant.IS_LEADER_LAYOUT is set or the stored "isLeader" is exactly "true". Otherwise
 * the Suzhou area gets MainSZActivity and all other areas get MainActivity.
 */
package cn.welravia.community.service.module.login.activity;

import android.app.Activity;
import android.content.Intent;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.config.Constant;
import cn.welravia.community.service.module.frame.fragment.MainActivity;
import cn.welravia.community.service.module.frame.fragment.MainLeaderActivity;
import cn.welravia.community.service.module.frame.fragment.MainSZActivity;
import cn.welravia.wisdom.base.tools.AppContextUtil;

public class LoginSuccess {
	public static void call(Activity activity) {
		// 登录跳转
		Intent intent = null;
		if (Constant.IS_LEADER_LAYOUT
				|| "true".equals(AppContextUtil.getValue(activity, "isLeader"))) {
			intent = new Intent(activity, MainLeaderActivity.class);
		} else {
			if (Constant.APP_AREA == Constant.Area.SUZHOU) {
				intent = new Intent(activity, MainSZActivity.class);
			} else {
				intent = new Intent(activity, MainActivity.class);
			}
		}
		activity.startActivity(intent);
		// The caller is finished, so back from the main screen does not return to login.
		activity.finish();
		activity.overridePendingTransition(R.anim.push_down_in,
				R.anim.push_up_out);
	}
}
