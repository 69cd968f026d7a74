package cn.welravia.wisdom.base.xutils;

import com.lidroid.xutils.exception.HttpException;

/**
 * XUtilsTask 的回调，全部在主线程调用
 */
public interface XUtilsRequestCallBack {

	/** 开始请求 */
	public void onStart();

	/** 接收进度 */
	public void onLoading(long total, long current, boolean isUploading);

	/** 成功，参数为响应正文 */
	public void onSuccess(String result);

	/** 失败 */
	public void onFail(HttpException exception);

	/** 已取消 */
	public void onCancel();
}
