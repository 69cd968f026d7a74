/*
 * Serializable bean holding the path of one picked local image; filePath stays null until it is
 * set.
 */
package cn.welravia.community.service.po;

import cn.welravia.wisdom.base.po.BaseEntity;

/**
 * 选中的本地图片
 */
public class ImageEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	/**
	 * 本地文件路径
	 */
	private String filePath;

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
}
