/*
 * Shows short toasts and one app-wide progress dialog. The dialog is kept in a static field, so
 * hideProgressDialog can close it from anywhere without a Context.
 */
package cn.welravia.wisdom.base.tools;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

/**
 * 提示工具：短提示和等待框
 */
public class TipUtils {

	/**
	 * 当前显示的等待框，hideProgressDialog 不需要上下文
	 */
	private static ProgressDialog progressDialog;

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 显示等待框，已有的先关闭
	 */
	public static void showProgressDialog(Context context, String msg) {
		// Closing any earlier dialog first means only one is ever shown. Without it, the old
		// dialog would lose its reference and could never be hidden.
		hideProgressDialog();
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(msg);
		// The dialog cannot be cancelled, so it stays until hideProgressDialog is called.
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	public static void hideProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
