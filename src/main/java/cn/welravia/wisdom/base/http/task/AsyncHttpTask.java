/*
 * Runs one HttpRequest on a background thread and delivers the outcome to a HttpTaskCallBack on
 * the UI thread. doInBackground calls execute(), turns an empty reply or any caught exception into
 * a coded HttpException, and always calls cancle() afterwards. onPostExecute then picks onFail or
 * onResult. The execute() override chooses a shared thread pool on newer platforms so several
 * tasks can run in parallel.
 */
package cn.welravia.wisdom.base.http.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import cn.welravia.wisdom.base.http.HttpRequest;
import cn.welravia.wisdom.base.http.exception.HttpException;
import cn.welravia.wisdom.base.tools.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

/** HTTP任务处理，异步请求 */
public class AsyncHttpTask extends AsyncTask<Void, Void, String> {
	
	/**
	 * The three pools are static, so every task instance shares them, and the static block creates
	 * them once when the class loads; the shown execute() submits only to FULL_TASK_EXECUTOR.
	 */
	public static ExecutorService SINGLE_TASK_EXECUTOR ;
    public static ExecutorService LIMITED_TASK_EXECUTOR ;
    public static ExecutorService FULL_TASK_EXECUTOR ;
    
    static{
    	 SINGLE_TASK_EXECUTOR = Executors.newSingleThreadExecutor();
    	 LIMITED_TASK_EXECUTOR = Executors.newFixedThreadPool(10);
    	 FULL_TASK_EXECUTOR = Executors.newCachedThreadPool();
    }
	private HttpRequest httpRequest;
	private HttpTaskCallBack callBack;
	/**
	 * Written on the worker thread and read in onPostExecute on the UI thread; AsyncTask runs
	 * doInBackground to completion before onPostExecute, so its value is the final outcome.
	 */
	private HttpException throwException = null;
	
	public AsyncHttpTask(HttpRequest httpRequest, HttpTaskCallBack callBack) {
		this.httpRequest = httpRequest;
		this.callBack = callBack;
	}
	
	/**
	 * Uses the default callback, which ignores successful responses and only shows a toast on
	 * failure.
	 */
	public AsyncHttpTask(HttpRequest httpRequest, Context context) {
		this(httpRequest, new DefaultHttpTaskCallBack(context));
	}
	
	protected String doInBackground(Void... params) {
		// With a null httpRequest nothing is tried and no error is set, so onPostExecute reports
		// success with an empty string.
		String result = "";
		if (httpRequest != null) {
			try {
				result = httpRequest.execute();
				// An empty reply is treated as a failure: the result is still returned, but
				// throwException makes onPostExecute call onFail instead.
				if (result == null || "".equals(result)) {
					throwException = new HttpException(HttpException.IO_EXCEPTION);
				}
			} catch (IllegalArgumentException e) {
				throwException = new HttpException(HttpException.IO_EXCEPTION, e);
				Log.e(e.getMessage(), e);
			} catch (ConnectTimeoutException e) {
				throwException = new HttpException(HttpException.SOCKET_TIMEOUT_EXCEPTION, e);
				Log.e(e.getMessage(), e);
			} catch (SocketTimeoutException e) {
				throwException = new HttpException(HttpException.SOCKET_TIMEOUT_EXCEPTION, e);
				Log.e(e.getMessage(), e);
			} catch (UnsupportedEncodingException e) {
				throwException = new HttpException(HttpException.UNSUPPORTED_ENCODEING_EXCEPTION, e);
				Log.e(e.getMessage(), e);
			} catch (HttpHostConnectException e) {
				throwException = new HttpException(HttpException.CONNECT_EXCEPTION, e);
				Log.e(e.getMessage(), e);
			} catch (ClientProtocolException e) {
				throwException = new HttpException(HttpException.CLIENT_PROTOL_EXCEPTION, e);
				Log.e(e.getMessage(), e);
			} catch (UnknownHostException e) {
				throwException = new HttpException(HttpException.UNKNOWN_HOST_EXCEPTION, e);
				Log.e(e.getMessage(), e);
			} catch (IOException e) {
				throwException = new HttpException(HttpException.IO_EXCEPTION, e);
				Log.e(e.getMessage(), e);
			}  catch (Exception e) {
				throwException = new HttpException(HttpException.EXCEPTION, e);
				Log.e(e.getMessage(), e);
			} finally {
				if (httpRequest != null) {
					httpRequest.cancle();
				}
			}
		}
		return result;
	}

	protected void onPostExecute(String response) {
		// A cancelled task reports nothing to the callback, neither success nor failure.
		if (!isCancelled()) {
			if (throwException != null) {
				callBack.onFail(throwException);
			} else {
				callBack.onResult(response);
			}
		}
	}
	
	/**
	 * Suppresses the API-level lint warning because executeOnExecutor exists only from API 11; the
	 * runtime check below guards it.
	 */
	@SuppressLint("NewApi")
	public void execute(){
		// Build.VERSION.SDK is a string and is parsed here. For example, "9" gives 9, so the plain
		// execute() path is taken; "11" and above use the cached pool.
		if(Integer.valueOf(Build.VERSION.SDK) > 10){
			super.executeOnExecutor(FULL_TASK_EXECUTOR,new Void[0]);
		}else{
			super.execute(new Void[0]);
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		httpRequest.cancle();
	}

}
