/*
 * Shows a list of string-keyed maps as rows and highlights at most one row. Each row is bound by
 * walking its view tree: any TextView or ImageView with a tag takes the map value stored under
 * that tag. getView inflates or reuses the row, sets its background, then calls bindView, which
 * hands the row to fillListValue. fillListValue recurses into nested groups and passes tagged
 * leaves to fillTextView or fillImageView.
 */
package cn.welravia.community.service.module.demand.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.welravia.community.hp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CateListSimpleAdapter extends BaseAdapter {

	private List<? extends Map<String, ?>> listData = new ArrayList<Map<String, ?>>();

	private LayoutInflater mInflater;

	public Context mContext;

	private int res;

	/**
	 * Index of the highlighted row, or -1 for none. Callers change it and then call
	 * notifyDataSetChanged so that the rows are drawn again.
	 */
	private int rightLocation = -1;

	public CateListSimpleAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource) {
		mContext = context;
		listData = data;
		res = resource;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getRightLocation() {
		return rightLocation;
	}

	public void setRightLocation(int rightLocation) {
		this.rightLocation = rightLocation;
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

	public View getView(int position, View convertView, ViewGroup parent) {
		return createViewFromResource(position, convertView, parent, res);
	}

	private View createViewFromResource(int position, View convertView,
			ViewGroup parent, int resource) {
		View v;
		if (convertView == null) {
			v = mInflater.inflate(resource, parent, false);
		} else {
			v = convertView;
		}

		// Every row gets a background, not just the highlighted one, because a reused convertView
		// may still carry the highlight. With rightLocation 2, row 2 gets the fixed color and
		// every other row gets list_item_bg.
		if (rightLocation != -1 && rightLocation == position) {
			v.setBackgroundColor(Color.parseColor("#d3d3d3"));
		} else {
			v.setBackgroundResource(R.drawable.list_item_bg);
		}

		bindView(position, v);

		return v;
	}

	private void bindView(int position, View view) {

		Map<String, ?> dataSet = listData.get(position);
		if (dataSet == null) {
			return;
		}

		if (view instanceof ViewGroup) {
			fillListValue((ViewGroup) view, dataSet);
		}

	}

	/**
	 * Walks the children depth first. A tagged TextView or ImageView is filled, an untagged one is
	 * left as it is, and any other ViewGroup is searched further.
	 */
	public void fillListValue(ViewGroup viewGroup, Map<String, ?> dataSet) {

		int count = viewGroup.getChildCount();
		for (int i = 0; i < count; i++) {
			View v = viewGroup.getChildAt(i);
			if (v instanceof TextView && v.getTag() != null) {
				fillTextView((TextView) v, dataSet);
			} else if (v instanceof ImageView && v.getTag() != null) {
				fillImageView((ImageView) v, dataSet);
			} else if (v instanceof ViewGroup) {
				fillListValue((ViewGroup) v, dataSet);
			}
		}

	}

	public void fillImageView(ImageView v, Map<String, ?> dataSet) {

		Object data = dataSet.get(v.getTag());
		// Visibility is set back to VISIBLE first, since a recycled view may have been hidden for
		// an earlier row.
		v.setVisibility(View.VISIBLE);
		if (data instanceof Integer) {
			setViewImage(v, (Integer) data);
		} else {
			String text = data == null ? "" : data.toString();
			if ("".equals(text)) {
				// INVISIBLE hides a missing or empty image but keeps its space in the row layout.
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
	 * A numeric string such as "123" is used as a drawable resource id. Any other string fails to
	 * parse and is treated as a URI.
	 */
	public void setViewImage(ImageView v, String value) {

		try {
			v.setImageResource(Integer.parseInt(value));
		} catch (NumberFormatException nfe) {
			v.setImageURI(Uri.parse(value));
		}

	}

	public void fillTextView(TextView tv, Map<String, ?> dataSet) {

		Object data = dataSet.get(tv.getTag());
		// A missing key gives empty text, so a recycled row does not keep text from a previous
		// item.
		String text = data == null ? "" : data.toString();

		setViewText(tv, text);
	}

	public void setViewText(TextView v, String text) {
		v.setText(text);
	}

}
