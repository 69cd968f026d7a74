package cn.welravia.common.base;

/**
 * 可取消的操作（界面关闭时取消）
 */
public interface ICancelable {

	/**
	 * 取消操作
	 */
	public void cancleAction();
}
