/*
 * Adapter that shows a list of menu groups. Each row holds the group's name and a GridViewNoScroll
 * that gets a fresh MenuGridAdapter over the group's child menus on every bind, so the child cells
 * are built by MenuGridAdapter.
 */
package cn.welravia.community.service.module.frame.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.widget.GridViewNoScroll;
import cn.welravia.community.service.po.MobileMenuEntity;

import java.util.ArrayList;
import java.util.List;

public class MenuListAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater flater;
	private List<MobileMenuEntity> menuList = new ArrayList<MobileMenuEntity>();

	public MenuListAdapter(Context context, List<MobileMenuEntity> list) {
		this.mContext = context;
		flater = LayoutInflater.from(context);
		this.menuList = list;
	}

	@Override
	public int getCount() {
		return menuList.size();
	}

	@Override
	public Object getItem(int position) {
		return menuList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// The item is read before the row is inflated, so an out-of-range position fails before
		// any view work.
		MobileMenuEntity mobileMenuEntity = menuList.get(position);

		if (convertView == null) {
			convertView = flater.inflate(R.layout.conv_submenu_list_item, null);
		}

		TextView textView = (TextView) convertView
				.findViewById(R.id.conv_menu_text);
		textView.setText(mobileMenuEntity.getMenu().getMenuName());

		GridViewNoScroll gridView = (GridViewNoScroll) convertView
				.findViewById(R.id.conv_menu_grid);
		// A null or empty child list sets a null adapter, which clears the grid of a recycled row
		// that last showed another group's children.
		if (mobileMenuEntity.getChildList() != null
				&& mobileMenuEntity.getChildList().size() > 0) {
			MenuGridAdapter myAdapter = new MenuGridAdapter(mContext,
					mobileMenuEntity.getChildList());
			gridView.setAdapter(myAdapter);
		} else {
			gridView.setAdapter(null);
		}

		return convertView;
	}

}
