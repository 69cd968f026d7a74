/*
 * Builds toasts from the common_view_tips layout, which holds a message and an icon, centred
 * vertically on screen. The public helpers pick the warning, error, success or smile drawable
 * through makeText, or hide the icon through makeTextNoIcon. They default the duration to
 * LENGTH_SHORT when none is given and show the toast at once, so callers never get the TipsToast
 * back.
 */
package cn.welravia.community.service.common.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.welravia.community.hp.R;

/**
 * tips提示
 * 
 */
public class TipsToast extends Toast {

	public TipsToast(Context context) {
		super(context);
	}

	/**
	 * Make a toast that contains an icon and a text view.
	 * 
	 * @param context
	 *            The context to use.
	 * @param resid
	 *            The drawable resource shown as the icon.
	 * @param text
	 *            The text to show. Can be formatted text.
	 * @param duration
	 *            How long to display the message. Either {@link #LENGTH_SHORT}
	 *            or {@link #LENGTH_LONG}
	 * 
	 */
	private static TipsToast makeText(Context context, int resid,
			CharSequence text, int duration) {
		TipsToast result = new TipsToast(context);
		LayoutInflater inflate = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with a null parent, so layout params on the layout's root are not applied;
		// setView below supplies this view to the toast.
		View v = inflate.inflate(R.layout.common_view_tips, null);
		TextView tv = (TextView) v.findViewById(R.id.tips_msg);
		tv.setText(text);
		ImageView iv = (ImageView) v.findViewById(R.id.tips_icon);
		// The icon is set as the view's background, so it fills the ImageView's bounds rather than
		// being drawn as its image source.
		iv.setBackgroundDrawable(context.getResources().getDrawable(resid));

		result.setView(v);
		// Vertical centring with zero x and y offsets.
		result.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		result.setDuration(duration);

		return result;
	}

	/**
	 * Uses the same layout as makeText, but the icon view is set to GONE so it takes no space and
	 * the text stands alone.
	 */
	private static TipsToast makeTextNoIcon(Context context, CharSequence text,
			int duration) {
		TipsToast result = new TipsToast(context);
		LayoutInflater inflate = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflate.inflate(R.layout.common_view_tips, null);
		TextView tv = (TextView) v.findViewById(R.id.tips_msg);
		tv.setText(text);
		ImageView iv = (ImageView) v.findViewById(R.id.tips_icon);
		iv.setVisibility(View.GONE);

		result.setView(v);
		result.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		result.setDuration(duration);

		return result;
	}

	/**
	 * duration goes straight to Toast.setDuration, so it should be LENGTH_SHORT or LENGTH_LONG.
	 */
	public static void makeTips(Context context, String text, int duration) {
		makeTextNoIcon(context, text, duration).show();
	}

	public static void makeTips(Context context, String text) {
		makeTextNoIcon(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void makeWarningTips(Context context, String text,
			int duration) {
		makeText(context, R.drawable.tips_warning, text, duration).show();
	}

	public static void makeWarningTips(Context context, String text) {
		makeText(context, R.drawable.tips_warning, text, Toast.LENGTH_SHORT)
				.show();
	}

	public static void makeErrorTips(Context context, String text, int duration) {
		makeText(context, R.drawable.tips_error, text, duration).show();
	}

	public static void makeErrorTips(Context context, String text) {
		makeText(context, R.drawable.tips_error, text, Toast.LENGTH_SHORT)
				.show();
	}

	public static void makeSuccessTips(Context context, String text,
			int duration) {
		makeText(context, R.drawable.tips_success, text, duration).show();
	}

	public static void makeSuccessTips(Context context, String text) {
		makeText(context, R.drawable.tips_success, text, Toast.LENGTH_SHORT)
				.show();
	}

	public static void makeSmileTips(Context context, String text, int duration) {
		makeText(context, R.drawable.tips_smile, text, duration).show();
	}

	public static void makeSmileTips(Context context, String text) {
		makeText(context, R.drawable.tips_smile, text, Toast.LENGTH_SHORT)
				.show();
	}
}
