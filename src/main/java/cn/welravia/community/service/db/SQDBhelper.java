/*
 * Opens the SQLite database with the given name and version; the create and upgrade hooks run no
 * statements, so tables exist only once CREATE TABLE statements are executed against the opened
 * database.
 */
package cn.welravia.community.service.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库帮助类，表由各个BaseTable在构造时创建（CREATE TABLE IF NOT EXISTS）
 */
public class SQDBhelper extends SQLiteOpenHelper {

	public SQDBhelper(Context context, String name, CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
