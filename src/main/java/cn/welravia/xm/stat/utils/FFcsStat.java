/*
 * Records screen usage in the app_stat table through FFcsStatDBHelper. onResume inserts a row with
 * START_TIME and keeps its row id under the class name; onPause later writes END_TIME into that
 * row. addModule inserts rows that only have a start time. uploadUserTime logs the count and total
 * duration of finished rows, together with the user name set by onUserLogin. All state besides the
 * database is static.
 */
package cn.welravia.xm.stat.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import cn.welravia.wisdom.base.appstat.FFcsStatDBHelper;

/**
 * 使用统计：把每个界面的进入、退出时间记在 FFCS_STAT.db 的 app_stat 表里。
 * 没有上报地址，uploadUserTime 只把累计时长写入日志。
 */
public class FFcsStat {

	private static final String TAG = "FFcsStat";

	/**
	 * 界面名 → 其进入记录的 STAT_ID，onPause 时补写退出时间
	 */
	private static final Map<String, Long> openRows = new HashMap<String, Long>();

	/**
	 * 当前登录的用户名
	 */
	private static String userName;

	private static FFcsStatDBHelper openHelper(Context context) {
		// A new helper is made on every call. Each caller closes it in finally, so no database
		// stays open between calls.
		return new FFcsStatDBHelper(context, null, null, 0);
	}

	/**
	 * 记一条进入记录，返回 STAT_ID
	 */
	private static long insertStart(Context context, String name) {
		ContentValues values = new ContentValues();
		values.put("ACTIVITY_NAME", name);
		values.put("START_TIME", System.currentTimeMillis());
		FFcsStatDBHelper helper = openHelper(context);
		try {
			// SQLiteDatabase.insert returns -1 when no row is written. onPause would then update
			// STAT_ID=-1 and change nothing.
			return helper.getWritableDatabase().insert("app_stat", null, values);
		} finally {
			helper.close();
		}
	}

	/**
	 * 界面进入
	 */
	public static void onResume(Context context) {
		String name = context.getClass().getName();
		// Keyed by class name. A second resume of the same class before a pause replaces the id,
		// and the earlier row keeps a null END_TIME.
		openRows.put(name, insertStart(context, name));
	}

	/**
	 * 界面退出：给 onResume 记下的那一行补上退出时间
	 */
	public static void onPause(Context context) {
		// remove both reads and forgets the id, so a pause without a matching resume, or a second
		// pause, updates nothing.
		Long id = openRows.remove(context.getClass().getName());
		if (id != null) {
			ContentValues values = new ContentValues();
			values.put("END_TIME", System.currentTimeMillis());
			FFcsStatDBHelper helper = openHelper(context);
			try {
				helper.getWritableDatabase().update("app_stat", values,
						"STAT_ID=?", new String[] { String.valueOf(id) });
			} finally {
				helper.close();
			}
		}
	}

	/**
	 * 打开某个模块（包名或类名）
	 */
	public static void addModule(Context context, String moduleName) {
		// The id is not kept, so these rows never get an END_TIME and uploadUserTime always skips
		// them.
		insertStart(context, moduleName);
	}

	/**
	 * 用户登录
	 */
	public static void onUserLogin(Context context, String user) {
		userName = user;
	}

	/**
	 * 统计已结束记录的使用时长。没有上报接口，结果只写日志。
	 */
	public static void uploadUserTime(Context context) {
		FFcsStatDBHelper helper = openHelper(context);
		try {
			// Only rows with END_TIME are counted. Rows spanning 1000–4000 and 2000–2500 give
			// records=2 and totalMillis=3500. With no such rows, COUNT is 0 and SUM is NULL.
			Cursor cursor = helper.getReadableDatabase().rawQuery(
					"SELECT COUNT(*), SUM(END_TIME - START_TIME) FROM app_stat WHERE END_TIME IS NOT NULL",
					null);
			try {
				if (cursor.moveToFirst()) {
					Log.i(TAG, "user=" + userName + " records=" + cursor.getLong(0)
							+ " totalMillis=" + cursor.getLong(1));
				}
			} finally {
				cursor.close();
			}
		} finally {
			helper.close();
		}
	}

	/**
	 * 应用异常
	 */
	public static void sendAppError(Context context, Throwable ex) {
		// Only logs the error with the class of the context; nothing is stored.
		Log.e(TAG, context.getClass().getName(), ex);
	}
}
