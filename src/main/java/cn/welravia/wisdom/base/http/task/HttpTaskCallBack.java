package cn.welravia.wisdom.base.http.task;

import cn.welravia.wisdom.base.http.exception.HttpException;

/** Task回调事件，在主线程中执行 */
public interface HttpTaskCallBack {

	/**
	 * 请求成功，返回服务器数据
	 */
	void onResult(String obj);

	/**
	 * 请求失败，异常中带错误码
	 */
	void onFail(HttpException e);
}
