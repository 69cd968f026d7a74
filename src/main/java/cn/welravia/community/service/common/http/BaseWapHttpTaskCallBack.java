/*
 * Hands every response string straight to the subclass without checking its status; an exception
 * thrown there becomes a "data parse exception" alert. Transport failures show the message that
 * WapperHttpStatus builds from the exception.
 */
package cn.welravia.community.service.common.http;

import android.content.Context;

import cn.welravia.community.service.common.dialog.AlertDialogUtils;
import cn.welravia.wisdom.base.http.WapperHttpStatus;
import cn.welravia.wisdom.base.http.exception.HttpException;
import cn.welravia.wisdom.base.http.task.HttpTaskCallBack;

/**
 * http请求回调,返回数据不按状态解析,直接交给onSuccess处理
 *
 */
abstract public class BaseWapHttpTaskCallBack implements HttpTaskCallBack {
	/**
	 * 上下文
	 */
	private Context mContext;

	public BaseWapHttpTaskCallBack(Context context) {
		mContext = context;
	}

	@Override
	public void onResult(String result) {
		// With a null context the result is dropped without calling onSuccess.
		if (mContext != null) {
			try {
				onSuccess(result);
			} catch (Exception e) {
				e.printStackTrace();
				AlertDialogUtils.showAlertDialog(mContext,"数据解析异常！");
			}
		}
	}

	protected abstract void onSuccess(String result);

	@Override
	public void onFail(HttpException t) {
		String strMsg = WapperHttpStatus.paraseHttpException(t, mContext);
		AlertDialogUtils.showAlertDialog(mContext, strMsg);
	}
}
