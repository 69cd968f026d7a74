/*
 * Opens the system share sheet for plain text.
 */
package cn.welravia.community.service.utils;

import android.content.Context;
import android.content.Intent;

import java.util.Map;

/**
 * 系统分享
 */
public class ShareUtils {

	/**
	 * 分享文字：extras 的每一项作为 Intent 附加数据（如 Intent.EXTRA_TEXT），
	 * title 为选择器标题
	 */
	public static void shareText(Context context, String title,
			Map<String, String> extras) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		for (Map.Entry<String, String> entry : extras.entrySet()) {
			intent.putExtra(entry.getKey(), entry.getValue());
		}
		// Wrapping the intent in a chooser shows the titled app list every time instead of reusing
		// a remembered default app.
		context.startActivity(Intent.createChooser(intent, title));
	}
}
