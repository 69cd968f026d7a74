/*
 * Declares what a screen offers to shared code: its main layout and whether it uses a custom
 * title, title-bar text and button state, phone calls, and starting another activity with an
 * optional Bundle and request code. It also reports the current version and client type, and looks
 * up resource Ids by type and name. addCancelable registers ICancelable work that is meant to be
 * cancelled when the screen closes.
 */
package cn.welravia.common.base;

import android.os.Bundle;

/**
 * 界面基础接口
 */
public interface IBaseActivity {

	/** 主布局 Id */
	public int getMainContentViewId();

	/** 是否需要自定义标题 */
	public boolean isNeedCustomTilte();

	/** 显示帮助界面 */
	public void showHelpActivity();

	public void setTitleText(String text);

	public void setCloseButtonEnable(boolean isEnable);

	public void setHelpButtonVisible(boolean isVisible);

	public void setCloseButtonText(String sText);

	public void setHelpButtonEnable(boolean isEnable);

	/** 拨打电话 */
	public void makePhoneCall(String sNumber);

	public void showNextActivity(Class<?> clsAct);

	public void showNextActivity(Class<?> clsAct, Bundle bundle);

	public void startNextActivityForResult(Class<?> clsAct, int requestCode);

	public void startNextActivityForResult(Class<?> clsAct, Bundle bundle,
			int requestCode);

	/** 当前版本号 */
	public int getCurrentVersion();

	/** 客户端类型（versionName 中最后一个“_”之前的部分） */
	public String getClientType();

	/** 登记界面关闭时要取消的操作 */
	public void addCancelable(ICancelable icb);

	/** 关闭界面 */
	public void closedActivity();

	/** 按类型和名称取资源 Id */
	public int getResourceId(String type, String name);
}
