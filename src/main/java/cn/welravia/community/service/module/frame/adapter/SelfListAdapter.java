/*
 * Adds nothing to MenuListAdapter: it only passes the context and the grouped menu list to the
 * parent constructor, so all row binding comes from MenuListAdapter.
 */
package cn.welravia.community.service.module.frame.adapter;

import android.content.Context;

import cn.welravia.community.service.po.MobileMenuEntity;

import java.util.List;

/**
 * 个人中心菜单列表：每行一个菜单分组及其子菜单，与便民菜单列表相同
 */
public class SelfListAdapter extends MenuListAdapter {

	public SelfListAdapter(Context context, List<MobileMenuEntity> list) {
		super(context, list);
	}
}
