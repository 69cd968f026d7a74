/*
 * Grid adapter that binds each MenuEntity in the given list to a home_grid_item view: the menu
 * name, an icon chosen from the icon string, and a count badge read from the entity's params map.
 * The list is held by reference, so changes to it appear after the adapter is notified of them.
 */
package cn.welravia.community.service.module.frame.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.po.MenuEntity;
import cn.welravia.community.service.utils.FileUtil;
import cn.welravia.community.service.utils.StringUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 首页菜单宫格：图标（资源 id 文本或网络地址）、菜单名，以及 params 中 totalSize 的角标
 */
public class HomeMenuAdapter extends BaseAdapter {

	private LayoutInflater flater;
	private List<MenuEntity> menuList;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public HomeMenuAdapter(Context context, List<MenuEntity> list) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused when one is passed in; the child views are looked up again on
		// every call because no holder is cached.
		if (convertView == null) {
			convertView = flater.inflate(R.layout.home_grid_item, null);
		}
		ImageView menuImg = (ImageView) convertView.findViewById(R.id.menuImg);
		TextView menuName = (TextView) convertView.findViewById(R.id.menuName);
		TextView messageCount = (TextView) convertView.findViewById(R.id.message_count);

		MenuEntity menuEntity = menuList.get(position);
		menuName.setText(menuEntity.getMenuName());

		String icon = menuEntity.getIcon();
		// An empty or null icon falls back to a fixed drawable, text starting with "http" goes
		// through FileUtil.getFilePath and is loaded by ImageLoader, and any other text is parsed
		// as a decimal drawable resource id.
		if (StringUtil.isEmptyOrNull(icon)) {
			menuImg.setImageResource(R.drawable.icon_sz_menu_02);
		} else if (icon.startsWith("http")) {
			imageLoader.displayImage(FileUtil.getFilePath(icon), menuImg);
		} else {
			menuImg.setImageResource(Integer.valueOf(icon));
		}

		// 角标：如通知公告的条数
		String totalSize = menuEntity.getParams().get("totalSize");
		// The badge is hidden for a missing count and for exactly "0"; any other text, for example
		// "12", is shown as it is, without parsing.
		if (StringUtil.isEmptyOrNull(totalSize) || "0".equals(totalSize)) {
			messageCount.setVisibility(View.GONE);
		} else {
			messageCount.setText(totalSize);
			messageCount.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
}
