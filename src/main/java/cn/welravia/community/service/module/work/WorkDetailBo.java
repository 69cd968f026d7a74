/*
 * Sends save requests for work ledger entries and work summaries. Both methods build the same
 * request against different endpoints. It holds the caller's field map, one attachmentId value per
 * kept image, one delAttachmentId value per removed image, then the public parameters. The request
 * and callback then go to the inherited task helper, and the task is executed.
 */
package cn.welravia.community.service.module.work;

import android.content.Context;

import cn.welravia.community.service.config.ServiceUrlConfig;
import cn.welravia.community.service.po.UploadImage;
import cn.welravia.community.service.tools.AddPublicParam;
import cn.welravia.wisdom.base.bo.BaseBo;
import cn.welravia.wisdom.base.http.HttpRequest;
import cn.welravia.wisdom.base.http.task.AsyncHttpTask;
import cn.welravia.wisdom.base.http.task.HttpTaskCallBack;

import java.util.List;
import java.util.Map;

/**
 * 工作台帐-工作台帐
 *
 */
public class WorkDetailBo extends BaseBo {

	public WorkDetailBo(Context mContext) {
		super(mContext);
	}

	/**
	 * 保存工作台帐
	 * 
	 * @param callBack
	 * @param paramsMap
	 * @param images
	 * @param delImages
	 */
	public void saveWorkDetail(HttpTaskCallBack callBack,
			Map<String, String> paramsMap, List<UploadImage> images,
			List<UploadImage> delImages) {
		HttpRequest httpRequest = new HttpRequest(
				ServiceUrlConfig.URL_WORKDETAIL_SAVE);
		httpRequest.addParam(paramsMap);

		// 图片
		if (images != null && images.size() > 0) {
			for (UploadImage uploadImage : images) {
				String fileId = uploadImage.getId();
				httpRequest.addParamArray("attachmentId", fileId);
			}
		}
		// Removed images go under their own key, delAttachmentId, apart from kept images. A null
		// or empty list adds no entries, so a request may carry neither key.
		if (delImages != null && delImages.size() > 0) {
			for (UploadImage uploadImage : delImages) {
				String fileId = uploadImage.getId();
				httpRequest.addParamArray("delAttachmentId", fileId);
			}
		}
		AddPublicParam.addParam(httpRequest, mContext);
		AsyncHttpTask task = getAsyncHttpTask(httpRequest, callBack);
		task.execute();
	}
	/**
	 * 保存工作总结
	 * @param callBack
	 * @param paramsMap
	 * @param images
	 * @param delImages
	 */
	public void saveWorkSum(HttpTaskCallBack callBack, Map<String, String> paramsMap,
			List<UploadImage> images, List<UploadImage> delImages){
		// Identical to saveWorkDetail apart from the endpoint, URL_WORKSUM_SAVE. Keep the two in
		// step when changing parameter keys.
		HttpRequest httpRequest = new HttpRequest(
				ServiceUrlConfig.URL_WORKSUM_SAVE);
		httpRequest.addParam(paramsMap);

		// 图片
		if (images != null && images.size() > 0) {
			for (UploadImage uploadImage : images) {
				String fileId = uploadImage.getId();
				httpRequest.addParamArray("attachmentId", fileId);
			}
		}
		if (delImages != null && delImages.size() > 0) {
			for (UploadImage uploadImage : delImages) {
				String fileId = uploadImage.getId();
				httpRequest.addParamArray("delAttachmentId", fileId);
			}
		}
		AddPublicParam.addParam(httpRequest, mContext);
		AsyncHttpTask task = getAsyncHttpTask(httpRequest, callBack);
		task.execute();
	}
}
