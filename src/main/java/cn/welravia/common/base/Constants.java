package cn.welravia.common.base;

import android.net.Uri;

/**
 * 公共常量
 */
public class Constants {

	/** 当前首选 APN */
	public static final Uri PREFERRED_APN_URI = Uri
			.parse("content://telephony/carriers/preferapn");

	/** APN 表 */
	public static final Uri APN_TALBE_URL = Uri
			.parse("content://telephony/carriers");
}
