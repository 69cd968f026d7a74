/*
 * Keeps one lazily created, shared list of mobile menu entries and calls the inherited
 * notifyDataSetChanged after each replacement so observers can reread it.
 */
package cn.welravia.community.service.module.frame.ob;

import cn.welravia.community.service.po.MobileMenuEntity;
import cn.welravia.wisdom.base.listener.ObserverManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存菜单数据，数据变更时通知观察者
 */

public class MenuDataObservable extends ObserverManager
{
	
	static MenuDataObservable menuObj;//单例模式
	
	private List<MobileMenuEntity> MenuData = new ArrayList<>();
	
	public static MenuDataObservable getInstance()
	{
		if (null == menuObj)
		{
			menuObj = new MenuDataObservable();
		}
		return menuObj;
	}
	
	public List<MobileMenuEntity> getMenuData()
	{
		return MenuData;
	}
	
	public void setMenuData(List<MobileMenuEntity> menuData)
	{
		// Refills the same list object, so a reference got earlier from getMenuData shows the new
		// entries.
		MenuData.clear();
		MenuData.addAll(menuData);
		notifyDataSetChanged();
	}
}
