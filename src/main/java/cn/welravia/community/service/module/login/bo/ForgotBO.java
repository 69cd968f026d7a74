/*
 * Issues three one-parameter HTTP requests for the forgotten-password flow, each to its own
 * configured service URL. Every method builds an HttpRequest, attaches a single named parameter,
 * wraps it with the inherited getAsyncHttpTask together with the caller's callback, and starts it.
 * None of them returns a value, so results reach the caller only through that callback.
 */
package cn.welravia.community.service.module.login.bo;

import android.content.Context;

import cn.welravia.community.service.config.ServiceUrlConfig;
import cn.welravia.wisdom.base.bo.BaseBo;
import cn.welravia.wisdom.base.http.HttpRequest;
import cn.welravia.wisdom.base.http.task.AsyncHttpTask;
import cn.welravia.wisdom.base.http.task.HttpTaskCallBack;

public class ForgotBO extends BaseBo{

	public ForgotBO(Context context) {
		super(context);
		
	}

	/**
	 * 根据用户名获取手机号信息
	 * @param callBack
	 * @param userName
	 */
	public void getMobile(HttpTaskCallBack callBack,String userName){
		HttpRequest request = new HttpRequest(ServiceUrlConfig.URL_MOBILE_INFO);
		request.addParam("username", userName);
		// Execution starts here and the method returns at once without waiting for the reply.
		AsyncHttpTask task = getAsyncHttpTask(request,callBack);
		task.execute();
	}
	
	/**
	 * 发送验证码
	 * @param callBack
	 * @param param
	 */
	public void sendMsg(HttpTaskCallBack callBack,String param){
		HttpRequest request = new HttpRequest(ServiceUrlConfig.URL_SEND_MSG);
		request.addParam("param", param);
		
		AsyncHttpTask task = getAsyncHttpTask(request,callBack);
		task.execute();
	}
	
	/**
	 * 忘记密码
	 * @param callBack
	 * @param param
	 */
	public void resetCode(HttpTaskCallBack callBack,String param){
		HttpRequest request = new HttpRequest(ServiceUrlConfig.URL_RESET_PWORD);
		request.addParam("param", param);
		
		AsyncHttpTask task = getAsyncHttpTask(request,callBack);
		task.execute();
	}
	
}
