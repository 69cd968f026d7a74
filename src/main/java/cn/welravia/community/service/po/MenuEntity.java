/*
 * Menu item model. main has a getter but no setter, so it can only be filled reflectively, and
 * after parsing it has to be copied into packageName. params starts as an empty HashMap, so reads
 * such as get("totalSize") need no null check on the map unless the field is overwritten.
 */
package cn.welravia.community.service.po;

import cn.welravia.wisdom.base.po.BaseEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * 菜单：{"menuName","menuType","url","icon","main"}
 * menuType：native_app（打开packageName对应的Activity）、wap（打开url）、navi_menu
 */
public class MenuEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private String menuName;

	private String menuType;

	private String url;

	/**
	 * 图标：drawable资源id（十进制文本）或图片地址
	 */
	private String icon;

	/**
	 * 要打开的Activity完整类名
	 */
	private String packageName;

	/**
	 * 服务器返回的类名，使用前复制到packageName
	 */
	private String main;

	/**
	 * 打开Activity时作为extra传入的参数，默认空Map
	 */
	private Map<String, String> params = new HashMap<String, String>();

	public String getMenuName() {
		return menuName;
	}

	public void setMenuName(String menuName) {
		this.menuName = menuName;
	}

	public String getMenuType() {
		return menuType;
	}

	public void setMenuType(String menuType) {
		this.menuType = menuType;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getMain() {
		return main;
	}

	/**
	 * Returns the live map rather than a copy; there is no setter, so extras are added by putting
	 * entries into it.
	 */
	public Map<String, String> getParams() {
		return params;
	}
}
