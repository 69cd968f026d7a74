/*
 * Fallback callback that ignores successful responses and, on failure, converts the HttpException
 * into a message with WapperHttpStatus and shows it as a toast using the stored Context.
 */
package cn.welravia.wisdom.base.http.task;

import android.content.Context;

import cn.welravia.wisdom.base.http.WapperHttpStatus;
import cn.welravia.wisdom.base.http.exception.HttpException;
import cn.welravia.wisdom.base.tools.TipUtils;

/** Task回调事件，默认事件 */
public class DefaultHttpTaskCallBack implements HttpTaskCallBack {

	private Context mContext;
	
	public DefaultHttpTaskCallBack(Context context){
		mContext = context;
	}
	
	@Override
	public void onResult(String obj) {
		
	}

	@Override
	public void onFail(HttpException e) {
		// The Context is needed both to build the message and to show the toast, so it must be
		// non-null when a failure arrives.
		String strMsg = WapperHttpStatus.paraseHttpException(e, mContext);
		TipUtils.showToast(mContext, strMsg);
	}
	
}
