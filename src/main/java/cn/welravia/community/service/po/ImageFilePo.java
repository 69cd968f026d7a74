/*
 * Bean for an uploaded image's file name, server URL and id. The class has setters but no getters,
 * so other code cannot read these values through it directly.
 */
package cn.welravia.community.service.po;

import cn.welravia.wisdom.base.po.BaseEntity;

/**
 * 已上传图片的文件信息：文件名、服务器地址、附件id
 */
public class ImageFilePo extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private String fileName;

	private String fileUrl;

	private String id;

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public void setId(String id) {
		this.id = id;
	}
}
