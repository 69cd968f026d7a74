/*
 * Launches system screens through intents: the settings app's main and APN screens by explicit
 * component name, the package installer for an APK file, and the uninstaller for a package name.
 * It also checks whether a package is installed by asking the package manager.
 */
package cn.welravia.common.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;

/**
 * Manager Of Cdma Setting Component Desc:
 * 
 */
public class SystemSettingUtil {

	/**
	 * Builds an explicit intent that names the settings package and the given activity class. If
	 * that component is absent on the device, startActivity throws ActivityNotFoundException.
	 */
	private static void showCmp(Context context, String activity) {
		Intent i = new Intent();
		ComponentName cn = new ComponentName(SETTING_PACKAGE, activity);
		i.setComponent(cn);
		context.startActivity(i);
	}

	public static void showCdmaApnSettingActivity(Context context) {
		showCmp(context, ACTIVITY_CDMA_SETTING);
	}

	public static void showSettingActivity(Context context) {
		showCmp(context, ACTIVITY_SYSTEM_SETTING);
	}


	/**
	 * 安装成功后会返回到当前窗体
	 * 
	 * @param currActivity
	 * @param file
	 */
	public static void intallAPK(Activity currActivity, File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		LogEx.Msg("file len:", String.valueOf(file.length()));
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		// Started for a result with request code 0, so the calling activity's onActivityResult is
		// called when the installer returns.
		currActivity.startActivityForResult(intent, 0);
	}
	
	
	/**
	 * 卸载指定包名的应用程序
	 * @param currActivity
	 * @param packageName
	 */
	public static void uninstallApplication(Activity currActivity, String packageName) {
		// The package: scheme URI tells the uninstall screen which package to offer for removal.
		Uri packageURI = Uri.parse("package:" + packageName);
		Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
		currActivity.startActivity(uninstallIntent);
	}
	
	
	/**
	 * 是否存在指定名字的应用程序 true:存在 false:不存在
	 * @param currActivity
	 * @param packageName
	 * @return
	 */
	public static boolean hasApplicationByPackageName(Activity currActivity, String packageName){
		 try { 
			 // A lookup that throws NameNotFoundException reports false. Any other completed
			 // lookup means the package exists.
			 currActivity.getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA); 
		 } catch (PackageManager.NameNotFoundException e) { 
			return false; 
		 } 
		 return true; 
	}
	

	private static final String SETTING_PACKAGE = "com.android.settings";
	private static final String ACTIVITY_CDMA_SETTING = "com.android.settings.ApnSettings";
	private static final String ACTIVITY_SYSTEM_SETTING = "com.android.settings.Settings";

}
