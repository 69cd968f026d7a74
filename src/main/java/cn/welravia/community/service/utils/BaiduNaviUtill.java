/*
 * Prepares a data directory and starts the Baidu navigation engine. initDirs picks a storage root
 * and creates the folder under it; its result fits the sdPath parameter of initNavi. initNavi
 * reports success only by writing into the caller's array.
 */
package cn.welravia.community.service.utils;

import android.app.Activity;
import android.os.Environment;
import android.util.Log;

import com.baidu.navisdk.adapter.BaiduNaviManager;

import java.io.File;

/**
 * 百度导航初始化工具
 */
public class BaiduNaviUtill {

	private static final String TAG = "BaiduNaviUtill";

	/**
	 * 准备导航数据目录
	 * 
	 * @param sdPath
	 *            存储根目录，为空时取外部存储
	 * @param appFolder
	 *            导航数据文件夹名
	 * @return 存储根目录；无可用存储时返回""
	 */
	public String initDirs(String sdPath, String appFolder) {
		String root = sdPath;
		if (root == null || root.trim().length() == 0) {
			if (!Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState())) {
				return "";
			}
			root = Environment.getExternalStorageDirectory().toString();
		}
		File folder = new File(root, appFolder);
		// mkdirs runs only when the folder is missing. An empty string means no usable root; a
		// non-empty result is the root itself, not the folder.
		if (!folder.exists() && !folder.mkdirs()) {
			return "";
		}
		return root;
	}

	/**
	 * 初始化导航引擎，成功后把hasInitSuccess[0]置为true
	 */
	public void initNavi(String sdPath, String appFolder, Activity activity,
			final Boolean[] hasInitSuccess) {
		BaiduNaviManager.getInstance().init(activity, sdPath, appFolder,
				new BaiduNaviManager.NaviInitListener() {

					@Override
					public void initStart() {
						Log.i(TAG, "百度导航引擎初始化开始");
					}

					@Override
					public void initSuccess() {
						// Initialisation finishes asynchronously, so the caller reads
						// hasInitSuccess[0] later. The one-element array lets this callback write
						// a result the caller can see. Failure only logs and leaves the element
						// unchanged.
						hasInitSuccess[0] = true;
					}

					@Override
					public void initFailed() {
						Log.e(TAG, "百度导航引擎初始化失败");
					}
				});
	}
}
