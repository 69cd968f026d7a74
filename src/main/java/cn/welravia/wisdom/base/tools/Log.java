package cn.welravia.wisdom.base.tools;

/**
 * 日志打印工具
 * @Description: 日志打印
 */
public class Log {

	/** 默认TAG信息 */
	public static final String TAG = "sqxxh";

	/** 日志打印级别 */
	protected static int LOG_LEVEL = android.util.Log.DEBUG;

	/**
	 * 屏蔽默认构造函数
	 */
	private Log() {

	}

	/**
	 * 打印日志信息 级别 android.util.Log.VERBOSE
	 * 
	 * @param msg
	 *            日志信息
	 */
	public static void v(String msg) {
		// A message passes when LOG_LEVEL is at or below its level; with the DEBUG default, v
		// calls are dropped.
		if (LOG_LEVEL <= android.util.Log.VERBOSE) {
			android.util.Log.v(TAG, buildMessage(msg));
		}
	}

	/**
	 * 打印日志信息 级别 android.util.Log.VERBOSE
	 * 
	 * @param msg
	 *            日志信息
	 * @param thr
	 *            异常信息
	 */
	public static void v(String msg, Throwable thr) {
		if (LOG_LEVEL <= android.util.Log.VERBOSE) {
			android.util.Log.v(TAG, buildMessage(msg), thr);
		}
	}

	/**
	 * 打印日志信息 级别 android.util.Log.DEBUG
	 * 
	 * @param msg
	 *            日志信息
	 */
	public static void d(String msg) {
		if (LOG_LEVEL <= android.util.Log.DEBUG) {
			android.util.Log.d(TAG, buildMessage(msg));
		}
	}

	/**
	 * 打印日志信息 级别 android.util.Log.DEBUG
	 * 
	 * @param msg
	 *            日志信息
	 * @param thr
	 *            异常信息
	 */
	public static void d(String msg, Throwable thr) {
		if (LOG_LEVEL <= android.util.Log.DEBUG) {
			android.util.Log.d(TAG, buildMessage(msg), thr);
		}
	}

	/**
	 * 打印日志信息 级别 android.util.Log.INFO
	 * 
	 * @param msg
	 *            the msg
	 */
	public static void i(String msg) {
		if (LOG_LEVEL <= android.util.Log.INFO) {
			android.util.Log.i(TAG, buildMessage(msg));
		}
	}

	/**
	 * 打印日志信息 级别 android.util.Log.INFO
	 * 
	 * @param msg
	 *            日志信息
	 * @param thr
	 *            异常信息
	 */
	public static void i(String msg, Throwable thr) {
		if (LOG_LEVEL <= android.util.Log.INFO) {
			android.util.Log.i(TAG, buildMessage(msg), thr);
		}
	}

	/**
	 * 打印日志信息 级别 android.util.Log.WARN
	 * 
	 * @param msg
	 *            日志信息
	 */
	public static void w(String msg) {
		if (LOG_LEVEL <= android.util.Log.WARN) {
			android.util.Log.w(TAG, buildMessage(msg));
		}
	}

	/**
	 * 打印日志信息 级别 android.util.Log.WARN
	 * 
	 * @param msg
	 *            日志信息
	 * @param thr
	 *            异常信息
	 */
	public static void w(String msg, Throwable thr) {
		if (LOG_LEVEL <= android.util.Log.WARN) {
			android.util.Log.w(TAG, buildMessage(msg), thr);
		}
	}

	/**
	 * 打印日志信息 级别 android.util.Log.WARN
	 * 
	 * @param thr
	 *            异常信息
	 */
	public static void w(Throwable thr) {
		if (LOG_LEVEL <= android.util.Log.WARN) {
			// With "" as the message, the text is just the caller prefix.
			android.util.Log.w(TAG, buildMessage(""), thr);
		}
	}

	/**
	 * 打印日志信息 级别 android.util.Log.ERROR
	 * 
	 * @param msg
	 *            日志信息
	 */
	public static void e(String msg) {
		if (LOG_LEVEL <= android.util.Log.ERROR) {
			android.util.Log.e(TAG, buildMessage(msg));
		}
	}

	/**
	 * 打印日志信息 级别 android.util.Log.ERROR
	 * 
	 * @param msg
	 *            the msg
	 * @param thr
	 *            异常信息
	 */
	public static void e(String msg, Throwable thr) {
		if (LOG_LEVEL <= android.util.Log.ERROR) {
			android.util.Log.e(TAG, buildMessage(msg), thr);
		}
	}

	/**
	 * Builds the message.
	 * 
	 * @param msg
	 *            the msg
	 * @return the string
	 */
	protected static String buildMessage(String msg) {

		// Index 2 skips buildMessage and the public wrapper so that the code calling Log is named.
		// Calling buildMessage from anywhere else, or adding another wrapper layer, names the
		// wrong frame.
		StackTraceElement caller = new Throwable().fillInStackTrace()
				.getStackTrace()[2];

		// Output looks like "pkg.Foo.bar(): msg" with the fully qualified class name.
		return caller.getClassName() + "." + caller.getMethodName() + "(): "
				+ msg;
	}

}
