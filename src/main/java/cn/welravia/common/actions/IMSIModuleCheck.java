/*
 * Asks a server which modules the device's IMSI may use and turns the reply into a MenuFilter for
 * the caller. startCheck posts imsi, method and syscode through an HttpRequestCall that calls back
 * into this object, and it shows a waiting dialog whose cancel aborts the request. call closes
 * that dialog on either outcome. On success, createModuleList parses the JSON reply, fills
 * MenuFilter.getInstance(true) with PHONE_CODE/NAME pairs and passes it to the outer callback as
 * "success". Errors are only shown to the user and never reach the outer callback.
 */
package cn.welravia.common.actions;

import android.content.Context;
import android.content.DialogInterface;

import cn.welravia.common.base.ICallBack;
import cn.welravia.common.base.ICancelable;
import cn.welravia.common.utils.Alert;
import cn.welravia.common.utils.AppContextUtil;
import cn.welravia.common.utils.HttpRequestCall;
import cn.welravia.common.utils.LogEx;
import cn.welravia.common.utils.MenuFilter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 判断模块是否可执行 根据移动的IMSI获得该IMSI用户权限。
 * 
 * 
 */
public class IMSIModuleCheck implements ICallBack {

	private Context context;
	private ICallBack icall;

	public IMSIModuleCheck(Context context, ICallBack icall) {
		this.context = context;
		this.icall = icall;
	}

	public void startCheck(String url, String systemCode) {
		String sIMSI = AppContextUtil.getMobileIMSI(context);

		final HttpRequestCall rc = new HttpRequestCall(this);
		rc.addParams("imsi", sIMSI);
		rc.addParams("method", "validateuser");
		rc.addParams("syscode", systemCode);

		rc.startHttpRequest(url);
		Alert.showWaitingMsg(context, "正在加载模块，请您稍候...",
				new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						rc.cancleAction();
					}
				});
	}

	@Override
	public void addCancelable(ICancelable iCancel) {
		// Cancelables registered by the request are forwarded to the outer callback, so its owner
		// can cancel them too.
		icall.addCancelable(iCancel);
	}

	@Override
	public void call(String sType, Object... obj) {
		Alert.cancelAlert(context);
		if (HttpRequestCall.CALLBACK_TYPE_SUCCESS.equals(sType)) {
			String sResult = (String)obj[0];
			createModuleList(sResult);
		}
		else if(HttpRequestCall.CALLBACK_TYPE_FAIL.equals(sType))
		{
			Alert.showMessage(context,"加载模块异常。"+obj[0]);
		}
	}

	private void createModuleList(String sResult) {
		try {
			JSONObject jsonObj = new JSONObject(sResult);
			boolean isSuccess = jsonObj.getBoolean("success");
			if (isSuccess) {
				JSONArray jsonArr = jsonObj.getJSONArray("data");
				MenuFilter menuFilter = MenuFilter.getInstance(true);
				int size = jsonArr.length();
				for (int i = 0; i < size; i++) {
					JSONObject jobj = jsonArr.getJSONObject(i);
					String id = jobj.getString("PHONE_CODE");
					String name = jobj.getString("NAME");
					menuFilter.addMenuDisplay(id, name);
				}

				icall.call("success", menuFilter);
			} else {
				Alert.showMessage(context, jsonObj.getString("message"));
			}
		} catch (JSONException e) {
			Alert.showMessage(context, "服务器返回数据结构异常。");
			LogEx.Msg("IMSIModuleCheck:createModuleList:", e.getMessage());
		} catch (Exception e) 
		{
			LogEx.Msg("IMSIModuleCheck:",""+e.getMessage());
			Alert.showMessage(context, "服务器返回数据异常。");
		}
	}

}
