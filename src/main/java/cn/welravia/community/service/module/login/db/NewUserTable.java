/*
 * Keeps a local record per user name, holding the organization, position and event-flag details
 * copied from a UserBo. The base table receives the table name and a column-to-type map. A row is
 * first created with only the user name by insert, then filled by update, which matches on that
 * name. Lookups read back a UserBo, list distinct names, or test whether a name exists, and writes
 * are wrapped in a transaction on the inherited mdb.
 */
package cn.welravia.community.service.module.login.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import cn.welravia.community.service.db.BaseTable;
import cn.welravia.community.service.module.login.bo.UserBo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewUserTable extends BaseTable {
	private final String TABLE_NAME = "SQXXH_USER_NEW";
	private final String USER_NAME = "userName";// 用户名
	private final String ORG_CODE = "orgCode";// 组织编号
	private final String ORG_NAME = "orgName";// 组织名称
	private final String ORG_ID = "orgId";// 组织id
	private final String POSITION_ID = "positionId";// 职位id
	private final String POSITION_NAME = "positionName";// 职位名称
	private final String RS_ORG_CODE = "rsOrgCode";// rs组织编号
	private final String RS_ORG_ID = "rsOrgId";// rs组织id
	private final String RS_ORG_NAME = "rsOrgName";// rs组织名称
	
	private final String IS_NEW_EVENT = "isNewEvent";// 是否新事件用户
	
	public NewUserTable(Context context) {
		super(context);
	}

	@Override
	protected String getTableName() {
		return TABLE_NAME;
	}

	@Override
	protected Map<String, String> getColumnNameAndType() {
		Map<String, String> params = new HashMap<String, String>();
		params.put(USER_NAME, "text");
		params.put(ORG_CODE, "text");
		params.put(ORG_NAME, "text");
		params.put(ORG_ID, "text");
		params.put(POSITION_ID, "text");
		params.put(POSITION_NAME, "text");
		params.put(RS_ORG_CODE, "text");
		params.put(RS_ORG_ID, "text");
		params.put(RS_ORG_NAME, "text");
		
		params.put(IS_NEW_EVENT, "text");
		
		return params;
	}

	@Override
	public String deleteTable() {
		return null;
	}

	public String deleteItemByName(String userName) {
		mdb.beginTransaction();
		// Removes every row whose name matches, so duplicate rows for one user all go together.
		mdb.delete(TABLE_NAME, USER_NAME + "=?", new String[] { userName });
		mdb.setTransactionSuccessful();
		mdb.endTransaction();
		return null;
	}

	public long insert(String username) {
		long flag = 0;
		ContentValues accountValue = new ContentValues();
		accountValue.put(USER_NAME, username);
		mdb.beginTransaction();
		// insert yields the new row id, or -1 on failure; in that case the transaction is left
		// unmarked and endTransaction does not commit it.
		flag = mdb.insert(TABLE_NAME, null, accountValue);
		if (flag != -1) {
			mdb.setTransactionSuccessful();
		}
		mdb.endTransaction();
		return flag;
	}
	
	/**
	 * Writes every detail column except the name into all rows whose name equals
	 * userBo.getUserName(). If no row has that name, nothing changes and 0 comes back, so insert
	 * must have run first.
	 */
	public long update(UserBo userBo) {
		long flag = 0;
		ContentValues accountValue = new ContentValues();
		accountValue.put(ORG_CODE, userBo.getOrgCode());
		accountValue.put(ORG_NAME, userBo.getOrgName());
		accountValue.put(ORG_ID, userBo.getOrgId());
		accountValue.put(POSITION_ID, userBo.getPositionId());
		accountValue.put(POSITION_NAME, userBo.getPositionName());
		accountValue.put(RS_ORG_CODE, userBo.getRsOrgCode());
		accountValue.put(RS_ORG_ID, userBo.getRsOrgId());
		accountValue.put(RS_ORG_NAME, userBo.getRsOrgName());
		accountValue.put(IS_NEW_EVENT, userBo.getIsNewEvent());
		mdb.beginTransaction();
		flag = mdb.update(TABLE_NAME, accountValue, USER_NAME + "=?", new String[] { userBo.getUserName() });
		if (flag != -1) {
			mdb.setTransactionSuccessful();
		}
		mdb.endTransaction();
		return flag;
	}

	public UserBo getUser(String username) {
		final String sql = "select * from " + TABLE_NAME + " where "
				+ USER_NAME + "=?";
		Cursor cursor = mdb.rawQuery(sql, new String[] { username });
		UserBo userBo = new UserBo();
		// Only the first matching row is read. With no match, a freshly constructed UserBo is
		// returned rather than null, so callers cannot tell a missing user from this result alone.
		if (cursor.moveToFirst()) {
			userBo.setUserName(cursor.getString(cursor.getColumnIndex(USER_NAME)));
			userBo.setOrgCode(cursor.getString(cursor.getColumnIndex(ORG_CODE)));
			userBo.setOrgName(cursor.getString(cursor.getColumnIndex(ORG_NAME)));
			userBo.setOrgId(cursor.getString(cursor.getColumnIndex(ORG_ID)));
			userBo.setPositionId(cursor.getString(cursor.getColumnIndex(POSITION_ID)));
			userBo.setPositionName(cursor.getString(cursor.getColumnIndex(POSITION_NAME)));
			userBo.setRsOrgCode(cursor.getString(cursor.getColumnIndex(RS_ORG_CODE)));
			userBo.setRsOrgId(cursor.getString(cursor.getColumnIndex(RS_ORG_ID)));
			userBo.setRsOrgName(cursor.getString(cursor.getColumnIndex(RS_ORG_NAME)));
			userBo.setIsNewEvent(cursor.getString(cursor.getColumnIndex(IS_NEW_EVENT)));
		}
		return userBo;
	}

	public List<String> queryAll() {
		// distinct collapses duplicate rows for one user into a single name; with no rows the list
		// is empty, not null.
		final String sql = "select distinct " + USER_NAME + " from "
				+ TABLE_NAME;
		List<String> usernames = new ArrayList<String>();
		Cursor cursor = mdb.rawQuery(sql, null);
		if (cursor.moveToFirst()) {
			do {
				int username_index = cursor
						.getColumnIndex(USER_NAME);
				String username = cursor.getString(username_index);
				usernames.add(username);
			} while (cursor.moveToNext());
		}
		return usernames;
	}

	public boolean isExist(String username) {
		Cursor cursor = null;
		String sql = "select * from " + TABLE_NAME + " where " + USER_NAME
				+ " = ?";
		try {
			cursor = mdb.rawQuery(sql, new String[] { username });
			// Returns true only when the query yields at least one row; the finally block closes
			// the cursor on every path.
			if (cursor == null) {
				return false;
			} else if (!cursor.moveToFirst()) {
				return false;
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return true;
	}

}
