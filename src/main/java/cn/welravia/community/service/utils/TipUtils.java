/*
 * Passes the show and hide calls for the waiting dialog straight to the base library's TipUtils,
 * adding no behaviour of its own.
 */
package cn.welravia.community.service.utils;

import android.content.Context;

/**
 * 等待框，转给 cn.welravia.wisdom.base.tools.TipUtils
 */
public class TipUtils {

	public static void showProgressDialog(Context context, String msg) {
		cn.welravia.wisdom.base.tools.TipUtils.showProgressDialog(context, msg);
	}

	public static void hideProgressDialog() {
		cn.welravia.wisdom.base.tools.TipUtils.hideProgressDialog();
	}
}
