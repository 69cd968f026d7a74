/*
 * Writes debug messages to the Android log at error level under a caller-given tag, switchable
 * through isPrintMsg; the numeric and Boolean overloads convert their value to a string and call
 * the String version.
 */
package cn.welravia.common.utils;

import android.util.Log;

public class LogEx {
	/**
	 * Set to false to silence every message from this class.
	 */
	public static boolean isPrintMsg=true;

	public  static void Msg(String title, long msg)
	{
		Msg(title,String.valueOf(msg));
	}
	
	public  static void Msg(String title, Boolean msg) {
		// A null Boolean throws here instead of being skipped.
		Msg(title, msg.toString());
	}

	public  static void Msg(String title, int msg) {
		Msg(title,String.valueOf(msg));
	}
	
	public static void MsgException(Object instance, Exception e) {
		MsgException(instance.getClass(), e, e.toString());
	}
	
	public static void MsgException(Object instance, Exception e, String msg) {
		MsgException(instance.getClass(), e, msg);
	}

	public  static void Msg(String title, String msg) {
		if(isPrintMsg)
		{
			// Null messages are dropped.
			if(msg!=null)
			  Log.e(title,msg);
		}
	}

    public static void MsgException(Class<?> clz, Exception e, String msg) {
	// Logs the exception, then each stack frame as its own line, then msg, all tagged with the
	// class name.
	StackTraceElement[] elms = e.getStackTrace();
	Msg(clz.getName(), e.toString());
	for (StackTraceElement elm : elms) {
		Msg(clz.getName(), elm.toString());
	}
	Msg(clz.getName(), msg);
    }	
	
	
}
