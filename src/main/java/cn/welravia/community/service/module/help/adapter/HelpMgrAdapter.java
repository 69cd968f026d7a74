/*
 * Binds a list of string-keyed maps to list rows, one map per row. Each row shows the dutyName,
 * dutyPost, dutyPolitics, helpUnitName, dutyMobile and visitTotal values, plus an optional gender
 * icon. Rows are inflated from the layout id given to the constructor. Child views are found by
 * string tags, cached in a ViewHolder stored as the row's tag, and reused when a row is recycled.
 * The two click listeners passed in are shared by every row. Each row's tel and record layouts
 * carry their position as tag, so those listeners can tell which row was tapped.
 */
package cn.welravia.community.service.module.help.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welravia.community.hp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HelpMgrAdapter extends BaseAdapter {
	
	public Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Replaced by the constructor's list, which is held by reference, so getCount, getItem and
	 * getView always read the caller's current list.
	 */
	private List<? extends Map<String,?>> listData = new ArrayList<Map<String,?>>();
	private int res;
	private View.OnClickListener telListener;
	private View.OnClickListener recordListener;
	
	public HelpMgrAdapter(Context context, List<? extends Map<String, ?>> data,
			int resource ,View.OnClickListener telListener, View.OnClickListener recordListener) {
		super();
		this.mContext = context;
		this.listData = data;
		this.res = resource;
		this.mInflater = (LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		this.telListener = telListener;
		this.recordListener = recordListener;
	}
	
	@Override
	public int getCount() {
		return listData.size();
	}
	
	@Override
	public Object getItem(int position) {	
		return listData.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id names the same map only while the list order is
		// unchanged.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a freshly inflated row pays for the tag lookups; a recycled convertView already
		// carries its ViewHolder as tag.
		if(convertView == null) {
			// Passing parent with attachToRoot false applies the row layout's own layout params
			// without adding the row to the parent here.
			convertView = mInflater.inflate(res, parent, false);
			holder = new ViewHolder();
			holder.dutyName = (TextView) convertView.findViewWithTag("dutyName");
			holder.dutyGender = (ImageView) convertView.findViewWithTag("dutyGender");
			holder.dutyPost = (TextView) convertView.findViewWithTag("dutyPost");
			holder.dutyPolitics = (TextView) convertView.findViewWithTag("dutyPolitics");
			holder.helpUnitName = (TextView) convertView.findViewWithTag("helpUnitName");
			holder.dutyMobile = (TextView) convertView.findViewWithTag("dutyMobile");
			holder.visitTotal = (TextView) convertView.findViewWithTag("visitTotal");
			holder.telLayout = (LinearLayout) convertView.findViewWithTag("telLayout");
			holder.recordLayout = (LinearLayout) convertView.findViewWithTag("recordLayout");
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Each of these keys is read with toString directly, so every map must hold a non-null
		// value for all six keys.
		holder.dutyName.setText(listData.get(position).get("dutyName").toString());	
		holder.dutyPost.setText(listData.get(position).get("dutyPost").toString());
		holder.dutyPolitics.setText(listData.get(position).get("dutyPolitics").toString());
		holder.helpUnitName.setText(listData.get(position).get("helpUnitName").toString());
		holder.dutyMobile.setText(listData.get(position).get("dutyMobile").toString());
		holder.visitTotal.setText(listData.get(position).get("visitTotal").toString());	
		
		// Visit count display: an empty string becomes 0 and values over 99 are capped as an
		// ellipsis, e.g. "150" shows "..." while "42" stays "42".
		if("".equals(listData.get(position).get("visitTotal").toString())){
			holder.visitTotal.setText("0");
		}else {
    		if(Integer.valueOf(listData.get(position).get("visitTotal").toString())>99){
    			holder.visitTotal.setText("...");
    		}
    	}
		
		// dutyGender is expected to be a drawable resource id; any other value hides the icon.
		setImageView(holder.dutyGender, listData.get(position).get("dutyGender"));
		//绑定telLayout
		holder.telLayout.setTag(position);
		holder.telLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				telListener.onClick(v);
			}
		});
		//绑定recordLayout
		holder.recordLayout.setTag(position);
		holder.recordLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				recordListener.onClick(v);
			}
		});
		return convertView;
	}
	
	public class ViewHolder {
		public TextView dutyName;
		public ImageView dutyGender;
		public TextView dutyPost;
		public TextView dutyPolitics;
		public TextView helpUnitName;
		public TextView dutyMobile;
		public TextView visitTotal;
		public LinearLayout telLayout;
		public LinearLayout recordLayout;
    }
	
	/**
	 * Shows obj as an image resource only when it is an Integer. Otherwise it clears the view to
	 * the transparent drawable and sets it GONE so it takes no space in the row.
	 */
	private void setImageView(ImageView imageView, Object obj) {
		if (obj instanceof Integer) {
			imageView.setVisibility(View.VISIBLE);
			imageView.setImageResource((Integer) obj);
		} else {
			imageView.setImageResource(R.drawable.transparent);
			imageView.setVisibility(View.GONE);
		}
	}
}
