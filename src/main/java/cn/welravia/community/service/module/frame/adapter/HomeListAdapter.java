package cn.welravia.community.service.module.frame.adapter;

import android.content.Context;
import android.graphics.Paint;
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

public class HomeListAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater flater;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private List<MenuEntity> menuList;

	public HomeListAdapter(Context context, List<MenuEntity> list) {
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
		if (convertView == null) {
			convertView = flater.inflate(R.layout.home_list_item, null);
		}

		ImageView menuImg = (ImageView) convertView
				.findViewById(R.id.thing_icon);
		TextView thingDes = (TextView) convertView
				.findViewById(R.id.thing_des);
		TextView view = (TextView) convertView
				.findViewById(R.id.thing_new_price);
		TextView thingOldPrice = (TextView) convertView
				.findViewById(R.id.thing_old_price);
		// Sets the strike-through paint flag on every bind, so the old price is drawn crossed out
		// even in recycled rows.
		thingOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

		MenuEntity menuEntity = menuList.get(position);

		if (menuEntity != null) {

			thingDes.setText(menuEntity.getMenuName());

			// With an empty or null icon, the image view keeps whatever the recycled row showed
			// before.
			if (!StringUtil.isEmptyOrNull(menuEntity.getIcon())) {
				if (menuEntity.getIcon().startsWith("http://")) {

					imageLoader.displayImage(

					FileUtil.getFilePath(menuEntity.getIcon())

					, menuImg);
				} else {
					menuImg.setImageResource(Integer.valueOf(menuEntity
							.getIcon()));
				}
			}
		}

		return convertView;
	}

}
