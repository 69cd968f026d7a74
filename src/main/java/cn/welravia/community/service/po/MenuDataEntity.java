/*
 * Holds a list of MobileMenuEntity items that starts as an empty ArrayList, so getMenus returns
 * non-null unless setMenus(null) is called.
 */
package cn.welravia.community.service.po;

import cn.welravia.wisdom.base.po.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class MenuDataEntity extends BaseEntity {

	private static final long serialVersionUID = -1833171860014822182L;

	private List<MobileMenuEntity> menus = new ArrayList<MobileMenuEntity>();

	public List<MobileMenuEntity> getMenus() {
		return menus;
	}

	public void setMenus(List<MobileMenuEntity> menus) {
		this.menus = menus;
	}
	
	
}
