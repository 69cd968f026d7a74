/*
 * Bean for an app download entry. Only appdown has a getter, while quantity and menu_name can only
 * be set. The size is kept as text, so no unit or parsing is applied.
 */
package cn.welravia.community.service.po;

import cn.welravia.wisdom.base.po.BaseEntity;

/**
 * 待下载安装的应用：下载地址、文件大小、名称
 */
public class LifeAppEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	/**
	 * 下载地址
	 */
	private String appdown;

	/**
	 * 文件大小
	 */
	private String quantity;

	/**
	 * 应用名称
	 */
	private String menu_name;

	public String getAppdown() {
		return appdown;
	}

	public void setAppdown(String appdown) {
		this.appdown = appdown;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public void setMenu_name(String menu_name) {
		this.menu_name = menu_name;
	}
}
