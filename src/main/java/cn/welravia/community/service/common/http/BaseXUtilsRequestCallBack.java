/*
 * An xUtils request callback that routes replies by the BaseResponse status. An error status shows
 * the server's description alone, a timeout status asks the user to log in again, and any other
 * status passes the raw string to getJsonData. onStart, onLoading and onCancel do nothing. onFail
 * shows "连接异常:" followed by the exception message.
 */
package cn.welravia.community.service.common.http;

import android.content.Context;
import android.content.DialogInterface;

import cn.welravia.community.service.common.dialog.AlertDialogUtils;
import cn.welravia.community.service.config.Constant;
import cn.welravia.wisdom.base.po.BaseResponse;
import cn.welravia.wisdom.base.xutils.XUtilsRequestCallBack;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;

import java.lang.reflect.Type;

/**
 * 异步回调基类
 * 
 */
abstract public class BaseXUtilsRequestCallBack implements XUtilsRequestCallBack {

	private Context mContext;

	public BaseXUtilsRequestCallBack(Context context) {
		this.mContext = context;
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onLoading(long total, long current, boolean isUploading) {
	}

	@Override
	public void onSuccess(String result) {
		// With a null context the result is ignored and getJsonData is not called.
		if (mContext != null) {
			try {
				Type type = new TypeToken<BaseResponse>() {
				}.getType();
				Gson gson = new Gson();
				BaseResponse response = gson.fromJson(result, type);

				// A null response or status throws here and falls into the parse-error alert.
				if (response.getStatus().equals(String.valueOf(Constant.STAUTS_ERROR))) {
					AlertDialogUtils.showAlertDialog(mContext, response.getDesc());

				} else if (response.getStatus().equals(String.valueOf(Constant.STAUTS_TIME_OUT))) {
					AlertDialogUtils.showAlertDialog(mContext, "提示", "登录超时,请退出重新登录",
							new AlertDialogUtils.AlertDialogListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
						}
					});

				} else {
					getJsonData(result);
				}

			} catch (Exception e) {
				// Exceptions from getJsonData are caught here as well.
				e.printStackTrace();
				AlertDialogUtils.showAlertDialog(mContext, "数据解析异常！");
			}
		}
	}

	/**
	 * 
	 * 简述：获取返回的json数据
	 * 
	 * @param result
	 */
	protected abstract void getJsonData(String result);

	@Override
	public void onFail(HttpException exception) {
		AlertDialogUtils.showAlertDialog(mContext, "连接异常:" + exception.getMessage());
	}

	@Override
	public void onCancel() {
	}

}
