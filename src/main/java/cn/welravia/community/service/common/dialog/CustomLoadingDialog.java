/*
 * Shows a loading dialog with one message line. Constructors store the message, defaulting to
 * msg_load_ing; onCreate inflates custom_loading_dialog and applies it, and setText can change it
 * later. Two constructors make a context that implements OnCancelListener the cancel listener and
 * block outside-touch cancel; the themed constructor does neither.
 */
package cn.welravia.community.service.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;

import cn.welravia.community.hp.R;

public class CustomLoadingDialog extends AlertDialog {

    /**
     * Null until a constructor sets it; held so text given before onCreate is not lost.
     */
    private String message = null;

    private TextView tips_loading_msg;

    public CustomLoadingDialog(Context context) {
        super(context);
        this.setCanceledOnTouchOutside(false);
        if (context instanceof DialogInterface.OnCancelListener) {
            this.setOnCancelListener((DialogInterface.OnCancelListener) context);
        }
        // getContext() works here because super(context) has already run.
        message = getContext().getResources().getString(R.string.msg_load_ing);
    }

    public CustomLoadingDialog(Context context, int theme, String message) {
        super(context, theme);
        this.message = message;
    }

    public CustomLoadingDialog(Context context, String message) {
        super(context);
        this.setCanceledOnTouchOutside(false);
        if (context instanceof DialogInterface.OnCancelListener) {
            this.setOnCancelListener((DialogInterface.OnCancelListener) context);
        }
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_loading_dialog);
        tips_loading_msg = (TextView) this.findViewById(R.id.tips_loading_msg);
        tips_loading_msg.setText(message);
    }

    /**
     * Before onCreate this only stores the message, which onCreate applies.
     */
    public void setText(String message) {
        this.message = message;
        if (tips_loading_msg != null) {
            tips_loading_msg.setText(this.message);
        }
    }

    public void setText(int resId) {
        // Resolves the string resource and goes through setText(String), so it follows the same
        // before-and-after onCreate rule.
        setText(getContext().getResources().getString(resId));
    }

}
