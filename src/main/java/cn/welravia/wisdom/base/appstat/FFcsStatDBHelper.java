package cn.welravia.wisdom.base.appstat;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * @ClassName: FFcsStatDBHelper
 * @Description: APP启动日志收集器
 */
public class FFcsStatDBHelper extends SQLiteOpenHelper {

    /**
     * 数据库版本
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * 数据库名
     */
    private static final String DATABASE_NAME = "FFCS_STAT.db";

    /**
     * 构造器
     *
     * @param context 上下文
     * @param name    数据库的名称
     * @param factory 查询数据库的游标工厂
     * @param version 当前数据库的版本
     */
    public FFcsStatDBHelper(Context context, String name,
                            SQLiteDatabase.CursorFactory factory, int version) {
        // The name, factory and version arguments are ignored. Every instance opens DATABASE_NAME
        // at DATABASE_VERSION with the default cursor factory.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * 创建APP启动日志记录表
     *
     * @param db SQLite数据库
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // 创建APP启动日志记录表，STAT_ID：自增ID； ACTIVITY_NAME：APP启动的Activity名称; START_TIME：进入时间；END_TIME：退出时间；
        db.execSQL("CREATE TABLE IF NOT EXISTS app_stat ("
                + "STAT_ID INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "ACTIVITY_NAME VARCHAR, "
                + "START_TIME INTEGER, "
                + "END_TIME INTEGER)");
    }

    /**
     * Nothing is migrated here. The table exists only through onCreate, so raising
     * DATABASE_VERSION leaves existing rows and columns unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
