/*
 * Reads storage paths from the environment and from Android's Environment class.
 */
package cn.welravia.community.service.utils;

import android.os.Environment;

/**
 * SD 卡路径
 */
public class SDCardUtil {

	/**
	 * 外置 SD 卡路径（环境变量 SECONDARY_STORAGE 的第一项），没有时为主外部存储路径
	 */
	public static String getExternalSdCardPath() {
		String secondary = System.getenv("SECONDARY_STORAGE");
		if (secondary != null && secondary.length() > 0) {
			// The variable can list several paths separated by colons; "/a:/b" yields "/a".
			return secondary.split(":")[0];
		}
		return Environment.getExternalStorageDirectory().getPath();
	}
}
