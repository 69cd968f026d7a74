/*
 * Message dialog with a title, a close button in the title bar and up to three buttons. Its views
 * are looked up in the constructor, so the setters may be called before show. Each set*Button call
 * makes its button visible, labels it and wires it to the given listener, and the negative and
 * neutral buttons also show their divider line. Touches outside the dialog do not close it.
 */
package cn.welravia.community.service.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.welravia.community.hp.R;

public class CustomDialog extends Dialog {

	private TextView txtView;

	private Button titButton;

	private Button button1;

	private Button button2;

	private Button button3;

	private View line1;

	private View line2;

	private TextView titView;

	/**
	 * Optional handler for the title close button; when it is null, that button just dismisses the
	 * dialog.
	 */
	private CustomDialogListener customDialogListener;

	public CustomDialog(Context context) {
		super(context, R.style.CustomDialogStyle);
		this.setCanceledOnTouchOutside(false);
		initViews();
	}

	public CustomDialog(Context context, CustomDialogListener customDialogListener) {
		super(context, R.style.CustomDialogStyle);
		this.setCanceledOnTouchOutside(false);
		this.customDialogListener = customDialogListener;
		initViews();
	}

	private void initViews() {
		setContentView(R.layout.custom_dialog);

		titView = (TextView) this.findViewById(R.id.dialog_title);
		txtView = (TextView) this.findViewById(R.id.dialog_text);
		titButton = (Button) this.findViewById(R.id.dialog_close);

		button1 = (Button) this.findViewById(R.id.button1);
		button2 = (Button) this.findViewById(R.id.button2);
		button3 = (Button) this.findViewById(R.id.button3);

		line1 = this.findViewById(R.id.button_line1);
		line2 = this.findViewById(R.id.button_line2);

		titButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (customDialogListener != null) {
					customDialogListener.onClick(CustomDialog.this);
				} else {
					CustomDialog.this.dismiss();
				}
			}
		});
	}

	public void setTitleText(String title) {
		titView.setText(title);
	}

	public void setMessage(String message) {
		txtView.setText(message);
	}

	/**
	 * onClickListener must not be null, because it is called without a check. The button does not
	 * dismiss the dialog by itself, so the listener decides whether it closes.
	 */
	public void setPositiveButton(String text, final CustomDialogListener onClickListener) {
		button1.setVisibility(View.VISIBLE);
		button1.setText(text);
		button1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onClickListener.onClick(CustomDialog.this);
            }
        });
	}

	public void setNegativeButton(String text, final CustomDialogListener onClickListener) {
		// button2 pairs with line1 and button3 with line2, so each divider appears only together
		// with its button.
		line1.setVisibility(View.VISIBLE);
		button2.setVisibility(View.VISIBLE);
		button2.setText(text);
		button2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onClickListener.onClick(CustomDialog.this);
            }
        });
	}

	public void setNeutralButton(String text, final CustomDialogListener onClickListener) {
		line2.setVisibility(View.VISIBLE);
		button3.setVisibility(View.VISIBLE);
		button3.setText(text);
		button3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onClickListener.onClick(CustomDialog.this);
            }
        });
	}

	/**
	 * The handler receives the dialog itself so it can dismiss it.
	 */
	public interface CustomDialogListener {
		public void onClick(DialogInterface dialog);
	}
}
