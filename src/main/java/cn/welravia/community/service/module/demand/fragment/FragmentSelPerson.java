/*
 * Lets the user pick handlers for a workflow step and hands the picks back to the hosting
 * DemandSelPersonActivity. People come either from a drill-down organisation tree fetched from the
 * server or from a default list supplied by that activity. Every pick lives in tempMap; row taps,
 * select-all and the delete icons on the top strip each change tempMap and then redraw the strip
 * through setPersonSytle. Each person row keeps its state in its view tag ("yes"/"no") and its ids
 * in hidden text views, which select-all and the strip's delete read back. setData must run after
 * the views are bound; the confirm button turns tempMap into three comma-joined extras and
 * finishes the activity.
 */
package cn.welravia.community.service.module.demand.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.bo.BaseVolleyBo;
import cn.welravia.community.service.common.bo.RequestParams;
import cn.welravia.community.service.common.http.BaseRequestListener;
import cn.welravia.community.service.common.title.RequestParamsUtil;
import cn.welravia.community.service.common.widget.AutoLineLayoutNew;
import cn.welravia.community.service.config.ServiceUrlConfig;
import cn.welravia.community.service.module.demand.activity.DemandSelPersonActivity;
import cn.welravia.wisdom.base.activity.BaseFragment;
import cn.welravia.wisdom.base.tools.JsonUtil;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 系统-业务-选择办理人 界面fragment
 */
public class FragmentSelPerson extends BaseFragment {

	private FrameLayout deptFrame;
	/**
	 * Breadcrumb of the organisations visited; each item keeps the organisation id in a hidden
	 * text view.
	 */
	private LinearLayout deptNavi;
	private TextView orgTip;
	/**
	 * Organisation list for the current tree level, replaced on each getDept reply.
	 */
	private LinearLayout deptLayout;
	/**
	 * Person rows for the current organisation or the default list; their tags show which are
	 * ticked.
	 */
	private LinearLayout selPersonLayout;
	private LinearLayout searchLayout;
	/**
	 * Strip of chips, one per entry in tempMap, redrawn from scratch by setPersonSytle.
	 */
	private AutoLineLayoutNew personLayout;
	private LinearLayout sure;
	private ImageView search;
	private EditText searchContent;
	private LinearLayout selAll;
	private ImageView footerAll;

	// 已选择的办理人，key 为 "userId,orgId"，value 为姓名
	private Map<String, String> tempMap = new LinkedHashMap<String, String>();

	private BaseVolleyBo baseVolleyBo;

	@Override
	protected void initComponents(final View view) {

		// Must exist before setData is called, since getDept and getDeptPerson both send through
		// it.
		baseVolleyBo = new BaseVolleyBo(mContext);

		searchLayout = (LinearLayout) view.findViewById(R.id.searchLayout);
		searchLayout.setVisibility(View.GONE);
		search = (ImageView) view.findViewById(R.id.search);
		searchContent = (EditText) view.findViewById(R.id.searchContent);
		personLayout = (AutoLineLayoutNew) view.findViewById(R.id.personLayout);
		// Tapping the strip's background hides the delete icons that a long press on a chip
		// revealed.
		personLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideTopPersonDelIcon();
			}
		});
		deptFrame = (FrameLayout) view.findViewById(R.id.deptFrame);
		// Stays hidden until the first organisation tap reveals it.
		deptFrame.setVisibility(View.GONE);
		deptNavi = (LinearLayout) view.findViewById(R.id.deptNavi);
		orgTip = (TextView) view.findViewById(R.id.orgTip);
		deptLayout = (LinearLayout) view.findViewById(R.id.deptLayout);
		selPersonLayout = (LinearLayout) view.findViewById(R.id.selPersonLayout);
		selAll = (LinearLayout) view.findViewById(R.id.selAll);
		footerAll = (ImageView) view.findViewById(R.id.footerAll);

		// The tag holds the select-all state; starting at "no" makes the first tap select every
		// visible row.
		selAll.setTag("no");
		selAll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only rows currently in selPersonLayout are touched, so unticking all leaves
				// picks made at other organisation levels in tempMap.
				if ("yes".equals(selAll.getTag().toString())) {
					selAll.setTag("no");
					getOrDelAllPerson("del");

					footerAll.setBackgroundResource(R.drawable.icon_notick);
				} else {
					selAll.setTag("yes");
					getOrDelAllPerson("add");
					footerAll.setBackgroundResource(R.drawable.icon_tick);
				}
			}
		});

		sure = (LinearLayout) view.findViewById(R.id.sure);
		sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getResultData();
			}
		});

	}

	/**
	 * Nothing is loaded here; loading starts when the activity calls setData.
	 */
	@Override
	protected void initData(View view) {

	}

	/**
	 * 参数：org 按组织机构选取，其他按人员选择
	 * 
	 * @param str
	 */
	public void setData(String str) {

		// In "org" mode the top level is fetched with no orgId, and people appear only after an
		// organisation is tapped; any other value hides the tree and lists the activity's default
		// people.
		if ("org".equals(str)) {
			getDept(null);
			setTopPerson();
		} else {
			deptNavi.setVisibility(View.GONE);
			deptLayout.setVisibility(View.GONE);
			getDefaultPerson();
			setTopPerson();
		}
	}

	/**
	 * 设置顶部选择的办理人
	 */
	private void setTopPerson() {
		// Seeds tempMap from the activity's earlier selection, e.g. ids "7,9", orgs "2,2", names
		// "A,B" give "7,2"→A and "9,2"→B.
		String userIds = ((DemandSelPersonActivity) getActivity()).getUserIds();
		String userNames = ((DemandSelPersonActivity) getActivity()).getUserNames();
		String orgIds = ((DemandSelPersonActivity) getActivity()).getOrgIds();
		// If any of the three lists is empty, nothing is seeded and the strip stays as it is.
		if (!"".equals(userIds) && !"".equals(userNames) && !"".equals(orgIds)) {
			String[] tempUserIds = userIds.split(",");
			String[] tempUserNames = userNames.split(",");
			String[] tempOrgIds = orgIds.split(",");

			// The three lists are matched by position, so org ids and names need at least as many
			// entries as user ids; a repeated id and org pair collapses to one entry with the
			// later name.
			for (int i = 0; i < tempUserIds.length; i++) {
				tempMap.put(tempUserIds[i] + "," + tempOrgIds[i], tempUserNames[i]);
			}
			setPersonSytle();
		}

	}

	/**
	 * 获取下一环节组织机构
	 */
	private void getDept(String orgId) {
		RequestParams params = RequestParamsUtil.getRequestParamsWithPubParams(mContext);

		params.put("transitionCode", ((DemandSelPersonActivity) getActivity()).getTransitionCode());
		params.put("eventId", ((DemandSelPersonActivity) getActivity()).getEventId());
		params.put("nodeId", ((DemandSelPersonActivity) getActivity()).getNodeId());
		// A null orgId leaves the parameter out, which asks for the top level.
		if (orgId != null) {
			params.put("orgId", orgId);
		}

		baseVolleyBo.sendRequest(ServiceUrlConfig.URL_REQUEST_EVENT_FLOW_SELECT_ORGTREE_NEW, params, new BaseRequestListener(mContext) {
			@Override
			protected void onSuccess(String response) {
				try {
					// The organisation list is cleared before the new level is drawn. The people are
					// not: the reply for the same tap may already have filled them.
					deptLayout.removeAllViews();
					// Expects data.orgTree; a parse error is only printed, leaving deptLayout
					// empty because it was already cleared.
					JSONArray array = new JSONObject(response).getJSONObject("data").getJSONArray("orgTree");
					for (int i = 0; i < array.length(); i++) {
						LinearLayout deptItem = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.fragment_demand_org_list_item, null);
						final JSONObject jsonItem = (JSONObject) array.get(i);
						TextView orgName = (TextView) deptItem.findViewById(R.id.orgName);
						orgName.setText(JsonUtil.getValue(jsonItem, "name"));

						final ImageView rightIcon = (ImageView) deptItem.findViewById(R.id.rightIcon);
						rightIcon.setVisibility(View.GONE);

						// isParent 为 true 表示还有下级机构
						final boolean isLeaf = jsonItem.getBoolean("isParent");
						
						// Decides whether tapping this organisation loads its people.
						final boolean clickable = jsonItem.getBoolean("clickable");

						// The arrow marks organisations that have child organisations.
						if (isLeaf) {
							rightIcon.setVisibility(View.VISIBLE);
						}

						deptItem.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {

								// The first tap reveals the breadcrumb frame and hides the tip.
								deptFrame.setVisibility(View.VISIBLE);
								orgTip.setVisibility(View.GONE);

								LinearLayout deptNaviItem = (LinearLayout) LayoutInflater.from(mContext).inflate(
										R.layout.fragment_demand_org_navi_item, null);
								TextView naviOrgName = (TextView) deptNaviItem.findViewById(R.id.naviOrgName);
								naviOrgName.setText(JsonUtil.getValue(jsonItem, "name"));
								TextView naviOrgId = (TextView) deptNaviItem
										.findViewById(R.id.naviOrgId);
								naviOrgId.setText(JsonUtil.getValue(jsonItem, "id"));

								// Run before addView, so only the earlier crumbs become clickable
								// links; the new crumb stays plain as the current level.
								setAddDeptNaviSytle(deptNaviItem);

								deptNavi.addView(deptNaviItem);

								// An organisation with children loads its child list; one without
								// clears the list so the old siblings don't stay on screen.
								if (isLeaf) {
									getDept(JsonUtil.getValue(jsonItem, "id"));
								} else {
									deptLayout.removeAllViews();
								}
								
								// This request may run alongside the child-list request; the
								// people list is replaced on its own reply, or cleared now when
								// the organisation can't be picked from.
								if(clickable) {
									getDeptPerson(JsonUtil.getValue(jsonItem, "id"));
								} else {
									selPersonLayout.removeAllViews();
								}
							}
						});
						deptLayout.addView(deptItem);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});
	}

	/**
	 * 获取默认人员
	 */
	private void getDefaultPerson() {
		// Cleared first so that repeated calls don't stack duplicate rows.
		selPersonLayout.removeAllViews();
		String userIds = ((DemandSelPersonActivity) getActivity()).getDefaultUserIds();
		String orgIds = ((DemandSelPersonActivity) getActivity()).getDefaultOrgIds();
		String userNames = ((DemandSelPersonActivity) getActivity()).getDefaultUserNames();

		// Split into three lists matched by position; org ids and names need at least as many
		// entries as user ids.
		final String[] tempUserIds = userIds.split(",");
		final String[] tempOrgIds = orgIds.split(",");
		final String[] tempNames = userNames.split(",");

		// 空字符串拆分后仍有一个空元素，此时不生成人员
		int count = "".equals(userIds) ? 0 : tempUserIds.length;
		for (int i = 0; i < count; i++) {
			// The loop index is copied to a final local so the click handler can read the row's
			// entries.
			final int num = i;
			final RelativeLayout personItem = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.fragment_demand_person_list_item, null);

			// The tag, not tempMap, decides what a tap does: "no" means the next tap adds this
			// person.
			personItem.setTag("no");
			TextView personName = (TextView) personItem.findViewById(R.id.itemName);
			personName.setText(tempNames[i]);

			TextView userId = (TextView) personItem.findViewById(R.id.userId);
			userId.setText(tempUserIds[i]);

			TextView orgId = (TextView) personItem.findViewById(R.id.orgId);
			orgId.setText(tempOrgIds[i]);

			final ImageView check = (ImageView) personItem.findViewById(R.id.check);

			personItem.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if ("yes".equals(personItem.getTag().toString())) {
						personItem.setTag("no");
						check.setBackgroundResource(R.drawable.icon_notick);
						tempMap.remove(tempUserIds[num] + "," + tempOrgIds[num]);
					} else {
						personItem.setTag("yes");
						tempMap.put(tempUserIds[num] + "," + tempOrgIds[num], tempNames[num]);
						check.setBackgroundResource(R.drawable.icon_tick);
					}

					// The strip is redrawn after every toggle so it always mirrors tempMap.
					setPersonSytle();
				}
			});
			selPersonLayout.addView(personItem);
		}

	}

	/**
	 * 全选/取消全选
	 */
	private void getOrDelAllPerson(String type) {
		// Keys are rebuilt from each row's hidden text views, so this works the same for default
		// rows and rows from the server.
		int size = selPersonLayout.getChildCount();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				RelativeLayout child = (RelativeLayout) selPersonLayout
						.getChildAt(i);
				TextView personName = (TextView) child
						.findViewById(R.id.itemName);
				TextView userId = (TextView) child.findViewById(R.id.userId);
				TextView orgId = (TextView) child.findViewById(R.id.orgId);
				ImageView check = (ImageView) child.findViewById(R.id.check);

				// "add" ticks every row and any other value unticks every row; putting a key that
				// is already there keeps its place in the LinkedHashMap.
				if ("add".equals(type)) {
					tempMap.put(userId.getText().toString() + ","
							+ orgId.getText().toString(), personName.getText()
							.toString());
					child.setTag("yes");
					check.setBackgroundResource(R.drawable.icon_tick);
				} else {
					tempMap.remove(userId.getText().toString() + ","
							+ orgId.getText().toString());
					child.setTag("no");
					check.setBackgroundResource(R.drawable.icon_notick);
				}
			}
			// Redraws only when there were rows; with none, tempMap is unchanged.
			setPersonSytle();

		}

	}

	/**
	 * 获取对应组织机构人员
	 */
	private void getDeptPerson(String orgId) {
		RequestParams params = RequestParamsUtil.getRequestParamsWithPubParams(mContext);

		params.put("orgId", orgId);
		params.put("eventId", ((DemandSelPersonActivity) getActivity()).getEventId());
		params.put("transitionCode", ((DemandSelPersonActivity) getActivity()).getTransitionCode());

		baseVolleyBo.sendRequest(ServiceUrlConfig.URL_REQUEST_EVENT_FLOW_SELECT_USER_NEW, params, new BaseRequestListener(mContext) {
			@Override
			protected void onSuccess(String response) {
				// Cleared before parsing, so a reply that fails to parse leaves the list empty.
				selPersonLayout.removeAllViews();
				try {
					JSONArray array = new JSONObject(response).getJSONObject("data").getJSONArray("userList");
					for (int i = 0; i < array.length(); i++) {

						// Kept for the click handler, which builds the same "userId,orgId" key
						// from the JSON each time the row is tapped.
						final JSONObject temp = (JSONObject) array.get(i);

						final RelativeLayout personItem = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.fragment_demand_person_list_item, null);
						personItem.setTag("no");
						TextView personName = (TextView) personItem.findViewById(R.id.itemName);
						personName.setText(JsonUtil.getValue(temp, "partyName"));

						TextView userId = (TextView) personItem.findViewById(R.id.userId);
						userId.setText(JsonUtil.getValue(temp, "userId"));

						TextView orgId = (TextView) personItem.findViewById(R.id.orgId);
						orgId.setText(JsonUtil.getValue(temp, "orgId"));

						final ImageView check = (ImageView) personItem.findViewById(R.id.check);

						personItem.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if ("yes".equals(personItem.getTag().toString())) {
									personItem.setTag("no");
									check.setBackgroundResource(R.drawable.icon_notick);
									tempMap.remove(JsonUtil.getValue(temp, "userId") + "," + JsonUtil.getValue(temp, "orgId"));
								} else {
									personItem.setTag("yes");
									tempMap.put(JsonUtil.getValue(temp, "userId") + "," + JsonUtil.getValue(temp, "orgId"), JsonUtil.getValue(temp, "partyName"));
									check.setBackgroundResource(R.drawable.icon_tick);
								}

								setPersonSytle();
							}
						});
						selPersonLayout.addView(personItem);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});
	}

	/**
	 * 设置样式
	 */
	private void setAddDeptNaviSytle(final LinearLayout deptNaviItem) {
		((ImageView) deptNaviItem.findViewById(R.id.rightIcon)).setVisibility(View.GONE);

		// Every existing crumb turns blue with an arrow and becomes clickable as a way back; the
		// caller appends the new current crumb afterwards.
		if (deptNavi.getChildCount() >= 1) {
			int childSize = deptNavi.getChildCount();
			for (int i = 0; i < childSize; i++) {
				// num is the crumb's position now; each later pass registers new handlers, so
				// positions stay correct after crumbs are cut.
				final int num = i;
				final LinearLayout child = (LinearLayout) deptNavi.getChildAt(i);
				final TextView orgName = (TextView) child.findViewById(R.id.naviOrgName);
				final TextView orgId = (TextView) child.findViewById(R.id.naviOrgId);

				final ImageView icon = (ImageView) child.findViewById(R.id.rightIcon);

				orgName.setTextColor(Color.BLUE);
				icon.setVisibility(View.VISIBLE);

				child.setEnabled(true);
				child.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// With crumbs A, B, C (3), tapping A (num 0) removes 2 views from index 1,
						// leaving A greyed out and disabled as the current level before its
						// children are fetched again.
						int deptSize = deptNavi.getChildCount();
						child.setEnabled(false);
						icon.setVisibility(View.GONE);
						orgName.setTextColor(Color.parseColor("#666666"));
						deptNavi.removeViews(num + 1, deptSize - num - 1);
						// The people belonged to a deeper level and aren't reloaded for the crumb;
						// the picks stay in tempMap.
						selPersonLayout.removeAllViews();
						getDept(orgId.getText().toString());
					}
				});
			}
		}

	}

	/**
	 * 顶部添加办理人
	 */
	private void setPersonSytle() {
		// Rebuilt in tempMap's insertion order; the strip is hidden whenever tempMap is empty.
		personLayout.removeAllViews();

		if (tempMap.size() > 0) {
			personLayout.setVisibility(View.VISIBLE);
			Iterator<String> iterator = tempMap.keySet().iterator();
			while (iterator.hasNext()) {
				// Each chip keeps its own key for its delete handler.
				final String key = iterator.next().toString();
				RelativeLayout personItem = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.fragment_demand_person_item, null);
				TextView name = (TextView) personItem.findViewById(R.id.name);
				name.setText(tempMap.get(key).toString());

				ImageView delItem = (ImageView) personItem.findViewById(R.id.delItem);

				delItem.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Removes the pick, redraws the strip, then unticks any matching visible
						// row.
						tempMap.remove(key);
						setPersonSytle();
						// That row's performClick flips it to "no", removes the same key again
						// with no effect, and redraws once more.
						setSelPersonStyleByTop(key);
					}
				});

				// Returning true uses up the long press, so no click follows it.
				personItem.setOnLongClickListener(new OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						showTopPersonDelIcon();
						return true;
					}
				});

				personLayout.addView(personItem);
			}
		} else {
			personLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * 显示删除图标
	 */
	private void showTopPersonDelIcon() {
		int size = personLayout.getChildCount();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				RelativeLayout child = (RelativeLayout) personLayout
						.getChildAt(i);
				ImageView delItem = (ImageView) child
						.findViewById(R.id.delItem);
				// Reveals the delete icon on every chip.
				delItem.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 隐藏删除图标
	 */
	private void hideTopPersonDelIcon() {
		int size = personLayout.getChildCount();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				RelativeLayout child = (RelativeLayout) personLayout
						.getChildAt(i);
				ImageView delItem = (ImageView) child
						.findViewById(R.id.delItem);
				// INVISIBLE rather than GONE, so the chips keep their size while the icons are
				// hidden.
				delItem.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * 清除选择的办理人
	 */
	private void setSelPersonStyleByTop(String key) {
		int size = selPersonLayout.getChildCount();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				RelativeLayout child = (RelativeLayout) selPersonLayout
						.getChildAt(i);
				TextView userId = (TextView) child.findViewById(R.id.userId);
				TextView orgId = (TextView) child.findViewById(R.id.orgId);
				// Only a ticked row with the same key is clicked, and only the first; if the
				// person isn't listed at the current level, only tempMap changes.
				if ("yes".equals(child.getTag())
						&& key.equals(userId.getText().toString() + ","
								+ orgId.getText().toString())) {
					child.performClick();

					break;
				}
			}
		}
	}

	/**
	 * 返回数据接口(确定)
	 */
	private void getResultData() {
		Intent intent = new Intent();
		// With no picks, three empty strings are still returned with RESULT_OK.
		String userIds = "";
		String userNames = "";
		String orgIds = "";

		if (tempMap.size() > 0) {
			StringBuffer idBuffer = new StringBuffer();
			StringBuffer nameBuffer = new StringBuffer();
			StringBuffer orgBuffer = new StringBuffer();
			Iterator<String> iterator = tempMap.keySet().iterator();
			while (iterator.hasNext()) {
				String key = iterator.next().toString();
				String value = tempMap.get(key).toString();

				// The key splits back into its two ids, e.g. "7,2" gives userId 7 and orgId 2.
				String[] keys = key.split(",");
				String userId = keys[0];
				String orgId = keys[1];

				// Each key adds one entry to all three buffers in the same order, so position i
				// matches across the extras.
				nameBuffer.append(value).append(",");
				idBuffer.append(userId).append(",");
				orgBuffer.append(orgId).append(",");
			}
			if (idBuffer.length() > 0 && nameBuffer.length() > 0) {
				// Drops the trailing comma, e.g. "7,9," becomes "7,9".
				userIds = idBuffer.substring(0, idBuffer.length() - 1);
				userNames = nameBuffer.substring(0, nameBuffer.length() - 1);
				orgIds = orgBuffer.substring(0, orgBuffer.length() - 1);
			}
		}

		intent.putExtra("userIds", userIds);
		intent.putExtra("userNames", userNames);
		intent.putExtra("orgIds", orgIds);
		// The activity returns the three extras to its caller and closes.
		getActivity().setResult(getActivity().RESULT_OK, intent);
		getActivity().finish();
	}

	@Override
	protected int getFragmentViewId() {
		return R.layout.fragment_sel_person;
	}
}
