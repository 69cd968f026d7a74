/*
 * Checks whether a given package is installed and, for the fixed companion package, opens its
 * store page.
 */
package cn.welravia.community.service.tools;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * 第三方应用（网格E通）：判断是否已安装，未安装时打开应用市场安装
 */
public class ThirdTools {

	/**
	 * 网格E通包名
	 */
	private static final String APP_PACKAGE = "cn.welravia.wisdom.sqxxh.jj";

	/**
	 * 判断手机上是否安装了指定包名的应用
	 */
	public static boolean isAvilible(Context context, String packageName) {
		// Asking the package manager for the package info is itself the test; a
		// NameNotFoundException means the package is not installed.
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 打开应用市场中网格E通的页面进行安装
	 */
	public static void insatllApp(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_PACKAGE));
		// This flag is needed when the context is not an Activity, because starting an activity
		// from another context requires a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
