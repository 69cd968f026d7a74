/*
 * Shows a modal single-choice list of WidgetItem entries with a check mark on the chosen one.
 * Picking a row sets the check flag on that item, clears it on every other item in the caller's
 * list, reports the item to OnListItemSelect and dismisses. The reset button reports a placeholder
 * item, dismisses, then calls an optional OnResetListener. Callers that change the list afterwards
 * call notifyDataChanged to redraw it.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.widget.WidgetItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置下拉框样式
 */
public class ListItemDialog extends Dialog {
	private MyAdapter adapter;
	private ListView listView;
	private List<WidgetItem> listItem = new ArrayList<WidgetItem>();
	private OnListItemSelect onListItemSelect;
	/**
	 * Optional and read only when reset is pressed, so setting it any time before then takes
	 * effect.
	 */
	private OnResetListener resetListener;
	
    private TextView titleView;
    private Button resetBtn;
    
    private Context mContext;
    /**
     * Stays empty with the constructor that takes no title.
     */
    private String title="";
	public ListItemDialog(Context context,String title,List<WidgetItem> listItem, OnListItemSelect onListItemSelect) {
		super(context, R.style.ListItemDialogStyle);
		mContext = context;
		this.listItem=listItem;
		this.onListItemSelect = onListItemSelect;
		this.title=title;
		this.setCanceledOnTouchOutside(false);
		initViews();
	}

	public ListItemDialog(Context context,List<WidgetItem> listItem, OnListItemSelect onListItemSelect) {
		super(context, R.style.ListItemDialogStyle);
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
		setContentView(R.layout.list_item_dialog);
		titleView = (TextView) findViewById(R.id.dialog_title);
		titleView.setText(title);
		Button closeBtn =  (Button) findViewById(R.id.dialog_close);
		closeBtn.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	ListItemDialog.this.dismiss();
	        }
        });
		
		resetBtn = (Button) findViewById(R.id.dialog_reset);
		resetBtn.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	// The placeholder carries "请选择" as its text and null as its second argument; it
	        	// reaches onListItemSelect before the dialog closes and before the reset listener
	        	// runs.
	        	onListItemSelect.onSelect(new WidgetItem("请选择", null));
				ListItemDialog.this.dismiss();
				if(resetListener!=null){
					resetListener.onReset();
				}
	        }
        });
		
        listView = (ListView) findViewById(R.id.list_view);
        adapter = new MyAdapter(mContext, listItem);
        listView.setAdapter(adapter);
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int pos, long id) {
				// Updates the caller's own WidgetItem objects, so the check persists into later
				// showings of the same list. Example: with three items, pos 1 leaves only item 1
				// checked; item stays null only if pos is outside the list.
				WidgetItem item = null;
				for (int i = 0; i < listItem.size(); i++) {
					if(i == pos){
						item = listItem.get(i);
						item.setCheck(true);
					} else{
						listItem.get(i).setCheck(false);
					}
				}
				onListItemSelect.onSelect(item);
				ListItemDialog.this.dismiss();
			}
		});
	}
	
	/**
	 * Needed after changing the list passed in, because the adapter renders that same list.
	 */
	public void notifyDataChanged(){
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Takes a View visibility constant such as View.VISIBLE or View.GONE.
	 */
	public void setResetButtonVisibility(int vis){
		resetBtn.setVisibility(vis);
	}
	
	/**
	 * 按下resetBtn时被调用
	 */
	public interface OnResetListener{
		public void onReset();
	}
	
	
	/**
	 * <p><strong>Description:</strong> 下拉框适配器 </p>
	 */
	private class MyAdapter extends BaseAdapter {
		private Context context;
		/**
		 * The constructor replaces this empty list with the dialog's listItem.
		 */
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
				convertView = LayoutInflater.from(context).inflate(R.layout.list_item_dialog_item, null);
				holder = new ViewHolder();
				holder.itemText = (TextView) convertView.findViewById(R.id.item_Text);
				holder.ivCheck = (ImageView) convertView.findViewById(R.id.iv_check);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.itemText.setText(listData.get(position).getText());
			//确保只有被选中的有checked标志
			if(listData.get(position).getCheck()){
				// Both branches are set on every bind because recycled rows keep the previous
				// row's visibility.
				holder.ivCheck.setVisibility(View.VISIBLE);
			}else{
				holder.ivCheck.setVisibility(View.GONE);
			}
			return convertView;
		}

		class ViewHolder {
			TextView  itemText;
			ImageView ivCheck;
		}
	}

	public interface OnListItemSelect {
		public void onSelect(WidgetItem item);
	}

	public OnResetListener getResetListener() {
		return resetListener;
	}

	public void setResetListener(OnResetListener resetListener) {
		this.resetListener = resetListener;
	}

}
