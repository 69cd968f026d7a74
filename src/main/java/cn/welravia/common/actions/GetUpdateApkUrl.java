/*
 * Fetches an APK download URL through a background action. startGet stores the server URL, client
 * type and version in fields before calling startThread, and run passes them to
 * VersionCheck.getApkUrl. The resulting URL, which may be null, goes to the callback as success.
 * Any exception is reported as fail with only its message.
 */
package cn.welravia.common.actions;

import cn.welravia.common.base.BaseRunableAction;
import cn.welravia.common.base.ICallBack;
import cn.welravia.common.utils.LogEx;

/**
 * 获得APK文件的下载地址
 * 此功能已经集成在VersionCheck类中
 */
public class GetUpdateApkUrl extends BaseRunableAction{
	public static final String CALLBACK_TYPE_SUCCESS = "GetUpdateApkUrl_Success";
	public static final String CALBACK_TYPE_FAIL="GetUpdateApkUrl_FAIL";
	private String url;
	private String versionType;
	private int versionCode;
	
	public GetUpdateApkUrl(ICallBack iCall) {
		super(iCall);
	}
	
	public void startGet(String url,String versionType,int versionCode){
		this.url = url;
		this.versionType = versionType;
		this.versionCode = versionCode;
		
		this.startThread();
	}

	@Override
	public void run() {
		try{
			String sUrl = VersionCheck.getApkUrl(url, versionType, versionCode);
			callBack(CALLBACK_TYPE_SUCCESS, sUrl);
		}
		catch(Exception e)
		{
			LogEx.Msg("GetUpdateApkUrl:",e.getMessage());
			callBack(CALBACK_TYPE_FAIL, e.getMessage());
		}
	}

}
