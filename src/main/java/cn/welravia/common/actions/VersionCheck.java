/*
 * Talks to an update server with form-encoded requests and XML replies to decide whether a newer
 * client exists and where its APK is. startCheck stores the parameters and runs this object on a
 * new thread. run calls check and reports either the boolean or the exception through callBack.
 * check and getApkUrl are static and block the calling thread. getApkUrl needs two round trips:
 * first the version list, then the file list for the version found there. Every request goes
 * through httpRequest, which adds the device brand and model.
 */
package cn.welravia.common.actions;

import android.os.Build;
import android.util.Log;

import cn.welravia.common.base.BaseRunableAction;
import cn.welravia.common.base.ICallBack;
import cn.welravia.common.utils.HttpRequest;
import cn.welravia.common.utils.LogEx;

import java.io.StringBufferInputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 版本检测，包括APK版本，APK下载地址
 * 应用于Android应用程序中，核心的Action
 * 
 * 此功能，需要跟服务器进行多次通信才可获得正确的结果
 */
public class VersionCheck extends BaseRunableAction {

	public static final String CALLBACK_TYPE_EXCEPTION = "VersionCheck_exception";
	public static final String CALLBACK_TYPE_CHECKRESULT = "VersionCheck_checkresult";

	private String url;
	private String versionType;
	private int versionCode;

	public VersionCheck(ICallBack iCall) {
		super(iCall);
	}

	/**
	 * 开始检测指定的客户端是否有更新
	 * 
	 * @param url
	 *            检测的URL路径
	 * @param versionType
	 *            当前的客户端类型
	 * @param versionCode
	 *            当前的客户端版本号
	 */
	public void startCheck(String url, String versionType, int versionCode) {
		this.url = url;
		this.versionCode = versionCode;
		this.versionType = versionType;

		Thread thread = new Thread(this);
		thread.start();
	}

	public void cancelCheck() {
		cancleAction();
	}

	public void run() {
		try {
			boolean hasNew = false;
			hasNew = check(this.url, this.versionType, this.versionCode);
			this.callBack(CALLBACK_TYPE_CHECKRESULT, hasNew);
		} catch (Exception e) {
			this.callBack(CALLBACK_TYPE_EXCEPTION, e);
		}
	}

	/**
	 * 静态方法，可以单独被调用，不必通过startCheck函数
	 */
	public static boolean check(String url, String versionType, int versionCode)
			throws Exception {
		boolean result = false;
		LogEx.Msg("type:code", versionType + ":" + versionCode);
		String sResult = httpRequest(url, versionType, versionCode,
				"CheckUpdateVersion");
		// A null reply yields false rather than an error. A parse failure propagates to run and
		// becomes the exception callback.
		if (sResult != null) {
			StringBufferInputStream sbis = new StringBufferInputStream(sResult);
			DocumentBuilderFactory domBuilderFactory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder domBuilder = domBuilderFactory
					.newDocumentBuilder();
			Document dom = domBuilder.parse(sbis);
			Element root = dom.getDocumentElement();
			String sStatus = root.getAttribute("Status");
			String sHasNew = root.getAttribute("HasNewVersion");
			// An update is reported only when Status is "0" and HasNewVersion is "true". For
			// example, Status="0" with HasNewVersion="false", or Status="1", gives false and is
			// logged.
			if ("0".equals(sStatus) && "true".equals(sHasNew)) {
				result = true;
			} else {
				LogEx.Msg("VersionCheck:check()", sStatus + ":" + sHasNew);
			}
		}
		return result;
	}

	public static String getApkUrl(String url, String versionType,
			int versionCode) throws Exception {
		String apkUrl = null;
		String sResult = httpRequest(url, versionType, versionCode,
				"GetUpdateVersionList");
		if (sResult == null)
			return null;

		StringBufferInputStream sbis = new StringBufferInputStream(sResult);
		DocumentBuilderFactory domBuilderFactory = DocumentBuilderFactory
				.newInstance();
		DocumentBuilder domBuilder = domBuilderFactory.newDocumentBuilder();
		Document dom = domBuilder.parse(sbis);
		Element root = dom.getDocumentElement();
		// The Value attribute of the root's last child is used as the version for the file-list
		// request.
		String newVersionCode = ((Element) root.getLastChild())
				.getAttribute("Value");

		sResult = httpRequest(url, versionType,
				newVersionCode, "GetUpdateFileList");
		LogEx.Msg("getApkUrl", sResult);
		StringBufferInputStream sbisFileList = new StringBufferInputStream(
				sResult);
		DocumentBuilderFactory domFileListBuilderFactory = DocumentBuilderFactory
				.newInstance();
		DocumentBuilder domFileListBuilder = domFileListBuilderFactory
				.newDocumentBuilder();
		Document domFileList = domFileListBuilder.parse(sbisFileList);

		Element rootFileList = domFileList.getDocumentElement();
		// The root's first child supplies the FileUrl attribute that is returned.
		Element file = (Element) rootFileList.getFirstChild();
		apkUrl = file.getAttribute("FileUrl");

		return apkUrl;
	}

	private static String httpRequest(String url, String versionType,
			int versionCode, String method) throws Exception {
		// The int overload only converts the version with String.valueOf, so 12 becomes "12".
		return httpRequest(url, versionType, String.valueOf(versionCode),
				method);
	}

	private static String httpRequest(String url, String versionType,
			String version, String method) throws Exception {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("method", method));
		params.add(new BasicNameValuePair("ClientType", versionType));
		params.add(new BasicNameValuePair("ClientVersion", version));
		params.add(new BasicNameValuePair("ClientBrand", Build.BRAND));
		params.add(new BasicNameValuePair("ClientModel", Build.MODEL));
		// The same version string is sent as both ClientVersion and UpdateVersion. For
		// GetUpdateFileList, both therefore carry the version taken from the list reply.
		params.add(new BasicNameValuePair("UpdateVersion", version));

		try {
			HttpRequest request = new HttpRequest();
			return request.execute(url, params);
		} catch (Exception e) {
			// The failure is logged and then rethrown unchanged, so callers still receive the
			// original exception.
			Log.e("VersionCheck:httpRequest()", e.toString());
			throw e;
		}
	}

}
