/*
 * Lazily builds one shared factory that opens a single writable database through SQDBhelper and
 * hands it to table classes. BaseTable calls it from its constructor, and getTable builds
 * WZGSTable on demand.
 */
package cn.welravia.community.service.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * SQLITE工厂类
 */
public class TableFactory {
    /** 用户信息 */
    public static final String TABLE_USERNAME = "table_username";

    /** 以前进行过步骤以及答案记录的表 */
    public static final String TABLE_CHKTABLE = "table_chk";

    /** 用户相关常用功能指标 */
    public static final String TABLE_FAVINFO = "table_favinfo";

    private static TableFactory instance;

    private SQLiteDatabase db;

    private SQDBhelper dbHelper;

    private String DB_NAME = "sqxxh.db";

    private int DB_VERSION = 1;

    /**
     * Not synchronized. The instance is created on the first call, and every call reopens the
     * database if it was closed.
     */
    public static TableFactory getInstance(Context context) {
        if (instance == null)
            instance = new TableFactory();
        instance.initDb(context);
        return instance;
    }

    public SQLiteDatabase initDb(Context context) {
        if (dbHelper == null)
            dbHelper = new SQDBhelper(context, DB_NAME, null, DB_VERSION);
        // Reopens when the cached handle was closed elsewhere; the helper is built once, with the
        // context from the first call.
        if (db == null || !db.isOpen()) {
            db = dbHelper.getWritableDatabase();
        }
        return db;
    }

    /**
     * Only WZGSTable.TABLE_NAME is recognized, and any other name returns null. It relies on
     * initDb having set db, which getInstance always does.
     */
    public ITable getTable(String tableName) {

        ITable table = null;
        if (WZGSTable.TABLE_NAME.equals(tableName)) {
            db.execSQL(new WZGSTable(db).createTable());
            table = new WZGSTable(db);
        }
        return table;
    }
}
