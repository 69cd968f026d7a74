/*
 * Base for table classes, keeping the SQLiteDatabase handle for subclasses to use.
 */
package cn.welravia.community.service.db;

import android.database.sqlite.SQLiteDatabase;

public abstract class AbstractTable implements ITable {
	
	protected SQLiteDatabase mdb;
	
	public AbstractTable(SQLiteDatabase db){
		this.mdb = db;
	}

	
}
