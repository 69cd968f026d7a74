/*
 * Runs a form POST on a background thread and reports the outcome through the ICallBack passed to
 * the constructor. Parameters are collected with addParams; startHttpRequest then stores the URL
 * and the extra arguments and starts the thread, whose run posts them with a new HttpRequest.
 */
package cn.welravia.common.utils;

import cn.welravia.common.base.BaseRunableAction;
import cn.welravia.common.base.ICallBack;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HttpRequestCall extends BaseRunableAction{
	public final static String CALLBACK_TYPE_SUCCESS="HttpRequestCall.success";
	public final static String CALLBACK_TYPE_FAIL="HttpRequestCall.fail";
	
	private ArrayList<NameValuePair> params= new ArrayList<NameValuePair>();
	private String sUrl;
    private Object others;
    
	public HttpRequestCall(ICallBack iCall) 
	{
		super(iCall);
	}
	
	public void addParams(String name,int value)
	{
		this.addParams(name, String.valueOf(value));
	}
	
	public void addParams(String name,String value)
	{
		params.add(new BasicNameValuePair(name, value));
	}
	
	
	public void startHttpRequest(String url,Object... others)
	{
		// The varargs array is passed on whole as the third callback argument.
		this.others=others;
		sUrl=url;
		this.startThread();
	}

	@Override
	public void run() {
		try {
			HttpRequest request = new HttpRequest();
			String sResult = request.exePost(sUrl,params);
			// Success is reported even when the status was not 200, in which case sResult is null.
			this.callBack(CALLBACK_TYPE_SUCCESS, sResult,others);

		} catch (Exception e) {
			// Any exception, from the network or from encoding, goes to the fail callback without
			// the extra arguments.
			this.callBack(CALLBACK_TYPE_FAIL, e);
		}
	}

	
}
