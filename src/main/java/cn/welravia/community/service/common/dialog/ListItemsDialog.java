/*
 * Shows a checkable list of WidgetItem entries in a dialog and hands the checked entries to a
 * callback when the confirm button is pressed. Every constructor stores the list, the callback and
 * the optional title and limit, then calls initViews, which binds the layout's buttons and list
 * view. Tapping a row flips that item's check flag in place and refreshes MyAdapter, which shows
 * or hides a tick per row from the flag. Because the items belong to the caller's list, their
 * check flags stay changed after the dialog closes, whichever button closed it.
 */
package cn.welravia.community.service.common.dialog;

import android.app.Dialog;
import android.content.Context;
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

public class ListItemsDialog extends Dialog {

	private Context mContext;
	private Button btn_ok, btn_cancel;
	private ListView listView;
	/**
	 * Every constructor replaces this with the caller's list, so row taps change the caller's own
	 * WidgetItem objects rather than copies.
	 */
	private List<WidgetItem> listItem = new ArrayList<WidgetItem>();
	private OnListItemSelect onListItemSelect;
	private String title = "";
	private TextView titleView;

	/**
	 * Upper bound on checked items, read by the row click handler on each tap; 0 means no limit.
	 * Because it is read on each tap, setMaxSelect takes effect even after the dialog is built.
	 */
	private int maxSelect = 0;
	private MyAdapter adapter;

	public ListItemsDialog(Context context, List<WidgetItem> listItem,
			OnListItemSelect onListItemSelect) {
		super(context, R.style.ListItemDialogStyle);// 设置为自定风格的dialog
		this.mContext = context;
		this.listItem = listItem;
		this.onListItemSelect = onListItemSelect;
		// Touches outside the dialog do not dismiss it.
		this.setCanceledOnTouchOutside(false);
		initViews();
	}

	public ListItemsDialog(Context context, String title,
			List<WidgetItem> listItem, OnListItemSelect onListItemSelect) {
		super(context, R.style.ListItemDialogStyle);// 设置为自定风格的dialog
		this.mContext = context;
		this.listItem = listItem;
		this.onListItemSelect = onListItemSelect;
		this.title = title;
		this.setCanceledOnTouchOutside(false);
		initViews();
	}

	public ListItemsDialog(Context context, String title,
			List<WidgetItem> listItem, OnListItemSelect onListItemSelect,
			int maxSelect) {
		super(context, R.style.ListItemDialogStyle);// 设置为自定风格的dialog
		this.mContext = context;
		this.listItem = listItem;
		this.onListItemSelect = onListItemSelect;
		this.title = title;
		this.maxSelect = maxSelect;
		this.setCanceledOnTouchOutside(false);
		initViews();
	}

	private void initViews() {
		setContentView(R.layout.list_items_dialog);
		btn_ok = (Button) findViewById(R.id.button1);
		btn_ok.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Gathers the checked items in list order into a new list, which is empty when
				// nothing is checked, and passes it to the callback before dismissing.
				List<WidgetItem> items = new ArrayList<WidgetItem>();
				for (int i = 0; i < listItem.size(); i++) {
					WidgetItem item = listItem.get(i);
					if (item.getCheck()) {
						items.add(item);
					}
				}
				onListItemSelect.onSelect(items);
				dismiss();
			}
		});
		btn_cancel = (Button) findViewById(R.id.button2);
		// Cancel dismisses without calling the callback, but flags toggled while the dialog was
		// open remain set on the items.
		btn_cancel.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		titleView = (TextView) findViewById(R.id.dialog_title);
		titleView.setText(title);
		Button closeBtn = (Button) findViewById(R.id.dialog_close);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		listView = (ListView) findViewById(R.id.list_view);

		adapter = new MyAdapter(mContext, listItem);
		listView.setAdapter(adapter);
		listView.setSelector(new ColorDrawable(0)); // 取消listView选中item时默认的背景色
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				WidgetItem item = listItem.get(position);
				// The limit is checked only when an unchecked item is about to be checked, so
				// unchecking always works. Example: with maxSelect 2 and two items checked,
				// tapping a third shows the alert and leaves it unchecked, while tapping one of
				// the checked two unchecks it.
				if (!item.getCheck() && maxSelect != 0) {
					int selectNum = 0;
					for (WidgetItem it : listItem) {
						if (it.getCheck()) {
							selectNum++;
						}
					}
					if (selectNum >= maxSelect) {
						AlertDialogUtils.showAlertDialog(mContext, "最多只能选择" + maxSelect
								+ "项");
						return;
					}
				}
				// Flips the flag and then redraws the rows so the tick image follows the new
				// state.
				item.setCheck(!item.getCheck());
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * For callers that change item flags or list contents from outside the dialog, so the rows are
	 * redrawn to match.
	 */
	public void notifyDataChanged() {
		adapter.notifyDataSetChanged();
	}

	/**
	 * 
	 * @param maxSelect
	 *            最大选择个数
	 */
	public void setMaxSelect(int maxSelect) {
		this.maxSelect = maxSelect;
	}

	public interface OnListItemSelect {
		public void onSelect(List<WidgetItem> list);
	}

	/**
	 * Reads straight from the same list the dialog mutates, so notifyDataSetChanged is enough to
	 * show new check states.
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
			// The row position doubles as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Row views are inflated once and then recycled, with their child views cached in a
			// ViewHolder tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.list_item_dialog_item, null);
				holder = new ViewHolder();
				holder.itemText = (TextView) convertView
						.findViewById(R.id.item_Text);
				holder.ivCheck = (ImageView) convertView
						.findViewById(R.id.iv_check);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.itemText.setText(listData.get(position).getText());

			// Visibility is set in both branches because a recycled row may still show the tick of
			// the item it displayed before.
			if (listData.get(position).getCheck()) {
				holder.ivCheck.setVisibility(View.VISIBLE);
			} else {
				holder.ivCheck.setVisibility(View.GONE);
			}

			return convertView;
		}

		class ViewHolder {
			TextView itemText;
			ImageView ivCheck;
		}
	}
}
