/*
 * One image attachment, either a local file waiting to be sent or one already on the server. Its
 * fields are public and have no setters, so code assigns them directly. A null filePath marks a
 * server-side image.
 */
package cn.welravia.community.service.po;

import cn.welravia.wisdom.base.po.BaseEntity;

/**
 * 待上传或已上传的图片（附件）
 */
public class UploadImage extends BaseEntity {

	private static final long serialVersionUID = 1L;

	/** 本地文件路径，服务器上的图片为null */
	public String filePath;

	/** 上传后服务器返回的地址 */
	public String uploadedUrl;

	/** 服务器地址前缀，完整地址 = domain + uploadedUrl */
	public String domain;

	/** 附件id */
	public String id;

	public String fileId;

	public String fileName;

	public String getFilePath() {
		return filePath;
	}

	public String getUploadedUrl() {
		return uploadedUrl;
	}

	public String getId() {
		return id;
	}

	public String getFileId() {
		return fileId;
	}

	public String getFileName() {
		return fileName;
	}
}
