/*
 * Loading dialog with a rotating image and a message, which touches outside the dialog do not
 * close. Each constructor picks the message (the shared loading text by default) and registers the
 * context as the cancel listener when it implements DialogInterface.OnCancelListener. The views
 * are built in onCreate, and setText updates the stored message and, once the views exist, the
 * visible text.
 */
package cn.welravia.community.service.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import cn.welravia.community.hp.R;

public class CommonLoadingDialog extends AlertDialog {

	private TextView tips_loading_msg;
	private ImageView spaceshipImage;
	private String message = null;
	private Context mContext;

	public CommonLoadingDialog(Context context) {
		super(context);
		this.setCanceledOnTouchOutside(false);
		// An Activity that implements OnCancelListener is told when the user cancels the dialog,
		// for example with the back key.
		if (context instanceof DialogInterface.OnCancelListener) {
			this.setOnCancelListener((DialogInterface.OnCancelListener) context);
		}
		mContext = context;
		message = getContext().getResources().getString(
				R.string.msg_load_ing);
	}

	/**
	 * theme is passed to AlertDialog as its style resource.
	 */
	public CommonLoadingDialog(Context context, int theme, String message) {
		super(context, theme);
		this.setCanceledOnTouchOutside(false);
		if (context instanceof DialogInterface.OnCancelListener) {
			this.setOnCancelListener((DialogInterface.OnCancelListener) context);
		}
		mContext = context;
		this.message = message;

	}

	public CommonLoadingDialog(Context context, String message) {
		super(context);
		this.setCanceledOnTouchOutside(false);
		if (context instanceof DialogInterface.OnCancelListener) {
			this.setOnCancelListener((DialogInterface.OnCancelListener) context);
		}
		mContext = context;
		this.message = message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_loading);
		// The views exist only after onCreate. Calling setText before the dialog is first shown
		// only stores the message, which is applied below.
		tips_loading_msg = (TextView) findViewById(R.id.tipTextView);
		spaceshipImage = (ImageView) findViewById(R.id.img);
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
				mContext, R.anim.rotate_animation);
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);
		tips_loading_msg.setText(message);
	}

	public void setText(String message) {
		this.message = message;
		if (tips_loading_msg != null) {
			tips_loading_msg.setText(this.message);
		}
	}

	public void setText(int resId) {
		// resId must name a string resource, because Resources.getString throws for an unknown id.
		setText(getContext().getResources().getString(resId));
	}

}
