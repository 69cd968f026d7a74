/*
 * Downloads a URL over HTTP GET into a FileOutputStream and reports progress, success or an
 * exception through the inherited callBack. A startDownload overload stores the URL and target
 * stream in fields, plus the File for the file-name variant, then calls startThread; run then
 * hands the stored URL to downloadFile. downloadFile opens the connection through
 * getURLConnection, which uses the system default proxy when one is set, and copies the body in 10
 * KB chunks. cancelDownload marks the action canceled and disconnects the shared connection. A
 * partly written file is deleted afterwards only when this object created that File.
 */
package cn.welravia.common.actions;

import android.util.Log;

import cn.welravia.common.base.BaseRunableAction;
import cn.welravia.common.base.ICallBack;
import cn.welravia.common.utils.LogEx;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;

/**
 * 
 * 文件下载工具类
 */
public class FileDownload extends BaseRunableAction {

	public static final String CALLBACK_TYPE_SUCCESS = "FileDownload_success";
	public static final String CALLBACK_TYPE_EXCEPTION = "FileDownload_exception";
	public static final String CALLBACK_TYPE_PROGRESS = "FileDownload_progress";
	private FileOutputStream ops;
	private String downloadFieUrl;
	private HttpURLConnection connection;
	private File file;

	public FileDownload(ICallBack iCall) {
		super(iCall);
	}

	/**
	 * 开始下载
	 * 
	 * @param url下载文件的URL地址
	 * @param ops下载文件的文件流
	 */
	public void startDownload(String url, FileOutputStream ops) {
		this.downloadFieUrl = url;
		this.ops = ops;
		super.startThread();
	}

	/**
	 * 开始下载
	 * 
	 * @param url下载文件的URL地址
	 * @param sFileName下载到指定的文件名
	 */
	public void startDownload(String url, String sFileName) {
		this.downloadFieUrl = url;

		try {
			this.file = new File(sFileName);
			// Opening the stream creates or truncates the file before any bytes arrive. If the
			// path cannot be opened, startThread is never reached and only the exception callback
			// fires.
			this.ops = new FileOutputStream(file);
			super.startThread();
		} catch (FileNotFoundException e) {
			callBack(CALLBACK_TYPE_EXCEPTION, e);
		}
	}

	/**
	 * 取消下载
	 */
	public void cancelDownload() {
		cancleAction();
	}

	@Override
	public void run() {
		downloadFile(this.downloadFieUrl);
	}

	protected void downloadFile(String url) {
		FileOutputStream fileOut = null;
		InputStream input = null;
		try {
			connection = getURLConnection(url);
			connection.setRequestMethod("GET");
			connection.connect();
			fileOut = this.ops;
			input = connection.getInputStream();
			// getContentLength returns -1 when the server sends no length, so totalByte in the
			// progress callbacks can be -1.
			int totalByte = connection.getContentLength();
			int currentDownloadByte = 0;

			LogEx.Msg("FildDownload:downloadFile():", "totalByte:" + totalByte);
			byte[] buffer = new byte[1024 * 10];
			int len;
			// Progress callbacks carry (bytes so far, total). For a 25000-byte body read in full
			// 10240-byte chunks, they report 0, 10240, 20480 and 25000, though read may return
			// fewer bytes per call.
			callBack(CALLBACK_TYPE_PROGRESS, 0, totalByte);
			while ((len = input.read(buffer)) > 0) {
				// Cancellation is checked after each read, so at most one more chunk is read but
				// not written.
				if (this.isCanceled())
					break;
				fileOut.write(buffer, 0, len);

				currentDownloadByte += len;
				callBack(CALLBACK_TYPE_PROGRESS, currentDownloadByte, totalByte);

			}

			callBack(CALLBACK_TYPE_SUCCESS);
			Log.e("downloadfile", "ok");
		} catch (Exception e) {
			LogEx.MsgException(this, e);
			// Only the file-name overload sets file, so a stream supplied by the caller is never
			// deleted here.
			if (file!=null)
				this.file.delete();
			callBack(CALLBACK_TYPE_EXCEPTION, e);
		} finally {
			try {
				if (fileOut != null) {
					fileOut.flush();
					fileOut.close();
				}
				if (ops != null) {
					ops.close();
				}
				connection.disconnect();
			} catch (Exception ce) {
			}
			// 取消下载时删除不完整的文件
			if(isCanceled())
			{
				if(file!=null)
					file.delete();
			}
		}
	}

	private HttpURLConnection getURLConnection(String url) throws Exception {
		String proxyHost = android.net.Proxy.getDefaultHost();
		LogEx.Msg("FileDownload proxyhost", proxyHost);
		URL changedUrl = null;
		HttpURLConnection connection;
		if (proxyHost != null) {
			java.net.Proxy proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP, new InetSocketAddress(
					android.net.Proxy.getDefaultHost(), android.net.Proxy
							.getDefaultPort()));
			changedUrl = new URL(url);
			connection = (HttpURLConnection) changedUrl.openConnection(proxy);
		} else {
			changedUrl = new URL(url);
			connection = (HttpURLConnection) changedUrl.openConnection();
		}
		return connection;
	}

	@Override
	public void cancleAction() {
		// Disconnecting also acts on the connection that downloadFile is reading from. connection
		// is null until downloadFile assigns it.
		super.cancleAction();
		if (connection != null)
			connection.disconnect();
	}
}
