/*
 * Static lookups from a Context: the IMSI with null turned into an empty string, the versionName
 * from the PackageManager, and the package name.
 */
package cn.welravia.wisdom.base.tools;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用与设备信息
 */
public class AppHelper {

	/**
	 * 手机 IMSI（TelephonyManager），取不到时为空串
	 */
	public static String getMobileIMSI(Context context) {
		String imsi = AppContextUtil.getMobileIMSI(context);
		// Null becomes "", so callers can concatenate the result without a null check.
		return imsi == null ? "" : imsi;
	}

	/**
	 * 本应用的 versionName
	 */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// On NameNotFoundException the error is logged and "" is returned, the same empty
			// fallback that getMobileIMSI uses.
			Log.e("getVersionName", e);
			return "";
		}
	}

	/**
	 * 本应用的包名
	 */
	public static String getPackageName(Context context) {
		return context.getPackageName();
	}
}
