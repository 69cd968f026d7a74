/*
 * Wraps one Apache DefaultHttpClient to send a form GET or POST, or a multipart POST with files,
 * and return the response body as a String. Callers construct it with a URL, method, charset and
 * timeouts, add text fields with addParam or addParamArray and files with addFile, then call
 * execute or one of the exePostFiles or exePost methods. Fields and files accumulate in an
 * instance list and map that the executions read. The request field holds the most recently built
 * request so cancle can abort it.
 */
package cn.welravia.wisdom.base.http;

import cn.welravia.wisdom.base.tools.Log;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * 提供基础的Http访问接口 注意：此方法在执行post访问的时候，请使用addParamArray（）；
 */
public class HttpRequest {
	/**
	 * Method names are compared with equals in execute and are lower-case, so "GET" or "POST"
	 * match neither.
	 */
	public static final String HTTP_GET = "get";

	public static final String HTTP_POST = "post";

	/**
	 * Both default timeouts are in milliseconds, so 100000 means 100 seconds; only the shorter
	 * constructors use them.
	 */
	private static int CONNECTION_TIMEOUT = 100000;// 连接超时；

	private static int WAIT_RESPONSE_TIMEOUT = 100000;// 响应超时；

	/** 字符集 */
	private String charset;

	/** 返回码 */
	public int statusCode;

	/** post请求 传递参数集合 */
	private List<NameValuePair> params = new ArrayList<NameValuePair>();

	/**
	 * 上传上传文件集合 如果集合对象是file 则传递文件地址 是数组 则传递数据流数组 封装在Object[]中 第一位是数据流 第二个是文件名
	 * 顺序不能乱
	 */
	private Map<String, Object> fileParams = new HashMap<String, Object>();

	/** 请求路径； */
	private String url;

	/** 请求类型 */
	private String method;

	/**
	 * Built once in the constructor with the timeouts and reused for every execution on this
	 * object.
	 */
	private DefaultHttpClient httpClient;

	/**
	 * Replaced by each execution; cancle aborts whichever request was built last.
	 */
	private HttpRequestBase request;

	/** 写入流总大小 */
	public long totalSize;

	/** 监听器 */
	private ProgressListener listener;

	/* 实例化一个请求类
	 * @param url 请求的地址
	 * */
	public HttpRequest(String url) {
		// Defaults to POST, UTF-8 and both 100-second timeouts.
		this(url, HTTP_POST);
	}

	/* 实例化一个请求类
	 * @param url 请求的地址
	 * @param httpMethod 请求的类型
	 * */
	public HttpRequest(String url, String httpMethod) {

		this(url, httpMethod, "UTF-8");

	}

	/* 实例化一个请求类
	 * @param url 请求的地址
	 * @param httpMethod 请求的类型
	 * @param charset 请求字符集
	 * */
	public HttpRequest(String url, String httpMethod, String charset) {
		this(url, httpMethod, charset, CONNECTION_TIMEOUT,
				WAIT_RESPONSE_TIMEOUT);
	}

	/* 实例化一个请求类
	 * @param url 请求的地址
	 * @param httpMethod 请求的类型
	 * @param charset 请求字符集
	 * @param connetTimeOut 连接超时限制；
	 * @param soTimeOut 请求超时限制
	 * */
	public HttpRequest(String url, String httpMethod, String charset,
			int connetTimeOut, int soTimeOut) {
		this.url = url;
		this.method = httpMethod;
		this.charset = charset;
		
		// TCP_NODELAY turns off Nagle's algorithm, so small request packets are sent without
		// waiting to be coalesced.
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				connetTimeOut);
		HttpConnectionParams.setSoTimeout(httpParameters, soTimeOut);
		HttpConnectionParams.setTcpNoDelay(httpParameters, true);

		httpClient = new DefaultHttpClient(httpParameters);
	}

	/**
	 * Within this class only exePostFilesListener adds to this value, and nothing resets it, so
	 * repeated uploads on one object keep summing.
	 */
	public long getTotalSize() {
		return totalSize;
	}

	/**
	 * 增加参数(请注意: 该方法用于post请求时，检查是否存在数组，如果为数组 则使用addParamArray()方法传递这种参数类型)
	 * 
	 * @param key
	 * @param value
	 */
	public void addParam(String key, String value) {
		// Removes at most the first pair whose name equals key; the break right after remove keeps
		// the for-each iterator from throwing ConcurrentModificationException. Further pairs with
		// that name, added by addParamArray, stay.
		for (NameValuePair nv : params) {
			if (nv.getName().equals(key)) {
				params.remove(nv);
				break;
			}
		}

		// Null and empty values are both stored as an empty string, so the key is still sent, e.g.
		// addParam("q", null) gives q= in the query.
		BasicNameValuePair bnv = null;
		if (value != null && !"".equals(value)) {
			bnv = new BasicNameValuePair(key, value);
		} else {
			bnv = new BasicNameValuePair(key, "");
		}
		// The new pair is appended at the end, so overriding a key moves it after the other
		// fields.
		params.add(bnv);
	}

	/**
	 * 添加参数集合(覆盖相同名称的参数)
	 * */

	public void addParam(Map<String, String> params) {
		// A null map is ignored; each entry goes through addParam, so existing names are replaced.
		if (params != null) {
			for (String key : params.keySet()) {
				addParam(key, params.get(key));
			}
		}
	}

	/**
	 * 增加参数(请注意: 只使用于post请求，用于增加数组参数)
	 * 
	 * @param key
	 * @param value
	 */
	public void addParamArray(String key, String value) {

		// Unlike addParam this never removes an existing pair, so calling it with key ids and
		// values 1 then 2 sends ids=1&ids=2.
		BasicNameValuePair bnv = null;
		if (value != null && !"".equals(value)) {
			bnv = new BasicNameValuePair(key, value);
		} else {
			bnv = new BasicNameValuePair(key, "");
		}
		params.add(bnv);
	}

	/**
	 * Accepts a File, a List of File, or an Object[] of {byte[], file name}; other types are
	 * skipped when the body is built. A second call with the same key replaces the first value.
	 */
	public void addFile(String key, Object file) {
		this.fileParams.put(key, file);
	}

	/**
	 * A null map is ignored; fileParams is a HashMap, so the order of file parts in the body is
	 * not fixed.
	 */
	public void addFile(Map<String, Object> params) {
		if (params != null) {
			for (String key : params.keySet()) {
				addFile(key, params.get(key));
			}
		}
	}

	/**
	 * 执行请求
	 * 
	 * @throws Exception
	 */
	public String execute() throws Exception {
		// Uses the method chosen at construction and the accumulated params.
		return execute(url, params);
	}

	/**
	 * 对一个URL执行请求
	 * 
	 * @param url
	 * @param params
	 * @throws Exception
	 */
	private String execute(String url, List<NameValuePair> params)
			throws Exception {
		return execute(method, url, params);
	}

	/**
	 * 对一个url，用一定的方法执行请求
	 * 
	 * @param url
	 * @param params
	 * @param httpMethod
	 * @throws Exception
	 */
	private String execute(String httpMethod, String url,
			List<NameValuePair> params) throws Exception {
		// An empty string is returned without any network call when url is null or empty.
		String sResult = "";
		if (url != null && !"".equals(url)) {
			String priString = url;
			String query = URLEncodedUtils.format(params, charset);
			if (query.length() > 0) {
				if (!priString.contains("?")) {
					priString += "?";
				} else if (!priString.endsWith("?") && !priString.endsWith("&")) {
					priString += "&";
				}
				priString += query;
			}
			System.out.println(priString);

			// Only GET sends the built query string. POST goes to the constructor's url with the
			// instance params as a UTF-8 form body, not the charset field or this method's own url
			// and params arguments.
			if (HTTP_GET.equals(httpMethod)) {
				request = new HttpGet(priString);
			} else if (HTTP_POST.equals(httpMethod)) {
				request = new HttpPost(this.url);
				((HttpPost) request).setEntity(new UrlEncodedFormEntity(
						this.params, "UTF-8"));
			}
			HttpResponse httpResp = httpClient.execute(request);
			// The status is stored on the public field but not checked; the body is returned for
			// any status.
			statusCode = httpResp.getStatusLine().getStatusCode();

			// Reads the whole body into memory, decoded with the charset field.
			sResult = EntityUtils.toString(httpResp.getEntity(), charset);
			System.out.println("result:" + sResult);
		}
		return sResult;
	}

	/* 设置上传监听器
	 * @param progressListener
	 * */
	public void setProgressListener(ProgressListener progressListener) {
		this.listener = progressListener;
	}

	/**
	 * 执行文件上传请求
	 * 
	 * @throws Exception
	 */
	public String exePostFiles() throws Exception {
		// The overloads fill in, in turn, the url field, the params list, fileParams and the
		// listener set by setProgressListener, ending at the form that picks an entity type.
		return exePostFiles(url);
	}

	/**
	 * 执行文件上传请求
	 * 
	 * @param url
	 *            请求地址
	 * @throws Exception
	 */
	public String exePostFiles(String url) throws Exception {
		return exePostFiles(url, params);
	}

	/**
	 * 执行文件上传请求
	 * 
	 * @param url
	 *            请求地址
	 * @param params
	 * @throws Exception
	 */
	public String exePostFiles(String url, List<NameValuePair> params)
			throws Exception {
		return exePostFiles(url, params, fileParams);
	}

	/**
	 * 执行请求，用post方式带流
	 * 
	 * @param url
	 * @param params
	 * @param mapFiles
	 *            文件流数据
	 * @throws Exception
	 */
	public String exePostFiles(String url, List<NameValuePair> params,
			Map<String, Object> mapFiles) throws Exception {
		return exePostFiles(url, params, mapFiles, listener);

	}

	/**
	 * 执行请求，用post方式带流;监听流改变
	 * 
	 * @param url
	 * @param params
	 * @param mapFiles
	 *            文件流数据
	 * @param listener
	 *            上传监听器
	 * @throws Exception
	 */
	public String exePostFiles(String url, List<NameValuePair> params,
			Map<String, Object> mapFiles, ProgressListener listener)
			throws Exception {
		// Without a listener a plain MultipartEntity is used; with one, a CustomMultiPartEntity
		// built with that listener.
		if (listener == null) {
			return exePostFilesExecute(url, params, mapFiles);
		} else {
			return exePostFilesListener(url, params, mapFiles, listener);
		}
	}

	/**
	 * 执行请求，用post方式带流
	 * 
	 * @param url
	 * @param params
	 * @param mapFiles
	 *            文件流数据
	 * @throws Exception
	 */
	public String exePostFilesExecute(String url, List<NameValuePair> params,
			Map<String, Object> mapFiles) throws Exception {
		// printUrl is only a log line; the fields are sent as parts of the multipart body, not in
		// the URL.
		String printUrl = url;
		if (!url.contains("?")) {
			printUrl += "?";
		}
		MultipartEntity reqEntity = new MultipartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE);
		if (params != null) {
			for (NameValuePair nvp : params) {
				// Text fields become form-data parts encoded with the charset field, in list
				// order.
				StringBody param = new StringBody(nvp.getValue(),
						Charset.forName(charset));
				reqEntity.addPart(nvp.getName(), param);
			}
			for (NameValuePair nv : params) {
				printUrl += nv.getName() + "=" + nv.getValue() + "&";
			}
		}
		// Parts are named by value type: a File goes under its key; a List of File goes under
		// key0, key1 and so on only when the key is "file", otherwise every file shares the key;
		// an Object[] becomes bytes from element 0 named by element 1's toString.
		if (mapFiles != null) {
			for (String key : mapFiles.keySet()) {
				if (mapFiles.get(key) instanceof File) { // 文件类型
					File file = (File) mapFiles.get(key);
					FileBody bin = new FileBody(file);
					reqEntity.addPart(key, bin);
				} else if (mapFiles.get(key) instanceof List) {// 文件集合
					List<File> fileList = (List<File>) mapFiles.get(key);
					if ("file".equals(key)) {
						// Example: key "file" holding two files yields parts file0 and file1.
						int index = 0;
						for (File file : fileList) {
							FileBody bin = new FileBody(file);
							reqEntity.addPart(key + index, bin);
							index++;
						}
					} else {
						for (File file : fileList) {
							System.out.println("httpRequest files");
							FileBody bin = new FileBody(file);
							reqEntity.addPart(key, bin);
						}
					}
				} else if (mapFiles.get(key) instanceof Object[]) { // 字节数组
					Object[] os = (Object[]) mapFiles.get(key);
					// Element 0 must be a byte[] and element 1 non-null, or the cast or toString
					// throws.
					reqEntity.addPart(key, new ByteArrayBody((byte[]) os[0],
							os[1].toString()));
				}
			}
		}

		printUrl = printUrl.substring(0, printUrl.length() - 1);
		request = new HttpPost(url);
		System.out.println(printUrl);
		((HttpPost) request).setEntity(reqEntity);

		HttpResponse httpResp = httpClient.execute(request);
		// A local variable, so multipart uploads leave the public statusCode field unchanged.
		int statusCode = httpResp.getStatusLine().getStatusCode();

		String sResult = null;
		// Only a 200 response is read, as UTF-8 whatever the charset field holds; any other status
		// is logged and null is returned.
		if (statusCode == HttpStatus.SC_OK) {
			sResult = EntityUtils.toString(httpResp.getEntity(), "utf-8");
			System.out.println(sResult);
		} else {
			Log.i("httprequest status:" + statusCode);
		}
		return sResult;
	}

	/**
	 * 执行带流的Post请求
	 * 
	 * @param url
	 * @param params
	 * @param mapFiles
	 *            文件流数据
	 * @param listener
	 *            上传监听器
	 * @throws Exception
	 */
	public String exePostFilesListener(String url, List<NameValuePair> params,
			Map<String, Object> mapFiles, ProgressListener listener)
			throws Exception {
		// Builds the body as exePostFilesExecute does, and also adds file sizes to totalSize.
		String printUrl = url;
		if (!url.contains("?")) {
			printUrl += "?";
		}
		CustomMultiPartEntity reqEntity = new CustomMultiPartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE, listener);

		if (params != null) {
			for (NameValuePair nvp : params) {
				StringBody param = new StringBody(nvp.getValue(),
						Charset.forName(charset));
				reqEntity.addPart(nvp.getName(), param);
			}
			for (NameValuePair nv : params) {
				printUrl += nv.getName() + "=" + nv.getValue() + "&";
			}
		}
		if (mapFiles != null) {
			for (String key : mapFiles.keySet()) {
				if (mapFiles.get(key) instanceof File) { // 文件类型
					File file = (File) mapFiles.get(key);
					FileBody bin = new FileBody(file);
					reqEntity.addPart(key, bin);
					// Only single File values add their length to totalSize; files in a List and
					// byte arrays are not counted.
					totalSize += file.length();
				} else if (mapFiles.get(key) instanceof List) {// 文件集合
					List<File> fileList = (List<File>) mapFiles.get(key);
					if ("file".equals(key)) {
						int index = 0;
						for (File file : fileList) {
							FileBody bin = new FileBody(file);
							reqEntity.addPart(key + index, bin);
							index++;
						}
					} else {
						for (File file : fileList) {
							System.out.println("httpRequest files");
							FileBody bin = new FileBody(file);
							reqEntity.addPart(key, bin);
						}
					}
				} else if (mapFiles.get(key) instanceof Object[]) { // 字节数组
					Object[] os = (Object[]) mapFiles.get(key);
					reqEntity.addPart(key, new ByteArrayBody((byte[]) os[0],
							os[1].toString()));
				}
			}
		}

		printUrl = printUrl.substring(0, printUrl.length() - 1);
		request = new HttpPost(url);
		System.out.println("最后的请求URL:" + printUrl);
		((HttpPost) request).setEntity(reqEntity);

		HttpResponse httpResp = httpClient.execute(request);
		int statusCode = httpResp.getStatusLine().getStatusCode();
		System.out.println("statusCode:" + statusCode);

		String sResult = null;
		if (statusCode == HttpStatus.SC_OK) { // 200
			sResult = EntityUtils.toString(httpResp.getEntity(), "utf-8");
			System.out.println(sResult);
		} else {
			Log.i("httprequest status:" + statusCode);
		}
		return sResult;
	}

	/**
	 * 执行带流的Post请求
	 * 
	 * @param reqEntity
	 * @throws Exception
	 */
	public String exePost(MultipartEntity reqEntity) throws Exception {
		// Fills a caller-supplied entity with the params and fileParams fields, so parts the
		// caller added beforehand come first.
		String printUrl = url;
		if (!url.contains("?")) {
			printUrl = url + "?";
		}

		if (params != null) {
			for (NameValuePair nvp : params) {
				StringBody param = new StringBody(nvp.getValue(),
						Charset.forName(charset));
				reqEntity.addPart(nvp.getName(), param);
			}
			for (NameValuePair nv : params) {
				printUrl += nv.getName() + "=" + nv.getValue() + "&";
			}
		}
		if (fileParams != null) {
			// Only File and Object[] values are handled here; List values are skipped.
			for (String key : fileParams.keySet()) {
				if (fileParams.get(key) instanceof File) {
					File file = (File) fileParams.get(key);
					FileBody bin = new FileBody(file);
					reqEntity.addPart(key, bin);
				} else if (fileParams.get(key) instanceof Object[]) {
					Object[] os = (Object[]) fileParams.get(key);
					reqEntity.addPart(key, new ByteArrayBody((byte[]) os[0],
							os[1].toString()));
				}
			}
		}

		printUrl = printUrl.substring(0, printUrl.length() - 1);
		request = new HttpPost(url);
		System.out.println(printUrl);
		((HttpPost) request).setEntity(reqEntity);

		HttpResponse httpResp = httpClient.execute(request);
		int statusCode = httpResp.getStatusLine().getStatusCode();
		System.out.println("结果状态码：" + statusCode);
		String sResult = null;
		// A non-200 response returns null without being logged.
		if (statusCode == HttpStatus.SC_OK) {
			sResult = EntityUtils.toString(httpResp.getEntity(), "utf-8");
			System.out.println(sResult);
		}
		return sResult;
	}
	
	public void cancle() {
		// Does nothing before the first execution; aborting makes a blocked httpClient.execute
		// fail with an IOException.
		if (request != null) {
			request.abort();
		}
	}
}
