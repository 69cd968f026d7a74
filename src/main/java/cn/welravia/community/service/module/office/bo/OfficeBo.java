/*
 * Builds HTTP requests that add, edit or reply to office flow records, runs each one
 * asynchronously and hands the response to the caller's HttpTaskCallBack. Each method picks an
 * endpoint, adds the caller's map and any image data, then appends the common parameters through
 * AddPublicParam using the context kept in mContext before executing the task.
 */
package cn.welravia.community.service.module.office.bo;

import android.content.Context;
import android.os.AsyncTask;

import cn.welravia.community.service.config.ServiceUrlConfig;
import cn.welravia.community.service.po.UploadImage;
import cn.welravia.community.service.tools.AddPublicParam;
import cn.welravia.wisdom.base.bo.BaseBo;
import cn.welravia.wisdom.base.http.HttpRequest;
import cn.welravia.wisdom.base.http.task.AsyncHttpTask;
import cn.welravia.wisdom.base.http.task.AsyncUploadHttpTask;
import cn.welravia.wisdom.base.http.task.HttpTaskCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OfficeBo extends BaseBo {

	private Context mContext;

	public OfficeBo(Context context) {
		super(context);
		mContext = context;
	}

	/**
	 * 添加、修改信息发布数据，图片文件以attachments上传
	 * 
	 * @param callBack
	 * @param map 新增时不包含insFlowId,编辑时包含insFlowId
	 * @param list
	 */
	public void addInfo(HttpTaskCallBack callBack, Map<String, String> map,
			List<UploadImage> list) {
		HttpRequest request = null;
		// Only the presence of the insFlowId key decides between the add and edit endpoints; its
		// value is not checked here.
		if (!map.containsKey("insFlowId")) {
			request = new HttpRequest(ServiceUrlConfig.URL_REQUEST_GWLZ_XXFB_ADD);
		} else {
			request = new HttpRequest(
					ServiceUrlConfig.URL_REQUEST_GWLZ_XXFB_EDIT);
		}
		request.addParam(map);
		if (list != null && list.size() > 0) {
			// Every image with a non-null path goes into one list under the single "attachments"
			// part; if all paths are null the part is still added, holding an empty list.
			Map<String, Object> files = new LinkedHashMap<String, Object>();
			List<File> file = new ArrayList<File>();
			for (UploadImage image : list) {
				if(image.getFilePath()!=null){
					file.add(new File(image.getFilePath()));
				}
			}
			files.put("attachments", file);
			request.addFile(files);
		}
		AddPublicParam.addParam(request, mContext);

		// An upload task is used so the attachment files are sent along with the form parameters.
		AsyncTask<Void, Integer, String> task = new AsyncUploadHttpTask(
				request, callBack);
		task.execute();
	}

	/**
	 * 回复接口
	 * @param callBack
	 * @param map
	 */
	public void replayInfo(HttpTaskCallBack callBack, Map<String, String> map) {
		HttpRequest request = null;
		request = new HttpRequest(ServiceUrlConfig.URL_REQUEST_GWLZ_REPLY_NEW);
		request.addParam(map);
		AddPublicParam.addParam(request, mContext);
		// getAsyncHttpTask comes from BaseBo; unlike the other two methods, no file data is
		// attached to this request.
		AsyncHttpTask task = getAsyncHttpTask(request, callBack);
		task.execute();
	}

	/**
	 * 功能介绍：新增或编辑信息
	 * 
	 * @param callBack
	 * @param map 新增时传入的map中不包含insFlowId,编辑时包含insFlowId
	 * @param list
	 */
	public void addPoor(HttpTaskCallBack callBack,
			Map<String, String> map, List<UploadImage> list) {
		HttpRequest request = null;
		if (!map.containsKey("insFlowId")) {
			request = new HttpRequest(
					ServiceUrlConfig.URL_REQUEST_GWLZ_POOR_ADD);
		} else {
			request = new HttpRequest(
					ServiceUrlConfig.URL_REQUEST_GWLZ_POOR_EDIT);
		}
		request.addParam(map);
		if (list != null && list.size() > 0) {
			// Images are not sent as files here: for each image with a local path, its file name
			// and its already uploaded URL are appended together to "fileNames" and "filePaths",
			// so the two arrays stay aligned by index.
			for (UploadImage image : list) {
				if(image.getFilePath()!=null){
					request.addParamArray("fileNames",
							new File(image.getFilePath()).getName());
					//图片已上传后的地址
					request.addParamArray("filePaths", image.getUploadedUrl());
				}
			}
		}
		AddPublicParam.addParam(request, mContext);

		AsyncTask<Void, Integer, String> task = new AsyncUploadHttpTask(
				request, callBack);
		task.execute();
	}
}
