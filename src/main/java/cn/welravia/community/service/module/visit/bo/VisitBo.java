/*
 * Builds and sends two save requests for visit data. Each method copies the caller's form map into
 * an HttpRequest, appends array parameters for each image, and adds the shared public parameters
 * from AddPublicParam. It then passes the request and callback to the task from the inherited
 * getAsyncHttpTask and executes that task.
 */
package cn.welravia.community.service.module.visit.bo;

import android.content.Context;

import cn.welravia.community.service.config.ServiceUrlConfig;
import cn.welravia.community.service.po.UploadImage;
import cn.welravia.community.service.tools.AddPublicParam;
import cn.welravia.wisdom.base.bo.BaseBo;
import cn.welravia.wisdom.base.http.HttpRequest;
import cn.welravia.wisdom.base.http.task.AsyncHttpTask;
import cn.welravia.wisdom.base.http.task.HttpTaskCallBack;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 走访BO
 * 
 */
public class VisitBo extends BaseBo {

	public VisitBo(Context mContext) {
		super(mContext);
	}
	/**
	 * 保存走访信息
	 * @param callBack
	 * @param paramsMap
	 * @param images
	 */
	public void saveVisit(HttpTaskCallBack callBack,Map<String, String> paramsMap,List<UploadImage> images) {
		HttpRequest httpRequest =new HttpRequest(ServiceUrlConfig.URL_VISIT_SAVE);
		httpRequest.addParam(paramsMap);
		
		// 图片
		if(images!=null && images.size()>0){
			// fileNames and fileUrls are appended in the same loop, so their entries stay paired
			// by position: for images A.jpg and B.jpg, the second name goes with the second
			// uploaded URL. A null file path makes the File constructor throw
			// NullPointerException.
			for (UploadImage uploadImage : images) {
				File fullPic = new File(uploadImage.getFilePath());
				httpRequest.addParamArray("fileNames", fullPic.getName());
				httpRequest.addParamArray("fileUrls", uploadImage.getUploadedUrl());
			}
		}
		AddPublicParam.addParam(httpRequest, mContext);		
		
		AsyncHttpTask task=getAsyncHttpTask(httpRequest, callBack);
		task.execute();
	}
	
	/**
	 * 保存巡查记录
	 * @param callBack
	 * @param paramsMap
	 * @param images
	 */
	public void saveVisitRecords(HttpTaskCallBack callBack,Map<String, String> paramsMap,List<UploadImage> images){
		HttpRequest httpRequest =new HttpRequest(ServiceUrlConfig.URL_VISITRECORD_SAVE);
		httpRequest.addParam(paramsMap);
		// 图片
		if(images!=null && images.size()>0){
			for (UploadImage uploadImage : images) {
				// Only image ids are sent here, one fileids entry per image. A null or empty list
				// adds none.
				String fileId = uploadImage.getId();
				httpRequest.addParamArray("fileids", fileId);
			}
		}
		AddPublicParam.addParam(httpRequest, mContext);
		AsyncHttpTask task=getAsyncHttpTask(httpRequest, callBack);
		task.execute();
	}
}
