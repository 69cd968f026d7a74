/*
 * One node of a menu tree. menu holds this entry and childList holds nested nodes of the same
 * type, so groups can nest to any depth.
 */
package cn.welravia.community.service.po;

import cn.welravia.wisdom.base.po.BaseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 菜单分组：{"menu":{...},"childList":[{"menu":{...}},...]}
 */
public class MobileMenuEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private MenuEntity menu;

	/**
	 * 子菜单，默认空列表
	 */
	private List<MobileMenuEntity> childList = new ArrayList<MobileMenuEntity>();

	public MenuEntity getMenu() {
		return menu;
	}

	public List<MobileMenuEntity> getChildList() {
		return childList;
	}
}
