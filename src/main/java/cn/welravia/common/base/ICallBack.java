package cn.welravia.common.base;

/**
 * 后台操作的回调
 */
public interface ICallBack {

	/**
	 * 通知事件
	 * 
	 * @param type 事件类型
	 * @param params 事件参数
	 */
	public void call(String type, Object... params);

	/**
	 * 登记可取消的操作
	 */
	public void addCancelable(ICancelable cancelable);
}
