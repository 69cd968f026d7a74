/*
 * Shows a dialog where the user picks an organisation in an EventOrgDialogSpinner, loads that
 * organisation's people from the server, and returns the ticked people when the footer button is
 * pressed. init wires the select-all text, the close button, the list adapter and the spinner,
 * whose after-click callback calls getEventOrgPerson with the chosen org id. Each successful
 * response replaces listItem. tempMap keeps the selection keyed by "userId,orgId" and is never
 * cleared on reload, so people ticked under one organisation stay selected after switching to
 * another.
 */
package cn.welravia.community.service.module.demand.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.bo.BaseVolleyBo;
import cn.welravia.community.service.common.bo.RequestParams;
import cn.welravia.community.service.common.http.BaseRequestListener;
import cn.welravia.community.service.common.title.RequestParamsUtil;
import cn.welravia.community.service.common.widget.WidgetItem;
import cn.welravia.community.service.config.ServiceUrlConfig;
import cn.welravia.community.service.module.demand.widget.EventOrgDialogSpinner;
import cn.welravia.wisdom.base.tools.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectPeopleByOrg extends Dialog {

	private OnSelectListener onSelectListener;
	private Context mContext;

	private ListView listView;
	private EventOrgDialogSpinner org;
	private ViewHolder holder; // 视图容器
	private BaseVolleyBo baseVolleyBo;

	private DialogItemAdapter adapter;
	private TextView selectAll;
	private TextView titleView;
	private ArrayList<WidgetItem> listItem = new ArrayList<WidgetItem>();
	/**
	 * Reused for every request; each call overwrites the same three keys before they are copied
	 * into fresh params.
	 */
	private Map<String, String> personParams = new HashMap<String, String>();
	private Map<String, String> tempMap = new HashMap<String, String>();
	private boolean isSelectAll = false;

	private String transitionCode;
	private String eventId;
	private String nodeId;

	public SelectPeopleByOrg(Context context, String transitionCode, String eventId,
			String nodeId, OnSelectListener onSelectListener) {
		super(context, R.style.CustomDialogStyle);
		this.mContext = context;
		this.onSelectListener = onSelectListener;
		this.transitionCode = transitionCode;
		this.eventId = eventId;
		this.nodeId = nodeId;
		init();
	}

	private void init() {
		setContentView(R.layout.event_select_people_by_org);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText("人员选择");
		selectAll = (TextView) findViewById(R.id.selectAll);
		selectAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isSelectAll = !isSelectAll;
				if (isSelectAll) {
					selectAll.setText("取消");
				} else {
					selectAll.setText("全选");
				}
				// Only rows loaded for the current organisation are toggled; entries kept from
				// earlier organisations stay in tempMap even when deselecting.
				for (WidgetItem item : listItem) {
					item.setCheck(isSelectAll);
					if (isSelectAll) {
						tempMap.put(item.getValue(), item.getText());
					} else {
						tempMap.remove(item.getValue());
					}
				}
				adapter.notifyDataSetChanged();
			}
		});
		Button closeBtn = (Button) findViewById(R.id.foot);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// The listener receives the tempMap instance itself, which may hold people from
				// several organisations.
				onSelectListener.onSelect(tempMap);
			}
		});

		listView = (ListView) this.findViewById(R.id.listview);
		adapter = new DialogItemAdapter();
		listView.setAdapter(adapter);
		org = (EventOrgDialogSpinner) findViewById(R.id.orgId);
		org.setInfoOrgCode(transitionCode);
		org.setEventId(eventId);
		org.setNodeId(nodeId);
		org.setAfterClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getEventOrgPerson(org.getInfoOrgId());
			}
		});

		// Created last in init; it is first needed only when the spinner's after-click callback
		// calls getEventOrgPerson.
		baseVolleyBo = new BaseVolleyBo(mContext);
	}

	@SuppressWarnings("deprecation")
	private void getEventOrgPerson(String orgId) {
		// Starts from the common public parameters and adds orgId, eventId and transitionCode for
		// the chosen organisation.
		RequestParams params = RequestParamsUtil
				.getRequestParamsWithPubParams(mContext);
		personParams.put("orgId", orgId);
		personParams.put("eventId", eventId);
		personParams.put("transitionCode", transitionCode);
		params.putAll(personParams);
		baseVolleyBo.sendRequest(
				ServiceUrlConfig.URL_REQUEST_EVENT_FLOW_SELECT_USER_NEW,
				params, new BaseRequestListener(mContext) {

					@Override
					protected void onSuccess(String json) {
						// Cleared first, so a response for a new organisation replaces the rows
						// instead of appending to them.
						listItem.clear();
						JSONArray jsonList;
						try {
							// Expects data.userList to be an array of objects carrying partyName,
							// userId and orgId.
							jsonList = new JSONObject(json)
									.getJSONObject("data").getJSONArray(
											"userList");
							for (int i = 0; i < jsonList.length(); i++) {
								JSONObject temp = (JSONObject) jsonList.get(i);
								// Display text is partyName and value joins the ids, for example
								// userId 7 and orgId 3 give "7,3", the same key form tempMap uses.
								WidgetItem item = new WidgetItem(
										JsonUtil.getValue(temp, "partyName"),
										JsonUtil.getValue(temp, "userId") + ","
												+ JsonUtil.getValue(temp,
														"orgId"));
								listItem.add(item);
							}
							adapter.notifyDataSetChanged();
						} catch (Exception e) {
							adapter.notifyDataSetChanged();
							e.printStackTrace();
						}
					}
				});

	}

	/**
	 * 列表框适配器
	 */
	private class DialogItemAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return listItem.size();
		}

		@Override
		public Object getItem(int i) {
			return listItem.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		/**
		 * Reuses a recycled row through the ViewHolder stored as its tag, then binds the name and
		 * check state for the row at index.
		 */
		public View getView(final int index, View objectView, ViewGroup parent) {
			if (objectView == null) {
				objectView = LayoutInflater.from(mContext).inflate(
						R.layout.custom_check_box_dialog_list_item, null);
				holder = new ViewHolder();
				holder.itemName = (TextView) objectView
						.findViewById(R.id.itemName);
				holder.checkButton = (CheckBox) objectView
						.findViewById(R.id.checkButton);
				objectView.setTag(holder);
			} else {
				holder = (ViewHolder) objectView.getTag();
			}
			final WidgetItem widgetItem = listItem.get(index);
			holder.itemName.setText(widgetItem.getText());
			// The new listener is attached before setChecked, so restoring the state of a recycled
			// view cannot fire the previous row's listener and change that row's item.
			holder.checkButton
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								tempMap.put(widgetItem.getValue(),
										widgetItem.getText());
								listItem.get(index).setCheck(isChecked);
							} else {
								tempMap.remove(widgetItem.getValue());
								listItem.get(index).setCheck(isChecked);
							}

						}
					});
			if (listItem.get(index).getCheck()) {
				holder.checkButton.setChecked(true);
			} else {
				holder.checkButton.setChecked(false);
			}
			return objectView;
		}
	}

	static class ViewHolder {
		TextView itemName;
		CheckBox checkButton;
	}

	public interface OnSelectListener {
		public void onSelect(Map<String, String> items);
	}
}
