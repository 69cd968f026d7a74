/*
 * Adapter that lays out MobileMenuEntity items in a four-column grid. The count is padded up to a
 * full last row, and the extra cells are blanked. For each real cell, it derives the icon through
 * MenuTools, then shows it from a URL, a resource id or a default drawable. Tapping a real cell
 * launches that menu through MenuTools.startApplication.
 */
package cn.welravia.community.service.module.frame.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.po.MenuEntity;
import cn.welravia.community.service.po.MobileMenuEntity;
import cn.welravia.community.service.tools.MenuTools;
import cn.welravia.community.service.utils.FileUtil;
import cn.welravia.community.service.utils.StringUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MenuGridAdapter extends BaseAdapter {

	private int columns = 4;// 物件列数
	private Context mContext;
	private LayoutInflater flater;
	private List<MobileMenuEntity> menuList;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public MenuGridAdapter(Context context, List<MobileMenuEntity> list) {
		this.mContext = context;
		flater = LayoutInflater.from(context);
		this.menuList = list;
	}

	@Override
	public int getCount() {
		// Rounds the item count up to a multiple of columns. For example, 10 items give (10/4+1)*4
		// = 12 cells, while 8 items stay 8.
		return menuList.size() % columns == 0 ? menuList.size() : (menuList
				.size() / columns + 1) * columns;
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
		if (convertView == null) {
			convertView = flater.inflate(R.layout.conv_submenu_grid_item, null);
		}
		ImageView menuImg = (ImageView) convertView
				.findViewById(R.id.menu_icon);
		TextView menuName = (TextView) convertView
				.findViewById(R.id.menu_name);
		// Positions at or beyond menuList.size() are padding cells with no entity.
		if (position < menuList.size()) {
			MenuEntity menuEntity = menuList.get(position).getMenu();
			// The package name is set from the main field before MenuTools.getMenuIcon is called
			// with that same value.
			menuEntity.setPackageName(menuEntity.getMain());

			MenuTools.getMenuIcon(menuEntity, menuEntity.getMain(),
					menuEntity.getMenuName());
			if (menuEntity != null) {
				menuName.setText(menuEntity.getMenuName());
				if (!StringUtil.isEmptyOrNull(menuEntity.getIcon())) {
					if (menuEntity.getIcon().startsWith("http://")) {

						imageLoader.displayImage(

						FileUtil.getFilePath(menuEntity.getIcon())

						, menuImg);
					} else {
						// A non-URL icon must be a decimal resource id, otherwise Integer.valueOf
						// throws NumberFormatException.
						menuImg.setImageResource(Integer.valueOf(menuEntity
								.getIcon()));
					}
				} else {
					// An empty or null icon falls back to the icon_sz_menu_02 drawable.
					menuImg.setImageResource(R.drawable.icon_sz_menu_02);
				}
			}
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The cast requires the adapter's context to be an Activity.
					MenuTools.startApplication((Activity) mContext,
							menuList.get(position).getMenu());
				}
			});

		} else {
			menuName.setText("");
			menuImg.setVisibility(View.GONE);
		}
		return convertView;
	}
}
