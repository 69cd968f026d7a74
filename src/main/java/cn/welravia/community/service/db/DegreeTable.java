/*
 * Stores location fixes in a SQLite table with three text columns, offering a one-row insert, a
 * read of all rows and a delete of all rows, each in its own transaction.
 */
package cn.welravia.community.service.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import cn.welravia.community.service.utils.location.DegreePo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 经纬度表，用于保存经纬度
 */
public class DegreeTable extends BaseTable {

	/**
	 * These names are compile-time constants, so they are already usable when BaseTable's
	 * constructor calls getTableName and getColumnNameAndType before this class's initializers
	 * run.
	 */
	private final String TABLE_NAME = "DegreeTable";
	/** 经度 */
	private final String LONGITUDE = "longitude";
	/** 纬度 */
	private final String DIMENSION = "dimension";
	/**时间*/
	private final String LOCATETIME = "locateTime";
	
	public DegreeTable(Context context) {
		super(context);
	}

	@Override
	protected String getTableName() {
		return TABLE_NAME;
	}

	@Override
	protected Map<String, String> getColumnNameAndType() {
		Map<String, String> params = new HashMap<String, String>();
		params.put(LONGITUDE, "text");
		params.put(DIMENSION, "text");
		params.put(LOCATETIME, "text");
		return params;
	}

	/**
	 * Latitude goes into the DIMENSION column. Returns the new row id, or -1 when SQLite rejects
	 * the row; then the transaction ends without being marked successful and is rolled back.
	 */
	public long insert(DegreePo degreePo){
		mdb.beginTransaction();
		ContentValues accountValue = new ContentValues();
		accountValue.put(LONGITUDE, degreePo.getLongitude());
		accountValue.put(DIMENSION, degreePo.getLatitude());
		accountValue.put(LOCATETIME, degreePo.getLocateTime());
		long result = mdb.insert(TABLE_NAME, null, accountValue);
		if (result != -1)
			mdb.setTransactionSuccessful();
		mdb.endTransaction();
		System.out.println("经纬度插入成功");
		return result;
	}
	
	/**
	 * Builds one DegreePo per row; if an exception occurs, the rows read so far are still
	 * returned, and finally closes the cursor and commits.
	 */
	public List<DegreePo> query(){
		mdb.beginTransaction();
		List<DegreePo> resultList=new ArrayList<>();
		String sql ="select * from "+TABLE_NAME;
		Cursor cursor=null;
		try {
			cursor = mdb.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				int index_long=cursor.getColumnIndex(LONGITUDE);
				int index_lati=cursor.getColumnIndex(DIMENSION);
				int index_time=cursor.getColumnIndex(LOCATETIME);
				
				DegreePo degreePo=new DegreePo();
				degreePo.setLongitude(cursor.getString(index_long));
				degreePo.setLatitude(cursor.getString(index_lati));
				degreePo.setLocateTime(cursor.getString(index_time));
				
				resultList.add(degreePo);
			}
			System.out.println("经纬度查询全部成功");
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (cursor!=null) {
				cursor.close();
			}
			mdb.setTransactionSuccessful();
			mdb.endTransaction();
		}
		return resultList;
	}
	
	/**
	 * A null where clause deletes every row, while the table itself stays in place.
	 */
	public void delete(){
		mdb.beginTransaction();
		mdb.delete(TABLE_NAME, null, null);
		mdb.setTransactionSuccessful();
		System.out.println("经纬度删除成功");
		mdb.endTransaction();
	}
}
