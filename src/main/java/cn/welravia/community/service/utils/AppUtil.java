/*
 * Downloads an install package to a file and hands it to the system installer. getExternalApp
 * resets the progress bar and runs download on a new thread. download streams the URL into the
 * file and posts each percent to the UI thread. When the stream ends, install is posted to the UI
 * thread; any exception posts a download-failed toast instead. One shared instance is obtained
 * through getInstance.
 */
package cn.welravia.community.service.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import cn.welravia.community.service.po.LifeAppEntity;
import cn.welravia.wisdom.base.tools.TipUtils;

/**
 * 外部应用（安装包）下载与安装
 */
public class AppUtil {

	private static AppUtil instance;

	public static AppUtil getInstance() {
		if (instance == null) {
			instance = new AppUtil();
		}
		return instance;
	}

	/**
	 * 在后台线程把 entity.getAppdown() 下载到 apkFile，进度（百分比）显示在 progressBar 上，
	 * 下载完成后打开系统安装界面
	 */
	public void getExternalApp(final Activity activity,
			final ProgressBar progressBar, final LifeAppEntity entity,
			final File apkFile) {
		// A maximum of 100 matches the percent values that download posts, so the bar's position
		// reads directly as a percentage.
		progressBar.setMax(100);
		progressBar.setProgress(0);
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					download(activity, progressBar, entity.getAppdown(), apkFile);
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							install(activity, apkFile);
						}
					});
				} catch (final Exception e) {
					e.printStackTrace();
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							TipUtils.showToast(activity, "下载失败");
						}
					});
				}
			}
		}).start();
	}

	private void download(Activity activity, final ProgressBar progressBar,
			String url, File apkFile) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url)
				.openConnection();
		conn.setConnectTimeout(10000);
		// getContentLength returns -1 when the server sends no length, so total stays
		// non-positive, no progress is posted and the bar stays at 0.
		long total = conn.getContentLength();
		InputStream in = conn.getInputStream();
		FileOutputStream out = new FileOutputStream(apkFile);
		try {
			byte[] buffer = new byte[8192];
			long done = 0;
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				done += len;
				if (total > 0) {
					// Multiplying before dividing keeps precision, and long arithmetic avoids
					// overflow: 500,000 of 2,000,000 bytes gives 50,000,000 / 2,000,000 = 25.
					final int percent = (int) (done * 100 / total);
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							progressBar.setProgress(percent);
						}
					});
				}
			}
		} finally {
			out.close();
			in.close();
			conn.disconnect();
		}
	}

	private void install(Activity activity, File apkFile) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile),
				"application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}
}
