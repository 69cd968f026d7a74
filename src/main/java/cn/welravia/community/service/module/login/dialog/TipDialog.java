/*
 * Dialog themed with CustomDialogStyle that shows one line of text; the two-argument constructor
 * delegates with a null account. When account is null the text is msg alone, otherwise msg
 * followed directly by account with no separator.
 */
package cn.welravia.community.service.module.login.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.welravia.community.hp.R;

/**
 * 注册流程的结果提示框：显示提示文字（注册成功时另带登录帐号），点击提示区域关闭
 */
public class TipDialog extends Dialog {

	public TipDialog(Context context, String msg) {
		this(context, msg, null);
	}

	public TipDialog(Context context, String msg, String account) {
		super(context, R.style.CustomDialogStyle);
		setContentView(R.layout.tip_dialog);

		TextView tip = (TextView) findViewById(R.id.tip);
		tip.setText(account == null ? msg : msg + account);

		// Only a click on tip_layout closes the dialog; clicks elsewhere get the dialog's default
		// behavior.
		findViewById(R.id.tip_layout).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TipDialog.this.dismiss();
			}
		});
	}
}
