/*
 * Keeps a one-column text table of string entries, with methods to add a row, list the distinct
 * values and check whether a value is present. TableFactory.getTable runs createTable's SQL before
 * handing out an instance.
 */
package cn.welravia.community.service.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WZGSTable extends AbstractTable {
    public static final String TABLE_NAME = "WzgsTable";

    public WZGSTable(SQLiteDatabase db) {
        super(db);
    }

    private final String ITEM_WZGS = "item_wzgs";

    @Override
    public String createTable() {
        Map<String, String> params = new HashMap<String, String>();
        params.put(ITEM_WZGS, "text");
        return SqlHelper.formCreateTableSqlString(TABLE_NAME, params);
    }

    @Override
    public String deleteTable() {
        return null;
    }

    /**
     * Returns the new row id, or -1 on failure, and the failed transaction is rolled back.
     * Repeated values are stored as separate rows.
     */
    public long insert(String username) {
        ContentValues accountValue = new ContentValues();
        accountValue.put(ITEM_WZGS, username);
        mdb.beginTransaction();
        long result = mdb.insert(TABLE_NAME, null, accountValue);
        if (result != -1)
            mdb.setTransactionSuccessful();
        mdb.endTransaction();
        return result;
    }

    public List<String> queryAll() {
        // DISTINCT collapses repeats: after inserting "a" twice and "b" once, the list holds a and
        // b once each.
        String sql = "select distinct " + ITEM_WZGS + " from " + TABLE_NAME;
        List<String> usernames = new ArrayList<String>();
        Cursor cursor = mdb.rawQuery(sql, null);
        // If moveToFirst returns false there are no rows and the list stays empty; otherwise
        // positions 0 to count-1 are each read once.
        if (cursor.moveToFirst()) {// 判断游标是否为空
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                int username_index = cursor
                        .getColumnIndex(ITEM_WZGS);
                String username = cursor.getString(username_index);
                usernames.add(username);
            }
        }
        cursor.close();
        return usernames;
    }

    /**
     * The value is bound as a ? argument, so it is matched literally. Returns true when at least
     * one row equals it, and finally closes the cursor on every path.
     */
    public boolean isExist(String username) {
        String sql = new StringBuilder("select * from ").append(TABLE_NAME)
                .append(" where ").append(ITEM_WZGS).append(" = ?").toString();
        Cursor cursor = null;
        try {
            cursor = mdb.rawQuery(sql, new String[] {
                username
            });
            if (cursor == null) {
                return false;
            } else if (!cursor.moveToFirst()) {
                return false;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return true;
    }
}
