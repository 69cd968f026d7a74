/*
 * Dialog showing WidgetItem entries in a grid. Picking an item reports it to OnGridItemSelect and
 * closes the dialog, while the close button closes it without a pick. MyAdapter renders each
 * item's text and gives items whose check flag is set a highlighted background. The dialog and the
 * adapter share the caller's list object, so a grid position indexes that list directly.
 */
package cn.welravia.community.service.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.widget.WidgetItem;

import java.util.ArrayList;
import java.util.List;

public class CustomGridDialog extends Dialog {

	private Context mContext = null;

	private TextView titleView;

	private GridView gridView;

	private MyAdapter adapter;

	/**
	 * Both constructors replace this with the caller's list before initViews, so the empty list is
	 * never the one displayed.
	 */
	private List<WidgetItem> listItem = new ArrayList<WidgetItem>();

	/**
	 * Stays empty when the constructor without a title is used.
	 */
	private String title = "";

	private OnGridItemSelect onGridItemSelect;

	public CustomGridDialog(Context context, String title,
			List<WidgetItem> listItem, OnGridItemSelect onGridItemSelect) {
		super(context, R.style.CustomDialogStyle);
		this.mContext = context;
		this.listItem = listItem;
		this.onGridItemSelect = onGridItemSelect;
		this.title = title;
		// The fields are assigned before initViews because it reads title, listItem and mContext.
		this.setCanceledOnTouchOutside(false);
		initViews();
	}

	public CustomGridDialog(Context context, List<WidgetItem> listItem,
			OnGridItemSelect onGridItemSelect) {
		super(context, R.style.CustomDialogStyle);
		this.mContext = context;
		this.listItem = listItem;
		this.onGridItemSelect = onGridItemSelect;
		this.setCanceledOnTouchOutside(false);
		initViews();
	}

	private void initViews() {
		setContentView(R.layout.custom_grid_dialog);

		titleView = (TextView) this.findViewById(R.id.dialog_title);
		titleView.setText(title);

		final Button closeBtn = (Button) this.findViewById(R.id.dialog_close);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CustomGridDialog.this.dismiss();
			}
		});

		// 初始化
		gridView = (GridView) this.findViewById(R.id.gird_view);
		adapter = new MyAdapter(mContext, listItem);
		gridView.setAdapter(adapter);
		// A transparent selector removes the default press highlight, so item colour comes only
		// from the backgrounds set in getView.
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position is the grid position, which indexes listItem directly. onGridItemSelect
				// must not be null, and the dialog closes after every pick.
				onGridItemSelect.onSelect(listItem.get(position));
				CustomGridDialog.this.dismiss();
			}
		});
	}

	public interface OnGridItemSelect {
		public void onSelect(WidgetItem widgetItem);
	}

	/**
	 * Reads the list it was given on every call and keeps no copy of its own, so it always
	 * reflects that list's current contents.
	 */
	private class MyAdapter extends BaseAdapter {

		private Context context;
		private List<WidgetItem> listData = new ArrayList<WidgetItem>();

		public MyAdapter(Context context, List<WidgetItem> listData) {
			this.context = context;
			this.listData = listData;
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
			// Positions double as ids, so ids are not stable if the list changes.
			return position;
		}

		class ViewHolder {
			TextView itemText;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new view is inflated only when none is recycled, and its TextView is cached in the
			// tag so later calls skip findViewById.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.custom_grid_dialog_item, null);
				holder = new ViewHolder();
				holder.itemText = (TextView) convertView
						.findViewById(R.id.item_Text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.itemText.setText(listData.get(position).getText());

			// The background is set in both branches because a recycled view may still carry the
			// other state.
			if (listData.get(position).getCheck())
				holder.itemText.setBackgroundResource(R.drawable.grid_bg_h);
			else
				holder.itemText.setBackgroundResource(R.drawable.custom_grid_item);
			return convertView;
		}
	}
}
