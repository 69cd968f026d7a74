/*
 * Uploads files through HttpRequest.exePostFiles() on a background thread and reports the result
 * to a HttpTaskCallBack, with the same exception-to-code mapping as the plain HTTP task. When a
 * Context is supplied, onPreExecute shows a cancellable horizontal progress dialog. A
 * MyProgressListener attached to the request then turns bytes transferred into a percentage, which
 * is published to the dialog. Cancelling the dialog cancels both the task and the request, and the
 * dialog is dismissed in onPostExecute or onCancelled.
 */
package cn.welravia.wisdom.base.http.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import cn.welravia.wisdom.base.http.HttpRequest;
import cn.welravia.wisdom.base.http.ProgressListener;
import cn.welravia.wisdom.base.http.exception.HttpException;
import cn.welravia.wisdom.base.tools.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

/** HTTP任务处理，异步请求 */
public class AsyncUploadHttpTask extends AsyncTask<Void, Integer, String> {

	private HttpRequest httpRequest;
	private HttpTaskCallBack callBack;
	private ProgressDialog progressDialog;
	/**
	 * Set only by the three-argument constructor; when it is null, no dialog is created and no
	 * progress listener is attached.
	 */
	private Context mContext;
	private HttpException throwException = null;
	
	public AsyncUploadHttpTask(Context context, HttpRequest httpRequest, HttpTaskCallBack callBack) {
		this.mContext = context;
		this.httpRequest = httpRequest;
		this.callBack = callBack;
	}
	
	public AsyncUploadHttpTask(HttpRequest httpRequest, HttpTaskCallBack callBack) {
		this.httpRequest = httpRequest;
		this.callBack = callBack;
	}
	
	@Override
	protected void onPreExecute(){
		if(mContext != null){
			progressDialog = new ProgressDialog(mContext);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);  
			progressDialog.setMessage("附件上传中...");   
			progressDialog.setCancelable(true);  
			// Cancelling the dialog cancels the task and the HTTP request.
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				  public void onCancel(DialogInterface dialog) {
					  // cancel(true) also interrupts the worker thread, and cancle() is then
					  // called on the request itself.
					  AsyncUploadHttpTask.this.cancel(true);
					  httpRequest.cancle();
				  }
			});
			progressDialog.show();
		}
	}
	
	protected String doInBackground(Void... params) {
		String result = "";
		if (httpRequest != null) {
			try {
				// The listener is only useful when a dialog exists, so it is attached under the
				// same mContext condition as onPreExecute.
				if(mContext != null){
					httpRequest.setProgressListener(new MyProgressListener());
				}
				result = httpRequest.exePostFiles();
				
				// An empty upload reply counts as a failure with IO_EXCEPTION, just as in
				// AsyncHttpTask.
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
		// The dialog exists exactly when mContext is non-null, so this check protects dismiss()
		// from a null dialog. It runs before the callback, even if the callback then fails.
		if(mContext != null){
			progressDialog.dismiss();
		}
		if (!isCancelled()) {
			if (throwException != null) {
				callBack.onFail(throwException);
			} else {
				callBack.onResult(response);
			}
		}
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
		// Null when the task was built without a Context, because onPreExecute then skips creating
		// the dialog.
		if(progressDialog != null){
			progressDialog.dismiss();
		}
		httpRequest.cancle();
	}
	
	/**
	 * This is a non-static inner class so it can read httpRequest.getTotalSize() and call
	 * publishProgress on the enclosing task.
	 */
	public class MyProgressListener implements ProgressListener{
		@Override
		public void transferred(long num) {
			// Percentage of bytes sent: for example, 512 of 2048 gives 0.25 * 100 = 25, and 999 of
			// 1000 gives 99.9, which truncates to 99. If the total is 0, the float division gives
			// Infinity, which casts to Integer.MAX_VALUE, or NaN when num is also 0, which casts
			// to 0.
			int count = (int)(((float)num)/((float)httpRequest.getTotalSize()) * 100);
			// 100% 留给上传结束
			int pro = count == 100 ? 99 : count;
			// Called on the worker thread; AsyncTask delivers the value to onProgressUpdate on the
			// UI thread.
			AsyncUploadHttpTask.this.publishProgress(pro);
		}
		
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {
		if(progressDialog != null){
			progressDialog.setProgress(values[0]);
		}
	}

}
