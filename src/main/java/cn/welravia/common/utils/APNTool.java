/*
 * Switches the device's preferred APN to an entry matching a given user and password, and can
 * switch back to the one that was preferred before. It works through the ContentResolver on two
 * content URIs from Constants: an APN table, which is searched or extended, and a preferred-APN
 * URI, which is read for the current id and updated with a new apn_id. A single shared instance
 * records the preferred id when it is first created. setAPN changes the preference, and resetAPN
 * or cancleAction restores the recorded id.
 */
package cn.welravia.common.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import cn.welravia.common.base.Constants;
import cn.welravia.common.base.ICancelable;

public class APNTool implements ICancelable{
	
	
	/**
	 * Preferred APN id read once, when the shared instance is built, or -1 if it could not be
	 * read; resetAPN restores this value.
	 */
	private int oldPrefAPNId=-1;
	/**
	 * Every getInstance call sets this back to true, so a caller must call setNeedResetAPN(false)
	 * after getting the instance if cancleAction should leave the APN alone.
	 */
	private boolean isNeedResetAPN=true;
	private Context conext;
	private static APNTool apnTool=null;
	
	private APNTool(Context c)
	{
		conext=c;
	}

	/**
	 * The first Context passed is kept for the life of the instance; later calls ignore their
	 * argument but still re-arm isNeedResetAPN.
	 */
	public static APNTool getInstance(Context c){
		if(apnTool==null)
		{  
			apnTool=new APNTool(c);
			apnTool.oldPrefAPNId=apnTool.getCurrentAPNID();
		}
		apnTool.isNeedResetAPN=true;
		return apnTool;
	}
	
	public boolean isUseSpecialAPN(String userName,String passWord)
	{
		int exId=findExistedAPNId(userName,passWord);
		LogEx.Msg("APNTOOL:currentPre:", oldPrefAPNId);
		LogEx.Msg("APNTOOLFIND:", exId);
		// True only when the matching entry is the one preferred at startup; with no match exId is
		// -1, so the result is true only if the startup id was also unknown.
		return (oldPrefAPNId==exId);
	}
	
	/**
	 * An existing matching entry is made preferred unless it already was at startup; otherwise a
	 * new entry is inserted and made preferred.
	 */
	public void setAPN(String sUser,String sPass)
	{
		int id=findExistedAPNId(sUser,sPass);
		if(id!=-1)
		{
			if(oldPrefAPNId!=id)
				setDefaultAPN(id);

		}else{
			createNewApn(sUser,sPass);
		}
	}

	public void resetAPN()
	{
		// When the startup id is -1 nothing is restored.
		if(oldPrefAPNId!=-1)
			setDefaultAPN(oldPrefAPNId);
	}

	public String findPreferAPNUser() {
		ContentResolver resolver = conext.getContentResolver();
		Cursor c = resolver.query(Constants.PREFERRED_APN_URI, new String[] {"user" }, null, null, null);
		if (c != null) {
			try {
				int colIndex=c.getColumnIndex("user");
				c.moveToFirst();
				String currentUserD=c.getString(colIndex);
				LogEx.Msg("currentUserD", currentUserD);
				c.close();
				return currentUserD;
			} catch (Exception e) {
				LogEx.Msg("getCurrentAPNID:85", e.getMessage());
			}
		}
		return null;
	}
	
	/**
	 * Returns the _id of the first APN row whose user and password both match, or -1 when none
	 * match or the query throws.
	 */
	public int findExistedAPNId(String sUser,String sPass)
	{
		  try{
			  ContentResolver resolver=conext.getContentResolver();
			  Cursor c = resolver.query(Constants.APN_TALBE_URL, new String[]{"_id"}, "user=? and password=?", new String[]{sUser,sPass}, null);
			  if(c!=null)
			  {
				  if(c.getCount()!=0)
				  {
					  c.moveToFirst();
					  int currentApnId=c.getInt(c.getColumnIndex("_id"));
					  c.close();
					  return currentApnId;
				  }
			  }
		}catch (Exception e) {
			LogEx.Msg("findExistedAPNId:83", e.getMessage());
		}
		return -1;
	}

	/**
	 * Inserts a row named temp_apn with the given credentials and fixed values for the other
	 * columns, reads its id back from the returned row URI, and makes it preferred.
	 */
	private void createNewApn(String sUser,String sPass) {
		ContentValues cv=new ContentValues();
		cv.put("name","temp_apn");
		cv.put("apn","#777");
		cv.put("user", sUser);
		cv.put("password", sPass);
		cv.put("proxy","");
		cv.put("port","");
		cv.put("server","");
		cv.put("type","");
		cv.put("mmsc","");
		cv.put("mcc","460");
		cv.put("mnc","03");
		cv.put("numeric","46003");
		Uri reURI= conext.getContentResolver().insert(Constants.APN_TALBE_URL, cv);
		int id=getAPNId(reURI);
        setDefaultAPN(id);
	}

	private int getAPNId(Uri resUri) {
		Cursor c= conext.getContentResolver().query(resUri,null, null, null, null);
		    if(c!=null)
		      if(c.getColumnCount()!=0)
		      {
		    	  int idindex=c.getColumnIndex("_id");
		    	  c.moveToFirst();
		    	  return c.getShort(idindex);
		      }
		// -1 is returned when the query yields no cursor or a cursor with no columns.
		return -1;
	}
	
	/**
	 * Reads _id from the first row at the preferred-APN URI; a missing cursor or an exception
	 * while reading gives -1.
	 */
	private int getCurrentAPNID() {
		ContentResolver resolver = conext.getContentResolver();
		Cursor c = resolver.query(Constants.PREFERRED_APN_URI, new String[] {"_id" }, null, null, null);
		if (c != null) {
			try {
				int colIndex=c.getColumnIndex("_id");
				c.moveToFirst();
				int currentAPNID=c.getInt(colIndex);

				LogEx.Msg("currentAPNID", currentAPNID);
				return currentAPNID;
			} catch (Exception e) {
				LogEx.Msg("getCurrentAPNID:85", e.getMessage());
			}
		}
		return -1;
	}

	/**
	 * Writes apn_id to the preferred-APN URI and then queries that URI for _id=id; the result is
	 * true as soon as that query returns any cursor, even an empty one, and an SQLException gives
	 * false.
	 */
	private boolean setDefaultAPN(int id) {
		boolean res = false;
		ContentResolver resolver = conext.getContentResolver();
		ContentValues values = new ContentValues();
		values.put("apn_id", id);
		try {
			resolver.update(Constants.PREFERRED_APN_URI, values, null, null);
			Cursor c = resolver.query(Constants.PREFERRED_APN_URI, new String[] {"name", "apn" }, "_id=" + id, null, null);
			if (c != null) {
				res = true;
				c.close();
			}
		} catch (SQLException e) {

			LogEx.Msg("setDefaultAPN:", "fail:" + e.getMessage());
		}
		return res;
	}

	/**
	 * Called when the surrounding action is cancelled; restores the startup APN unless
	 * setNeedResetAPN(false) was called after the last getInstance.
	 */
	@Override
	public void cancleAction() {
		if(isNeedResetAPN)
		  resetAPN();
	}

	public void setNeedResetAPN(boolean isNeed)
	{
		isNeedResetAPN=isNeed;
	}
}
