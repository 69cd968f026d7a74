/*
 * Adds no fields or methods; it only fixes its own serialVersionUID under the base response type.
 */
package cn.welravia.community.service.po;

/**
 * 服务器返回的公共部分（status、desc），同 cn.welravia.wisdom.base.po.BaseResponse
 */
public class BaseResponse extends cn.welravia.wisdom.base.po.BaseResponse {

	private static final long serialVersionUID = 1L;
}
