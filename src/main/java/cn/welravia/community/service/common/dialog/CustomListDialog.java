/*
 * Shows a modal list of WidgetItem entries; picking a row passes that item to OnListItemSelect and
 * dismisses. MyAdapter reads the same list the dialog holds, so positions map directly, and each
 * row's background reflects the item's check flag. When mustChoose is set and the list is not
 * empty, the close button also reports a choice, the first item, instead of only dismissing.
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
import android.widget.ListView;
import android.widget.TextView;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.widget.WidgetItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置下拉框样式
 */
public class CustomListDialog extends Dialog {
	private MyAdapter adapter;
	private ListView listView;
	private List<WidgetItem> listItem = new ArrayList<WidgetItem>();
	/**
	 * Only the five-argument constructor sets this; the others leave it false.
	 */
	private boolean mustChoose = false;
	private OnListItemSelect onListItemSelect;
    private TextView titleView;
    private Context mContext;
    /**
     * Stays empty with the constructor that takes no title.
     */
    private String title="";
	public CustomListDialog(Context context,String title,List<WidgetItem> listItem, OnListItemSelect onListItemSelect) {
		super(context, R.style.CustomDialogStyle);
		mContext = context;
		this.listItem=listItem;
		this.onListItemSelect = onListItemSelect;
		this.title=title;
		this.setCanceledOnTouchOutside(false);
		initViews();
	}
	
	public CustomListDialog(Context context,String title,List<WidgetItem> listItem, OnListItemSelect onListItemSelect,boolean mustChoose) {
		super(context, R.style.CustomDialogStyle);
		mContext = context;
		this.listItem=listItem;
		this.onListItemSelect = onListItemSelect;
		this.title=title;
		this.mustChoose = mustChoose;
		this.setCanceledOnTouchOutside(false);
		initViews();
	}

	public CustomListDialog(Context context,List<WidgetItem> listItem, OnListItemSelect onListItemSelect) {
		super(context, R.style.CustomDialogStyle);
		mContext = context;
		this.listItem=listItem;
		this.onListItemSelect = onListItemSelect;
		this.setCanceledOnTouchOutside(false);
		initViews();
	}
	/**
	 * 初始化View
	 */
	private void initViews() {
		setContentView(R.layout.custom_list_dialog);
		titleView = (TextView) findViewById(R.id.dialog_title);
		titleView.setText(title);
        final Button closeBtn = (Button) findViewById(R.id.dialog_close);
		// The close handler is chosen once here, so mustChoose and the list size at construction
		// decide it; items added later do not change it. Example: mustChoose true with an empty
		// list gives a plain close.
		if(mustChoose&&listItem.size()>0){
			closeBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onListItemSelect.onSelect(listItem.get(0));
					CustomListDialog.this.dismiss();
				}
			});
		}else{
			closeBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CustomListDialog.this.dismiss();
				}
			});
		}
        listView = (ListView) findViewById(R.id.list_view);
        adapter = new MyAdapter(mContext, listItem);
        listView.setAdapter(adapter);
        // Clears the press highlight, so row appearance comes only from the backgrounds set in
        // getView.
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int pos, long id) {
				// pos indexes the same list the adapter renders.
				onListItemSelect.onSelect(listItem.get(pos));
				CustomListDialog.this.dismiss();
			}
		});
	}
	
	
	/**
	 * <p><strong>Description:</strong> 下拉框适配器 </p>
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup viewgroup) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.custom_list_dialog_item, null);
				holder = new ViewHolder();
				holder.itemText = (TextView) convertView.findViewById(R.id.item_Text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.itemText.setText(listData.get(position).getText());
			// Both branches set a background on every bind because recycled views keep the
			// previous row's background.
			if(listData.get(position).getCheck()){
				holder.itemText.setBackgroundResource(R.drawable.grid_bg_h);
			}else{
				holder.itemText.setBackgroundResource(R.drawable.custom_grid_item);
			}

			return convertView;
		}

		class ViewHolder {
			TextView  itemText;
		}
	}

	/**
	 * Called with the chosen item just before the dialog dismisses.
	 */
	public interface OnListItemSelect {
		public void onSelect(WidgetItem item);
	}

}
