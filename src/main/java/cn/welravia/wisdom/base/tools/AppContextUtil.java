/*
 * Adds clear to the inherited settings helper. It empties the whole PREFERENT_NAME preferences
 * file in private mode.
 */
package cn.welravia.wisdom.base.tools;

import android.content.Context;

/**
 * 本地设置存取。getValue/setValue/getBoolean/setBoolean 继承自
 * cn.welravia.common.utils.AppContextUtil，两者读写同一个设置文件。
 */
public class AppContextUtil extends cn.welravia.common.utils.AppContextUtil {

	/**
	 * 清空全部设置（退出登录时）
	 */
	public static void clear(Context context) {
		// commit writes synchronously, so the cleared settings are already on disk when clear
		// returns.
		context.getSharedPreferences(PREFERENT_NAME, Context.MODE_PRIVATE).edit().clear().commit();
	}
}
