/*
 * Runs work on a background thread and hands results to the ICallBack given at construction, as a
 * type string plus an argument array. The constructor registers the action with that callback so
 * it can be cancelled later. Once it is cancelled, callBack drops results, while callBackEnforce
 * still delivers them.
 */
package cn.welravia.common.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 后台线程处理操作类
 *
 */
public abstract class BaseRunableAction implements Runnable, ICancelable {

	/**
	 * 回调接口
	 */
	private ICallBack iCall = null;
	
	private boolean isCancel = false;

	
	/**
	 * 回调handler
	 */
	private Handler callBackHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			Object[] params = (Object[])msg.obj;
			String sType = msg.getData().getString("type");
			
			/**
			 * 执行主端的回调方法
			 */
			iCall.call(sType, params);
		}};
	
	public BaseRunableAction(ICallBack iCall) {
		this.iCall = iCall;
		iCall.addCancelable(this);
	}
	
	protected void startThread() {
		Thread thread = new Thread(this);
		thread.start();
	}
	
	protected void callBack(String sType, Object... objects) {
		
		// The flag is checked when the message is posted, so a message already queued before
		// cancellation is still delivered.
		if(isCancel) return;
		
		Message msg = Message.obtain();
		Bundle data = new Bundle();
		data.putString("type", sType);
		msg.setData(data);
		msg.obj = objects;
		callBackHandler.sendMessage(msg);
	}
	
	protected void callBackEnforce(String sType, Object... objects) {
			
		Message msg = Message.obtain();
		Bundle data = new Bundle();
		data.putString("type", sType);
		msg.setData(data);
		msg.obj = objects;
		callBackHandler.sendMessage(msg);
	}
	
	@Override
	public void cancleAction() {
		isCancel = true;
	}
	
	public boolean isCanceled(){
		return this.isCancel;
	}
}
