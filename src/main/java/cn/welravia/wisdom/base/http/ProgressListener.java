package cn.welravia.wisdom.base.http;

/** 上传进度监听 */
public interface ProgressListener {

	/**
	 * @param num 已上传的字节数
	 */
	void transferred(long num);
}
