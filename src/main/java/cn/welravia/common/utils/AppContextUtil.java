/*
 * Reads and writes string and boolean settings in one private SharedPreferences file, and supplies
 * device identifiers. getMobileUUId creates a random id on first call and stores it in that same
 * file, so the same id comes back on later calls until the app's data is cleared. getMobileIMSI
 * asks TelephonyManager for the subscriber id.
 */
package cn.welravia.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import java.util.UUID;

public class AppContextUtil {

	protected static final String PREFERENT_NAME = "preferentname0x123";

	
	/**
	 * 获取设置的key
	 * 
	 * @param context
	 * @param key
	 * @return
	 */
	public static String getValue(Context context, String key) {

		SharedPreferences settings = context.getSharedPreferences(PREFERENT_NAME, Context.MODE_PRIVATE);
		// A key that was never set reads as the empty string.
		return settings.getString(key, "");

	}

	/**
	 * 设置 设置的key
	 * 
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void setValue(Context context, String key, String value) {
		SharedPreferences settings = context.getSharedPreferences(PREFERENT_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, value);
		// commit writes synchronously and blocks until the file is saved.
		editor.commit();
	}
	
	/**
	 * 设置设置 值为 Boolean
	 * 
	 * @param context 上下文
	 * @param key 键值
	 * @param value 内容
	 */
	public static void setBoolean(Context context, String key,Boolean value) {
		SharedPreferences settings = context.getSharedPreferences(PREFERENT_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
	
	/**
	 * 获取设置 值为 Boolean
	 * 
	 * @param context 上下文
	 * @param key 键值
	 * @return
	 */
	public static Boolean getBoolean(Context context, String key) {
		SharedPreferences settings = context.getSharedPreferences(PREFERENT_NAME, Context.MODE_PRIVATE);
		// A key that was never set reads as false.
		return settings.getBoolean(key, false);
	}

	
	public static String getMobileUUId(Context context){
		SharedPreferences settings = context.getSharedPreferences(PREFERENT_NAME, Context.MODE_PRIVATE);
		// Uses a null default, unlike the empty string in getValue, so a missing id can be
		// detected and a new one created.
		String sUUId = settings.getString("mobile_uuid", null);
		if(sUUId==null)
		{
			sUUId=UUID.randomUUID().toString();
			setValue(context, "mobile_uuid", sUUId);
		}
		return sUUId;	
	
	}
	/**
	 * 获得手机的IMSI
	 * @param context
	 * @return
	 */
    public static String getMobileIMSI(Context context) 
    {
 
    		  TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    		  // Requires the phone-state permission and can return null when no subscriber id is
    		  // available.
    		  return telMgr.getSubscriberId(); 		  
 
    }
}
