/*
 * Builds and shows the app's dialogs (loading spinners and one-, two- and three-button alerts). It
 * keeps a static map from a context's toString() to the last dialog passed to showDialog, so
 * showing a new dialog for the same context first closes the old one. Each button either forwards
 * the click to the caller's AlertDialogListener with a fixed which code or, when that listener is
 * null, dismisses the dialog. showDialog records and shows a dialog, and dismissAlert prunes stale
 * entries and closes the recorded one. The showCustomAlertDialog overloads show their dialog
 * directly and never record it.
 */
package cn.welravia.community.service.common.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.dialog.CustomDialog.CustomDialogListener;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 提示窗
 * 
 */
public class AlertDialogUtils {

	/**
	 * Tracks at most one dialog per context, keyed by context.toString(). An entry stays until
	 * dismissAlert dismisses it, the next showDialog for the same key overwrites it, or a later
	 * dismissAlert finds it no longer showing or its owner Activity finishing.
	 */
	private static HashMap<String, Dialog> dialogMap = new HashMap<String, Dialog>();

	/**
	 * Callback for alert buttons. The wrappers below pass which as 0 for the positive button, 1
	 * for the negative and 2 for the neutral. A non-null listener replaces the default dismiss, so
	 * it must close the dialog itself if the dialog should go away.
	 */
	public interface AlertDialogListener {
		public void onClick(DialogInterface dialog, int which);
	}

	/**
	 * Uses the shared loading text from resources and otherwise behaves like the two-argument
	 * overload.
	 */
	public static AlertDialog showLoadingDialog(Context context) {
		String message = context.getResources().getString(
				R.string.msg_load_ing);
		return showLoadingDialog(context, message);
	}

	public static AlertDialog showLoadingDialog(Context context,
			String message) {
		CustomLoadingDialog dialog = new CustomLoadingDialog(context,
				message);
		// The loading dialog goes through showDialog, so it replaces any dialog already recorded
		// for this context, and dismissAlert(context) can close it like any other.
		showDialog(context, dialog);
		return dialog;
	}

	/**
	 * Drops the entries whose dialog is not showing or whose Activity is finishing, then closes the
	 * dialog last recorded for this context. Nothing more happens for a null context, an unknown
	 * key or a dialog that is not showing.
	 */
	public static void dismissAlert(Context context) {
		// Runs before the null check, so even dismissAlert(null) prunes the map.
		removeStaleDialogs();
		if (context == null) {
			return;
		}
		Dialog dialog = dialogMap.get(context.toString());
		if (dialog == null || !dialog.isShowing()) {
			return;
		}
		// Only showDialog sets the owner, and only when the context is an Activity. With a null
		// owner the dialog is left open and its entry is kept.
		Activity activity = dialog.getOwnerActivity();
		if (activity != null && !activity.isFinishing() && dialog.isShowing()) {
			dialog.dismiss();
			// 清除提示框
			dialogMap.remove(context.toString());
		}
	}

	private static void removeStaleDialogs() {
		// Entries are removed through the iterator, because removing from the map inside the loop
		// would throw ConcurrentModificationException. A showing dialog with no owner Activity is
		// kept.
		Iterator<Dialog> it = dialogMap.values().iterator();
		while (it.hasNext()) {
			Dialog d = it.next();
			Activity owner = d.getOwnerActivity();
			if (!d.isShowing() || (owner != null && owner.isFinishing())) {
				it.remove();
			}
		}
	}

	/**
	 * 显示提示窗
	 * 
	 * @param context
	 * @param dialog
	 */
	public static void showDialog(Context context, Dialog dialog) {
		// The previous dialog for this key has to be closed before the put, because the put
		// overwrites the only reference to it. context must not be null: dismissAlert returns
		// quietly on null, but toString() on the next line would throw.
		dismissAlert(context);
		dialogMap.put(context.toString(), dialog);
		// For a non-Activity context the dialog is recorded but never shown, and the next
		// removeStaleDialogs drops it because it is not showing.
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			dialog.setOwnerActivity(activity);
			if (activity != null && !activity.isFinishing()) {
				dialog.show();
			}
			dialogMap.put(context.toString(), dialog);
		}
	}

	/**
	 * 一个按钮弹出提示信息
	 * 
	 * @param context
	 * @param strMsg
	 * @return
	 */
	public static Dialog showAlertDialog(Context context, String strMsg) {
		return showAlertDialog(context, strMsg, null);
	}

	/**
	 * 一个按钮弹出提示信息
	 * 
	 * @param context
	 * @param strMsg
	 * @param listener
	 *            按钮点击事件，为空时，默认点击后关闭弹出窗
	 * @return
	 */
	public static Dialog showAlertDialog(Context context, String strMsg,
			final AlertDialogListener listener) {
		return showAlertDialog(context, "提示", strMsg, listener);
	}

	public static Dialog showAlertDialog(Context context, String title,
			String strMsg, final AlertDialogListener listener) {
		CustomDialog customDialog = new CustomDialog(context);
		customDialog.setMessage(strMsg);
		customDialog.setTitleText(title);
		customDialog.setPositiveButton("确定",
				new CustomDialogListener() {
					@Override
					public void onClick(DialogInterface dialog) {
						// A null listener makes the single 确定 button only close the dialog.
						if (listener != null) {
							listener.onClick(dialog, 0);
						} else {
							dialog.dismiss();
						}
					}
				});
		showDialog(context, customDialog);
		return customDialog;
	}

	/**
	 * 两个按钮弹出提示信息
	 * 
	 * @param context
	 * @param strMsg
	 * @param listener1
	 *            弹出框第一个按钮点击事件，为空是默认按钮事件“关闭弹出框”
	 * @param listener2
	 *            弹出框第二个按钮点击事件，为空是默认按钮事件“关闭弹出框”
	 * @return
	 */
	public static Dialog showAlertDialog(Context context, String title,
			String strMsg, String text1, String text2,
			final AlertDialogListener listener1,
			final AlertDialogListener listener2) {
		dismissAlert(context);
		CustomDialog customDialog = new CustomDialog(context);
		customDialog.setMessage(strMsg);
		customDialog.setTitleText(title);
		customDialog.setPositiveButton(text1,
				new CustomDialogListener() {
					@Override
					public void onClick(DialogInterface dialog) {
						if (listener1 != null) {
							listener1.onClick(dialog, 0);
						} else {
							dialog.dismiss();
						}
					}
				});
		customDialog.setNegativeButton(text2,
				new CustomDialogListener() {
					@Override
					public void onClick(DialogInterface dialog) {
						if (listener2 != null) {
							listener2.onClick(dialog, 1);
						} else {
							dialog.dismiss();
						}
					}
				});
		showDialog(context, customDialog);
		return customDialog;
	}

	/**
	 * 两个按钮弹出提示信息
	 * 
	 * @param context
	 * @param strMsg
	 * @param listener1
	 *            弹出框第一个按钮点击事件，为空是默认按钮事件“关闭弹出框”
	 * @param listener2
	 *            弹出框第二个按钮点击事件，为空是默认按钮事件“关闭弹出框”
	 * @return
	 */
	public static Dialog showCustomAlertDialog(Context context, String title,
			String strMsg, String text1, String text2,
			final AlertDialogListener listener1,
			final AlertDialogListener listener2) {
		dismissAlert(context);
		CustomDialog customDialog = new CustomDialog(context);
		customDialog.setMessage(strMsg);
		customDialog.setTitleText(title);
		customDialog.setPositiveButton(text1,
				new CustomDialogListener() {
					@Override
					public void onClick(DialogInterface dialog) {
						if (listener1 != null) {
							listener1.onClick(dialog, 0);
						} else {
							dialog.dismiss();
						}
					}
				});
		customDialog.setNegativeButton(text2,
				new CustomDialogListener() {
					@Override
					public void onClick(DialogInterface dialog) {
						if (listener2 != null) {
							listener2.onClick(dialog, 1);
						} else {
							dialog.dismiss();
						}
					}
				});

		// The dialog is shown here rather than through showDialog, so it never enters dialogMap.
		// dismissAlert(context) will not close it, and the caller must keep the returned dialog to
		// dismiss it.
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			customDialog.setOwnerActivity(activity);
			if (activity != null && !activity.isFinishing()) {
				customDialog.show();
			}
		}
		return customDialog;
	}

	/**
	 * 两个按钮弹出提示信息
	 * 
	 * @param context
	 * @param strMsg
	 * @param listener1
	 *            弹出框第一个按钮点击事件，为空是默认按钮事件“关闭弹出框”
	 * @param listener2
	 *            弹出框第二个按钮点击事件，为空是默认按钮事件“关闭弹出框”
	 * @return
	 */
	public static Dialog showCustomAlertDialog(Context context, String title,
			String strMsg, String text1, String text2,
			final AlertDialogListener listener1,
			final AlertDialogListener listener2,
			final CustomDialogListener customListener) {
		dismissAlert(context);
		CustomDialog customDialog = null;
		// customListener goes to the CustomDialog constructor, where it handles the title-bar
		// close button in place of the default dismiss.
		if (customListener != null) {
			customDialog = new CustomDialog(context, customListener);
		} else {
			customDialog = new CustomDialog(context);
		}
		customDialog.setMessage(strMsg);
		customDialog.setTitleText(title);
		customDialog.setPositiveButton(text1,
				new CustomDialogListener() {
					@Override
					public void onClick(DialogInterface dialog) {
						if (listener1 != null) {
							listener1.onClick(dialog, 0);
						} else {
							dialog.dismiss();
						}
					}
				});
		customDialog.setNegativeButton(text2,
				new CustomDialogListener() {
					@Override
					public void onClick(DialogInterface dialog) {
						if (listener2 != null) {
							listener2.onClick(dialog, 1);
						} else {
							dialog.dismiss();
						}
					}
				});

		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			customDialog.setOwnerActivity(activity);
			if (activity != null && !activity.isFinishing()) {
				customDialog.show();
			}
		}
		return customDialog;
	}

	/**
	 * 三个按钮弹出提示信息
	 * 
	 * @param context
	 * @param strMsg
	 * @param listener1
	 *            弹出框第一个按钮点击事件，为空是默认按钮事件“关闭弹出框”
	 * @param listener2
	 *            弹出框第二个按钮点击事件，为空是默认按钮事件“关闭弹出框”
	 * @param listener3
	 *            弹出框第三个按钮点击事件，为空是默认按钮事件“关闭弹出框”
	 * @return
	 */
	public static Dialog showAlertDialog(Context context, String title,
			String strMsg, String text1, String text2, String text3,
			final AlertDialogListener listener1,
			final AlertDialogListener listener2,
			final AlertDialogListener listener3) {
		dismissAlert(context);
		CustomDialog customDialog = new CustomDialog(context);
		customDialog.setMessage(strMsg);
		customDialog.setTitleText(title);
		customDialog.setPositiveButton(text1,
				new CustomDialogListener() {
					@Override
					public void onClick(DialogInterface dialog) {
						if (listener1 != null) {
							listener1.onClick(dialog, 0);
						} else {
							dialog.dismiss();
						}
					}
				});

		// Button order differs from the which codes: text1 is positive (0), text2 is neutral (2)
		// and text3 is negative (1).
		customDialog.setNeutralButton(text2,
				new CustomDialogListener() {
					@Override
					public void onClick(DialogInterface dialog) {
						if (listener2 != null) {
							listener2.onClick(dialog, 2);
						} else {
							dialog.dismiss();
						}
					}
				});
		customDialog.setNegativeButton(text3,
				new CustomDialogListener() {
					@Override
					public void onClick(DialogInterface dialog) {
						if (listener3 != null) {
							listener3.onClick(dialog, 1);
						} else {
							dialog.dismiss();
						}
					}
				});
		showDialog(context, customDialog);
		return customDialog;
	}
}
