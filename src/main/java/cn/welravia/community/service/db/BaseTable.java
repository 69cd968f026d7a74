/*
 * Base for tables that create themselves when constructed: each constructor gets a database,
 * records the class name, and runs the CREATE statement built from the subclass's table name and
 * column map.
 */
package cn.welravia.community.service.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

public abstract class BaseTable extends AbstractTable {

	protected String tableName;

	public BaseTable(Context context) {
		super(TableFactory.getInstance(context).initDb(context));
		// SQL here uses getTableName(), not this field, which holds the full class name.
		tableName = this.getClass().getName();
		// This runs before subclass field initializers, so overrides may rely only on compile-time
		// constants.
		mdb.execSQL(SqlHelper.formCreateTableSqlString(getTableName(),
				getColumnNameAndType()));
	}

	@Deprecated
	public BaseTable(SQLiteDatabase db) {
		super(db);
		tableName = this.getClass().getName();
		mdb.execSQL(SqlHelper.formCreateTableSqlString(getTableName(),
				getColumnNameAndType()));
	}

	protected abstract String getTableName();

	protected abstract Map<String, String> getColumnNameAndType();

	@Override
	public String createTable() {
		return SqlHelper.formCreateTableSqlString(getTableName(),
				getColumnNameAndType());
	}

	@Override
	public String deleteTable() {
		return SqlHelper.formDeleteTableSqlString(getTableName());
	}

}
