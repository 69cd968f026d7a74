/*
 * Holds the status and desc fields that server replies share. There are no setters here, so both
 * stay null until filled from outside this class.
 */
package cn.welravia.wisdom.base.po;

/**
 * 服务器返回的公共部分：{"status":"0","desc":"..."}，status为"1"表示失败，"2"表示登录超时
 */
public class BaseResponse extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private String status;

	private String desc;

	public String getStatus() {
		return status;
	}

	public String getDesc() {
		return desc;
	}
}
