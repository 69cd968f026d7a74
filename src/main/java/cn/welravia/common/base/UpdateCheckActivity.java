/*
 * Runs an in-app update flow: it checks a server for a newer version, optionally asks the user,
 * looks up the new APK's URL, downloads it into internal storage and hands it to the system
 * installer. Control moves from the next button through startCheckUpdate. Results come back into
 * call() as type-tagged callbacks, which lead through updateAction, updateDirectly, getApkUrl and
 * downloadFile to startInstall. The fields versionName, versionType and versionCode must be filled
 * before the URL lookup, which sends the same values as the check. The next button's clickable
 * state serves as a busy lock, and isFileDownload lets a later click skip straight to installing.
 */
package cn.welravia.common.base;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.welravia.common.actions.FileDownload;
import cn.welravia.common.actions.GetUpdateApkUrl;
import cn.welravia.common.actions.VersionCheck;
import cn.welravia.common.utils.Alert;
import cn.welravia.common.utils.LogEx;
import cn.welravia.common.utils.ResourceIdUtil;

import java.io.File;

/**
 * 具有更新检测模块的Activity，提供了版本检测更新，进度条显示，在获得文件后提供安装程序功能。<br>
 * 继承UpdateCheckActivity的子类，需要在setCheckUpdateUrl()中返回版本检测的URL地址。<br>
 * 检测时会传入当前版本类型（版本名中最后一个"_"之前的部分）及当前版本号(int类型)。<br>
 */
abstract public class UpdateCheckActivity extends BaseActivity implements
		ICallBack {
	/**
	 * Intent extra key. If the extras bundle exists but lacks this key, Bundle.getBoolean returns
	 * false and confirmation is skipped. If there are no extras at all, the catch keeps the
	 * default of true.
	 */
	public static final String KEY_PREDOWN_COMFIRM = "comfirm_predown";
	private boolean isNeedCofirmBeforeDownload = true;
	/**
	 * Set only after a download succeeds. After that the next button reinstalls the saved file
	 * instead of checking again.
	 */
	private boolean isFileDownload = false;

	private Button btnNext = null;
	private ProgressBar bar = null;
	private TextView tvDownloading = null;

	AlertDialog alert;
	ProgressDialog progressDlg;

	VersionCheck versionCheck;
	FileDownload fileDownload;
	String checkUrl;

	String versionType = null;
	String versionName = null;
	int versionCode = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			isNeedCofirmBeforeDownload = getIntent().getExtras().getBoolean(
					KEY_PREDOWN_COMFIRM);

		} catch (Exception ex) {

		}

		// 设置url
		checkUrl = setCheckUpdateUrl();

		// One dialog is reused for every message, so each path resets its title, message and
		// buttons before showing it.
		alert = new AlertDialog.Builder(this).create();

		btnNext = (Button) findViewById(ResourceIdUtil.getResource(ClassR,
				"id", "Button01"));
		bar = (ProgressBar) findViewById(ResourceIdUtil.getResource(ClassR,
				"id", "ProgressBar01"));
		tvDownloading = (TextView) findViewById(ResourceIdUtil.getResource(
				ClassR, "id", "TextView04"));
		btnNext.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 如果文件已下载，则无须在检测版本和重新下载，直接调用安装方法即可
				if (isFileDownload) {
					// Must match the name that downloadFile writes through openFileOutput, which
					// stores files under getFilesDir().
					startInstall(getFilesDir() + "/UPDATE_TEMP_APK.apk");
				} else {
					startCheckUpdate();
				}
			}
		});

		Button btnCancle = (Button) findViewById(ResourceIdUtil.getResource(
				ClassR, "id", "Button02"));
		btnCancle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				closedActivity();
			}
		});

		try {
			versionCode = this.getPackageManager().getPackageInfo(
					this.getPackageName(),
					PackageManager.GET_ACTIVITIES).versionCode;
			versionName = this.getPackageManager().getPackageInfo(
					this.getPackageName(),
					PackageManager.GET_ACTIVITIES).versionName;
			((TextView) findViewById(ResourceIdUtil.getResource(ClassR,
					"id", "TextView05")))
					.setText("当前版本：" + versionName);
		} catch (Exception e) {
			alert.setTitle("出错了");
			alert.setMessage("获取当前版本信息出现异常。");
			alert.setButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dlg, int sumthin) {
					dlg.cancel();
				}
			});
			alert.show();
			// On failure versionName stays null. startCheckUpdate then throws inside its try, so
			// the user sees the generic error message instead of a crash.
			btnNext.setClickable(true);
		}
	}

	/**
	 * 进行更新检测
	 * 
	 * @return void
	 */
	private void startCheckUpdate() {
		btnNext.setClickable(false);
		alert.setTitle("更新提示");

		try {
			// The version type is the part before the last underscore, so "pro_2.0" gives "pro". A
			// name with no underscore makes substring(0, -1) throw, which ends in the error
			// message.
			versionType = versionName.substring(0, versionName.lastIndexOf("_"));
			versionCheck = new VersionCheck(this);
			Alert.showWaitingMsg(this, "更新检测", "正在检测版本，请稍候...",
					new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dlg) {
							// Cancelling the waiting dialog stops the check and frees the button
							// again.
							versionCheck.cancelCheck();
							btnNext.setClickable(true);
						}
					});
			// The outcome is handled in call() under VersionCheck.CALLBACK_TYPE_CHECKRESULT, with
			// a Boolean in params[0].
			versionCheck.startCheck(checkUrl, versionType, versionCode);
		} catch (Exception e) {
			Alert.showMessage(this, "当前操作出现异常。");
			btnNext.setClickable(true);
			LogEx.Msg("UpdateCheckActvitiy:", "" + e.getMessage());
		}
	}

	/**
	 * 进行更新操作即开始下载
	 * 
	 * @return void
	 */
	private void updateDirectly() {
		// The progress views are shown before the URL lookup, so they stay visible while the
		// address is fetched.
		bar.setVisibility(View.VISIBLE);
		tvDownloading.setVisibility(View.VISIBLE);
		getApkUrl();
	}

	/**
	 * 处理更新操作
	 * 
	 * @param hasNew
	 * @return void
	 */
	private void updateAction(boolean hasNew) {
		// Re-enabled here because the check has finished, whatever its outcome.
		btnNext.setClickable(true);
		alert.setTitle("更新提示");
		try {
			if (hasNew) {
				// With confirmation off, the download starts at once without a dialog.
				if (isNeedCofirmBeforeDownload) {
					alert.setMessage("发现新的版本，是否立即更新？");
					alert.setButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dlg,
										int sumthin) {
									updateDirectly();
								}
							});
					alert.setButton2("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dlg,
										int which) {
									dlg.cancel();
									finish();
									LogEx.Msg("UpdateCheckActivity:onClick():which:",
											String.valueOf(which));
								}

							});
					alert.show();
				} else {
					updateDirectly();
				}
			} else {
				alert.setMessage("当前版本已是最新的了。");
				alert.setButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dlg, int sumthin) {
						dlg.cancel();
						finish();
						LogEx.Msg("UpdateCheckActivity:onClick():which:",
								String.valueOf(sumthin));
					}
				});
				alert.show();
			}
		} catch (Exception e) {
			alert.setMessage("当前操作出现异常。");
			alert.setButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dlg, int sumthin) {
					dlg.cancel();
				}
			});
			alert.show();
		}
	}

	/**
	 * 查询服务器端最新文件的路径地址
	 * 
	 * @return void
	 */
	private void getApkUrl() {
		// Stays disabled through the URL lookup and the download. It is re-enabled on either
		// failure callback or in startInstall.
		btnNext.setClickable(false);
		// 获得文件的URL地址进行下载
		GetUpdateApkUrl getUrl = new GetUpdateApkUrl(new ICallBack() {

			@Override
			public void call(String sType, Object... obj) {
				// 服务器返回文件地址后开始执行下载操作
				if (GetUpdateApkUrl.CALLBACK_TYPE_SUCCESS.equals(sType)) {
					downloadFile((String) obj[0]);
				} else {
					btnNext.setClickable(true);
					// 显示出错信息
					Alert.showMessage(UpdateCheckActivity.this,
							"获取下载文件URL异常。" + obj[0]);
				}

			}

			@Override
			public void addCancelable(ICancelable iCancel) {
				// Passes the lookup's cancelable to the activity's own addCancelable.
				UpdateCheckActivity.this.addCancelable(iCancel);
			}
		});
		// Sends the same URL, version type and code as the check.
		getUrl.startGet(checkUrl, versionType, versionCode);
	}

	/**
	 * 下载指定URL的新版本文件
	 * 
	 * @param sApkUrl
	 * @return void
	 */
	private void downloadFile(String sApkUrl) {
		try {
			// 下载最新版本文件至应用的内部存储器
			fileDownload = new FileDownload(this);
			// MODE_PRIVATE replaces any earlier file with this name. Progress and completion
			// arrive later through call().
			fileDownload.startDownload(sApkUrl, this.openFileOutput(
					"UPDATE_TEMP_APK.apk", Context.MODE_PRIVATE));
			LogEx.Msg("apk url", sApkUrl);
		} catch (Exception e) {
			Log.e("ex", e.toString());
		}
	}

	

	@Override
	public void call(String sType, Object... params) {
		LogEx.Msg("callbackType", sType);
		// Runs on every callback, progress included, so the waiting dialog closes at the first
		// result of any kind.
		Alert.dismissAlert(this);
		// 版本信息检测完成
		if (VersionCheck.CALLBACK_TYPE_CHECKRESULT.equals(sType)) {
			boolean hasNew = (Boolean) params[0];
			updateAction(hasNew);
		}
		// 文件下载进度
		else if (FileDownload.CALLBACK_TYPE_PROGRESS.equals(sType)) {
			bar.setVisibility(View.VISIBLE);
			// params[1] is the total and params[0] the current amount. For example, 512 of 2048
			// fills a quarter of the bar.
			bar.setMax((Integer) params[1]);
			bar.setProgress((Integer) params[0]);
		}
		// 下载完成
		else if (FileDownload.CALLBACK_TYPE_SUCCESS.equals(sType)) {
			// 调用系统的安装程序程序开始安装
			startInstall(getFilesDir() + "/UPDATE_TEMP_APK.apk");
			// 恢复进度条的显示状态
			tvDownloading.setVisibility(View.GONE);
			bar.setVisibility(View.GONE);
			// Set after the installer is launched, so a later click installs again without
			// downloading.
			isFileDownload = true;
		}
		// 异常
		else {
			// Any unrecognised callback type is treated as a failure and expects an Exception in
			// params[0].
			LogEx.Msg("callback exception", ((Exception) params[0]).toString());
			btnNext.setClickable(true);
			Alert.showMessage(UpdateCheckActivity.this,
					"下载文件出现异常。" + params[0]);
		}
	}

	/**
	 * 调用系统的apk安装器进行安装
	 * 
	 * @param sFileDir
	 * @return void
	 */
	protected void startInstall(String sFileDir) {
		btnNext.setClickable(true);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The read grant lets the installer open the content URI, which a plain file path would
		// not allow.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		File file = new File(sFileDir);
		Log.e("file len:", String.valueOf(file.length()));
		// FileProvider.getUriForFile needs a provider with this authority whose configured paths
		// cover the file. If none does, it throws IllegalArgumentException.
		intent.setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file),
				"application/vnd.android.package-archive");
		startActivityForResult(intent, 0);
		Log.e("MyLog", "override method:end install");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		LogEx.Msg("updateactivity", "change!!");
	}

	@Override
	public abstract int getMainContentViewId();

	@Override
	public abstract Class<?> getResouceClass();

	@Override
	public abstract boolean isNeedCustomTilte();

	/**
	 * Subclasses return the server URL. It is used for both the version check and the APK URL
	 * lookup.
	 */
	public abstract String setCheckUpdateUrl();

}
