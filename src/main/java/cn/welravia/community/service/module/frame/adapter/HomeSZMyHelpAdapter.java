/*
 * Adapter for a list of string-keyed maps. Each row comes from a caller-supplied layout whose
 * tagged child views are filled by matching each view's tag against the map keys. It walks nested
 * ViewGroups recursively and only fills TextViews and ImageViews that carry a tag. Each row's call
 * button reports its position to an OnCallPhone listener. A single row can be highlighted by
 * setting rightLocation.
 */
package cn.welravia.community.service.module.frame.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.welravia.community.hp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HomeSZMyHelpAdapter extends BaseAdapter {

	public Context mContext;

	private List<? extends Map<String, ?>> listData = new ArrayList<Map<String, Object>>();

	private LayoutInflater mInflater;

	private int res;

	private OnCallPhone callPhoneListener;

	/**
	 * Position of the highlighted row; -1 means no row is highlighted.
	 */
	private int rightLocation = -1;

	public int getRightLocation() {
		return rightLocation;
	}

	public void setRightLocation(int rightLocation) {
		this.rightLocation = rightLocation;
	}

	/**
	 * The layout resource is inflated for every new row. callPhoneListener is used on every button
	 * click, so it must be non-null when a click happens.
	 */
	public HomeSZMyHelpAdapter(Context mContext,
			List<? extends Map<String, ?>> data, int resource,
			OnCallPhone callPhoneListener) {
		this.mContext = mContext;

		this.listData = data;
		this.res = resource;// 布局文件
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.callPhoneListener = callPhoneListener;
	}

	/**
	 * Callback that receives the list position of the row whose call button was clicked.
	 */
	public interface OnCallPhone {
		void callPhone(int index);
	}

	public int getCount() {
		return listData.size();
	}

	public Object getItem(int position) {
		return listData.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		View view = createViewFromResource(position, convertView, parent, res);

		Button item_btn_call = (Button) view.findViewById(R.id.item_btn_call);

		// A new listener is set on every bind because a recycled row's button would otherwise keep
		// reporting the position of the row it showed before.
		item_btn_call.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callPhoneListener.callPhone(position);
			}
		});

		return view;
	}

	private View createViewFromResource(int position, View convertView,
			ViewGroup parent, int resource) {
		View v;
		if (convertView == null) {
			v = mInflater.inflate(resource, parent, false);
		} else {
			v = convertView;
		}
		// The background is reset in both branches so that a recycled row loses the grey highlight
		// when it is no longer the selected position. For example, with rightLocation 2, only
		// position 2 is painted #d3d3d3.
		if (rightLocation != -1 && rightLocation == position) {
			v.setBackgroundColor(Color.parseColor("#d3d3d3"));
		} else {
			v.setBackgroundResource(R.drawable.list_item_bg);
		}

		bindView(position, v);

		return v;
	}

	private void bindView(int position, View view) {
		final Map<String, ?> dataSet = listData.get(position);
		// A null map leaves the recycled row's old values in place.
		if (dataSet == null) {
			return;
		}

		if (view instanceof ViewGroup) {
			fillListValue((ViewGroup) view, dataSet);
		}

	}

	/**
	 * Recurses depth-first through the view tree. A tagged TextView or ImageView is filled and not
	 * descended into; any other ViewGroup is searched further.
	 */
	public void fillListValue(ViewGroup viewGroup, final Map<String, ?> dataSet) {
		final int count = viewGroup.getChildCount();
		for (int i = 0; i < count; i++) {

			final View view = viewGroup.getChildAt(i);
			if (view instanceof TextView && view.getTag() != null) {
				fillTextView((TextView) view, dataSet);
			} else if (view instanceof ImageView && view.getTag() != null) {
				fillImageView((ImageView) view, dataSet);
			} else if (view instanceof ViewGroup) {
				fillListValue((ViewGroup) view, dataSet);
			}

		}
	}

	public void fillImageView(ImageView v, final Map<String, ?> dataSet) {

		// An Integer value is treated as a resource id. A null or empty value hides the image but
		// keeps its space (INVISIBLE). Any other value goes through the string overload.
		final Object data = dataSet.get(v.getTag());
		v.setVisibility(View.VISIBLE);
		if (data instanceof Integer) {
			setViewImage(v, ((Integer) data).intValue());
		} else {
			String text;
			if (data == null) {
				text = "";
			} else {
				text = data.toString();
			}

			if ("".equals(text)) {
				v.setVisibility(View.INVISIBLE);
			} else {
				setViewImage(v, text);
			}
		}
	}

	public void setViewImage(ImageView v, int value) {
		v.setImageResource(value);
	}

	/**
	 * A numeric string such as "2130837504" is used as a resource id; anything else is parsed as a
	 * URI, for example a file or content path.
	 */
	public void setViewImage(ImageView v, String value) {
		try {
			v.setImageResource(Integer.parseInt(value));
		} catch (NumberFormatException nfe) {
			v.setImageURI(Uri.parse(value));
		}
	}

	public void fillTextView(TextView v, final Map<String, ?> dataSet) {

		// A missing key or null value shows an empty string.
		final Object data = dataSet.get(v.getTag());
		String text = data == null ? "" : data.toString();

		setViewText(v, text);
	}

	public void setViewText(TextView v, String text) {
		v.setText(text);
	}

}
