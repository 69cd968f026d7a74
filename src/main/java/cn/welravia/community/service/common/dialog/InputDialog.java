/*
 * Shows a dialog in the ListItemDialogStyle theme whose content is only the input_dialog layout,
 * set at construction.
 */
package cn.welravia.community.service.common.dialog;

import android.app.Dialog;
import android.content.Context;

import cn.welravia.community.hp.R;

public class InputDialog extends Dialog {


	public InputDialog(Context context) {
		super(context, R.style.ListItemDialogStyle);
		initViews();
	}
	/**
	 * 初始化View
	 */
	private void initViews() {
		setContentView(R.layout.input_dialog);
	}


}
