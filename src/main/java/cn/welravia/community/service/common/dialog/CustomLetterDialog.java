/*
 * Shows a modal picker over a list of WidgetItem entries with an A–Z index. initViews copies each
 * item's text, code and check flag into a cursor row, builds an AlphabetIndexer on the code column
 * and hands both to MyAdapter. The scroll listener, the LetterView side bar and a custom toast all
 * read that same indexer to map between list positions and letter sections. Choosing a row reports
 * the matching WidgetItem to OnLetterItemSelect and then dismisses; the close button only
 * dismisses.
 */
package cn.welravia.community.service.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AlphabetIndexer;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.dialog.view.LetterView;
import cn.welravia.community.service.common.widget.WidgetItem;
import cn.welravia.community.service.utils.StringUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * <p><strong>Description:</strong> 下拉框选择器 </p> 
 */
public class CustomLetterDialog extends Dialog {
	private MyAdapter adapter;
	private ListView listView;
	private AlphabetIndexer indexer;
	private View viewOverlay;
	private TextView tvOverlay;
	private LetterView letterView;
	/**
	 * Section letters for the indexer and for the overlay and toast text; a section index from the
	 * indexer is a position in this string, so charAt(section) yields its letter.
	 */
	private String alphabet="ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	/**
	 * Cursor rows are added in this list's order, so a list position is also an index into this
	 * list.
	 */
	private List<WidgetItem> listItem = new ArrayList<WidgetItem>();
	private TextView titleView;
	/**
	 * Stays empty when the constructor without a title is used.
	 */
	private String title="";
	private OnLetterItemSelect onLetterItemSelect;
    private Context mContext;

	/**
	 * Field initializers, including scrollListener and letterChangeListener, run before this body,
	 * so both exist when initViews registers them.
	 */
	public CustomLetterDialog(Context context,String title,List<WidgetItem> listItem, OnLetterItemSelect onLetterItemSelect) {
		super(context, R.style.CustomDialogStyle);
		mContext = context;
		this.listItem=listItem;
		this.onLetterItemSelect = onLetterItemSelect;
		this.title=title;
		this.setCanceledOnTouchOutside(false);
		initViews();
		initToast();
	}

	public CustomLetterDialog(Context context,List<WidgetItem> listItem, OnLetterItemSelect onLetterItemSelect) {
		super(context, R.style.CustomDialogStyle);
		mContext = context;
		this.listItem=listItem;
		this.onLetterItemSelect = onLetterItemSelect;
		this.setCanceledOnTouchOutside(false);
		initViews();
		initToast();
	}

	/**
	 * Orders two WidgetItems by the upper-cased pinyin of their text, compared lexicographically;
	 * a ClassCastException follows if either argument is not a WidgetItem.
	 */
	public class ItemComparator implements Comparator  {
	    
		@Override
		public int compare(Object o0, Object o1)
		{
			WidgetItem item0 = (WidgetItem) o0;
			WidgetItem item1 = (WidgetItem) o1;
			String pingyin0 = StringUtil.toPinYin(item0.getText(), false).toUpperCase();
			String pingyin1 = StringUtil.toPinYin(item1.getText(), false).toUpperCase();

			return pingyin0.compareTo(pingyin1);
		}

	}

	/**
	 * 初始化View
	 */
	private void initViews() {
		setContentView(R.layout.custom_letter_dialog);
		titleView = (TextView) findViewById(R.id.dialog_title);
		titleView.setText(title);
		viewOverlay=findViewById(R.id.viewOverlay);
		tvOverlay=(TextView)findViewById(R.id.tvOverlay);
		listView=(ListView)findViewById(R.id.listView);
		
		// Column 0 holds the display text, column 1 the code used for indexing and section
		// headers, and column 2 the check flag as the text "true" or "false" from String.valueOf.
		String[] from_cloums=new String[]{"_text","_key","_check"};
		MatrixCursor cursor=new MatrixCursor(from_cloums);
		for(int i=0;i<listItem.size();i++){
			WidgetItem item=listItem.get(i);
			String[]strs=new String[]{(item.getText()),item.getCode(),String.valueOf(item.getCheck())};
			cursor.addRow(strs);
		}
		// Sections come from the first letter of column 1 matched against alphabet;
		// AlphabetIndexer assumes rows sorted by that column, so listItem must arrive in that
		// order for headers and letter jumps to line up.
		indexer=new AlphabetIndexer(cursor, 1,alphabet);
		 adapter = new MyAdapter(cursor, mContext, indexer);
         listView.setAdapter(adapter);
         listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int pos, long id) {
				// Marks the row so getView paints it cyan, then reports the item at the same
				// position in listItem.
				adapter.setSelectedPosition(pos);
				adapter.notifyDataSetInvalidated();
				onLetterItemSelect.onSelect(listItem.get(pos));
				CustomLetterDialog.this.dismiss();
			}
        	 
         });
         
        Button closeBtn = (Button) findViewById(R.id.dialog_close);
        closeBtn.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	CustomLetterDialog.this.dismiss();
	         }
        });
        
		letterView=(LetterView)findViewById(R.id.letterView);
		letterView.setOnLetterChangeListener(letterChangeListener);
		listView.setOnScrollListener(scrollListener);
		try {
			cursor.close();
		} catch (Exception e) {
		} 
	}
	
	/**
	 * 初始化Toast
	 */
	private Toast toast;
	private TextView tvToast;
	/**
	 * Builds a centered short toast whose custom view holds tvToast; letterChangeListener only
	 * changes that text and shows the toast again.
	 */
	private void initToast(){
		toast = new Toast(mContext);
		toast.setDuration(Toast.LENGTH_SHORT);
		View view=LayoutInflater.from(mContext).inflate(R.layout.custom_letter_dialog_toast, null);
		toast.setView(view);
		toast.setGravity(Gravity.CENTER, 0, 0);
		tvToast=(TextView)view.findViewById(R.id.tvToast);
	}
	
	/**
	 * 新建Adapter
	 */
	private class MyAdapter extends BaseAdapter {
		private Cursor cursor;
		private Context context;
		private AlphabetIndexer indexer;
		/**
		 * -1 means no row has been clicked; a row is also highlighted when its own check column is
		 * "true".
		 */
		private int selectedPosition=-1;

		public MyAdapter(Cursor cursor, Context context, AlphabetIndexer indexer) {
			this.cursor = cursor;
			this.context = context;
			this.indexer = indexer;
		}

		@Override
		public int getCount() {

			return cursor.getCount();
		}

		@Override
		public Cursor getItem(int position) {
			// Returns the shared cursor moved to the row, so a caller must read it before another
			// position is requested.
			cursor.moveToPosition(position);

			return cursor;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}
		
		public void setSelectedPosition(int pos){
			selectedPosition=pos;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.custom_letter_list_item, null);
				holder = new ViewHolder();
				holder.tvLetter = (TextView) convertView.findViewById(R.id.tvLetter);
				holder.tvCompanyName = (TextView) convertView.findViewById(R.id.tvCompanyName_item);
				holder.line = convertView.findViewById(R.id.tvLine);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			cursor.moveToPosition(position);
			holder.tvCompanyName.setText(cursor.getString(0));

			// A header shows only on the first row of a section: the row's section is looked up,
			// then that section's first position is compared with this row. Example: codes A1, A2,
			// B1 give sections 0, 0, 1 and first positions 0, 0, 2, so rows 0 and 2 get headers.
			int section = indexer.getSectionForPosition(position);
			int pos = indexer.getPositionForSection(section);
			if (pos == position) {
				holder.tvLetter.setVisibility(View.VISIBLE);
				holder.line.setVisibility(View.GONE);
				// Header text is the row's full code string, not just the section letter.
				holder.tvLetter.setText(cursor.getString(1));
			} else {
				holder.tvLetter.setVisibility(View.GONE);
				holder.line.setVisibility(View.VISIBLE);
			}
			// Compared as a string because the check flag was stored as text in column 2.
			if (selectedPosition==position||cursor.getString(2).equals("true")) {
				convertView.setBackgroundColor(Color.CYAN);
			} else {
				convertView.setBackgroundColor(convertView.getResources().getColor(R.color.dialog_bg_color));
			}

			return convertView;
		}

		/**
		 * Caches a row's child views on its tag so recycled rows skip findViewById.
		 */
		class ViewHolder {
			TextView tvLetter;
			TextView tvCompanyName;
			View line;
		}

	}
	
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			// Keeps the side bar and the pinned overlay in step with the section of the topmost
			// visible row.
			int section = indexer.getSectionForPosition(firstVisibleItem);
			
			letterView.setSelectedIndex(section);
			
			int nextSection = section + 1;

			int pos = indexer.getPositionForSection(nextSection);

			// When the next section begins at the second visible row, the overlay is pushed up as
			// the first row scrolls off. Example: first row bottom 30 and overlay height 50 give
			// dex -20, a negative top padding that lifts the overlay by 20 pixels; a positive dex
			// resets the padding to zero.
			if (pos == (firstVisibleItem + 1)) {
				View v = view.getChildAt(0);
				if (v != null) {
					int dex = v.getBottom() - tvOverlay.getHeight();
					if (dex <= 0) {
						viewOverlay.setPadding(0, dex, 0, 0);
						tvOverlay.setText("" + alphabet.charAt(section));
					}else {
						viewOverlay.setPadding(0, 0, 0, 0);
						tvOverlay.setText("" + alphabet.charAt(section));
					}
				}
			} else {
				viewOverlay.setPadding(0, 0, 0, 0);
				tvOverlay.setText("" + alphabet.charAt(section));
			}
		}
	};
	
	private LetterView.OnLetterChangeListener letterChangeListener=new LetterView.OnLetterChangeListener() {
		
		@Override
		public void onLetterChange(int selectedIndex) {
			// Jumps the list to the first row of the touched letter's section and flashes that
			// letter in the toast; selectedIndex must lie within alphabet's length or charAt
			// throws.
			int position = indexer.getPositionForSection(selectedIndex);
			listView.setSelection(position);
			tvToast.setText("" + alphabet.charAt(selectedIndex));
			toast.show();
		}
	};

	/**
	 * Receives the chosen item just before the dialog dismisses itself.
	 */
	public interface OnLetterItemSelect {
		public void onSelect(WidgetItem item);
	}
}
