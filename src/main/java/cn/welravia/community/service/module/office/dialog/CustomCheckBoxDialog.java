/*
 * Shows a paged, multi-select list of groups in a dialog and reports the chosen ones through
 * OnSelectListener. tempMap, keyed by item value with the item text, holds the selection and is
 * shared by the constructors, updateSelectItems, the row check boxes and searchData, which marks a
 * loaded row checked when its value is already in tempMap. searchData requests page pageNum of
 * size pageSize, replaces listItem with the parsed rows and enables the previous and next buttons
 * from the page number and totalSize. The save button in the title dismisses the dialog and passes
 * tempMap to the listener.
 */
package cn.welravia.community.service.module.office.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.dialog.AlertDialogUtils;
import cn.welravia.community.service.common.http.BaseHttpTaskCallBack;
import cn.welravia.community.service.common.title.CommonTitleView;
import cn.welravia.community.service.common.widget.WidgetItem;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomCheckBoxDialog extends Dialog {
	private Context mContext;
	private OnSelectListener onSelectListener;
	private CommonTitleView titleView;
	private ListView listView;
	private ArrayList<WidgetItem> listItem = new ArrayList<WidgetItem>();
	private DialogItemAdapter adapter;
	/**
	 * Kept across page loads, so choices made on an earlier page remain selected after paging.
	 */
	private Map<String, String> tempMap = new HashMap<String, String>(); // 已选中的项
	private ViewHolder holder;
	private UpDownBo bo = null;
	private int pageNum = 1;
	private int pageSize =10;
	private Button btn_pageup;
	private Button btn_pagedown;
	private String titleText;
	private ProgressBar progressBar;

	public CustomCheckBoxDialog(Context context,
			OnSelectListener onSelectListener) {
		super(context, R.style.MyDialog);
		this.mContext = context;
		this.onSelectListener = onSelectListener;
		initView();
		// Only this constructor loads from the server at once; the others show the supplied items
		// until searchData or updateSelectItems is called.
		searchData();
	}

	public CustomCheckBoxDialog(Context context, String title,
			ArrayList<WidgetItem> items, OnSelectListener onSelectListener) {
		super(context, R.style.MyDialog);
		this.mContext = context;
		this.titleText = title;
		listItem = items;
		tempMap.clear();
		// Every supplied item is entered as selected, whatever its own check flag says.
		for (WidgetItem listItem : items) {
			tempMap.put(listItem.getValue(), listItem.getText());
		}
		this.onSelectListener = onSelectListener;
		initView();
	}

	public CustomCheckBoxDialog(Context context, ArrayList<WidgetItem> items,
			OnSelectListener onSelectListener) {
		super(context, R.style.MyDialog);
		this.mContext = context;
		listItem = items;
		tempMap.clear();
		for (WidgetItem listItem : items) {
			tempMap.put(listItem.getValue(), listItem.getText());
		}
		this.onSelectListener = onSelectListener;
		initView();
	}

	private void initView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_check_box_dialog);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		titleView = (CommonTitleView) findViewById(R.id.title_view);
		titleView.setTitleText(StringUtil.isEmptyRepalce(titleText, "请选择"));
		titleView.setLeftButtonVisibility(View.GONE);
		titleView.setRightButtonVisibility(View.VISIBLE);
		titleView.setRightButtonImage(R.drawable.head_save_btn);
		titleView.setRightButtonOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CustomCheckBoxDialog.this.dismiss();
				// The listener receives tempMap itself, not a copy made here.
				onSelectListener.onSelect(tempMap);
			}
		});

		listView = (ListView) findViewById(R.id.dialog_list_view);
		adapter = new DialogItemAdapter();
		listView.setAdapter(adapter);

		bo = new UpDownBo(mContext);

		btn_pageup = (Button) findViewById(R.id.btn_pageup);
		btn_pageup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pageNum = pageNum - 1;
				// The button stays disabled until the response sets its state again, so repeated
				// clicks cannot move several pages while a request is pending; on page 1 the
				// response keeps it disabled, which keeps pageNum from dropping below 1.
				btn_pageup.setEnabled(false);
				searchData();
			}
		});

		btn_pagedown = (Button) findViewById(R.id.btn_pagedown);
		btn_pagedown.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pageNum = pageNum + 1;
				btn_pagedown.setEnabled(false);
				searchData();
			}
		});
	}
	
	public void searchData(){
		Map<String, String> map = new HashMap<String, String>();
		map.put("pageNum", pageNum+"");
		map.put("pageSize", pageSize+"");
		progressBar.setVisibility(View.VISIBLE);
		AlertDialogUtils.showLoadingDialog(getContext(), "数据加载中...");
		bo.loadGroupDatas(map, new BaseHttpTaskCallBack(mContext) {

			@Override
			protected void onSuccess(String json) {
				AlertDialogUtils.dismissAlert(CustomCheckBoxDialog.this.getContext());
				progressBar.setVisibility(View.GONE);
				ArrayList<WidgetItem> items = new ArrayList<WidgetItem>();
				try {
					// Expects data.itemList entries carrying groupName and groupId, plus
					// data.totalSize; if parsing fails inside the loop, listItem keeps the
					// previous rows and only the adapter is refreshed.
					JSONObject dataObj = new JSONObject(json)
							.getJSONObject("data");
					JSONArray array = dataObj
							.getJSONArray("itemList");
					String totalSize = JsonUtil.getValue(dataObj, "totalSize");
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = (JSONObject) array.get(i);
						WidgetItem wi = new WidgetItem(JsonUtil.getValue(obj,
								"groupName"), JsonUtil.getValue(obj, "groupId"));
						//把默认选中的数据选中
						if(tempMap.get(wi.getValue())!=null){
							wi.setCheck(true);
						}
						items.add(wi);
					}
					// The new list replaces the old one rather than appending, so each page shows
					// only its own rows.
					listItem = items;
					
					if(pageNum==1){
						btn_pageup.setEnabled(false);
						btn_pageup.setTextColor(Color.GRAY);
					}else{
						btn_pageup.setEnabled(true);
						btn_pageup.setTextColor(Color.BLACK);
					}
					
					// Example with totalSize 25 and pageSize 10: on page 2, 25 <= 20 is false so
					// next stays enabled; on page 3, 25 <= 30 disables it. A missing or
					// non-numeric totalSize throws here and falls into the catch.
					if(Integer.valueOf(totalSize)<=pageSize*pageNum){
						btn_pagedown.setEnabled(false);
						btn_pagedown.setTextColor(Color.GRAY);
					}else{
						btn_pagedown.setEnabled(true);
						btn_pagedown.setTextColor(Color.BLACK);
					}
					
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * 更新已选中的项
	 * 
	 * @param orgCodes 逗号分隔的值
	 * @param orgNames 逗号分隔的名称
	 */
	public void updateSelectItems(String orgCodes, String orgNames) {
		// Codes and names are paired by index, so orgNames needs at least as many comma-separated
		// entries as orgCodes.
		if (orgCodes != null && orgCodes.split(",").length > 0) {
			String[] codes = orgCodes.split(",");
			String[] names = orgNames.split(",");
			for (int i = 0; i < codes.length; i++) {
				String orgCode = codes[i];
				String orgName = names[i];
				tempMap.put(orgCode, orgName);
			}
		}
		// Reloads the current page so rows matching the newly added codes appear checked.
		searchData();
	}


	public interface OnSelectListener {
		void onSelect(Map<String, String> map);
	}

	/**
	 * 实现加载数据的接口
	 */
	public interface LoadingData {
		ArrayList<WidgetItem> getListItem();
	}

	static class ViewHolder {
		TextView itemName;
		CheckBox checkButton;
	}

	private class DialogItemAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return listItem.size();
		}

		@Override
		public Object getItem(int position) {
			return listItem.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup arg2) {

			if (view == null) {
				view = LayoutInflater.from(mContext).inflate(
						R.layout.custom_check_box_dialog_list_item, null);
				// holder is a single field reused for whichever row is being bound; it only
				// carries views between these lines.
				holder = new ViewHolder();
				holder.itemName = (TextView) view.findViewById(R.id.itemName);
				holder.checkButton = (CheckBox) view
						.findViewById(R.id.checkButton);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			final WidgetItem widgetItem = listItem.get(position);
			holder.itemName.setText(widgetItem.getText());
			// The listener is replaced before setChecked so that on a recycled row the state
			// change below updates this position's item and tempMap, not the item the row showed
			// before.
			holder.checkButton
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								tempMap.put(widgetItem.getValue(),
										widgetItem.getText());
								listItem.get(position).setCheck(isChecked);
							} else {
								tempMap.remove(widgetItem.getValue());
								listItem.get(position).setCheck(isChecked);
							}
						}
					});
			// The check box is driven from the item's flag, which the listener keeps equal to the
			// user's last choice for that row.
			if (listItem.get(position).getCheck()) {
				holder.checkButton.setChecked(true);
			} else {
				holder.checkButton.setChecked(false);
			}
			return view;
		}
	}
}
