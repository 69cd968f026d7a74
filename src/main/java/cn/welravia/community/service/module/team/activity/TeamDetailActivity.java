/*
 * Shows one village work team, identified by the povertyUnitId extra, on two tabs: basic
 * information and the member list. A RadioGroup drives the TabHost and animates each switch.
 * initData fires two independent requests: the detail request fills the baseForm views from
 * data.detail, and the member request pages through members pageSize at a time, appending rows to
 * listData for the adapter to display. pageNum is shared by the load-more button and the response
 * handler, and tapping a member row opens that member's detail screen with its memberId.
 */
package cn.welravia.community.service.module.team.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.adapter.ListSimpleAdapter;
import cn.welravia.community.service.common.bo.BaseVolleyBo;
import cn.welravia.community.service.common.bo.RequestParams;
import cn.welravia.community.service.common.http.BaseRequestListener;
import cn.welravia.community.service.common.title.CommonTitleView;
import cn.welravia.community.service.common.title.RequestParamsUtil;
import cn.welravia.community.service.common.widget.ListViewNoScroll;
import cn.welravia.community.service.config.ServiceUrlConfig;
import cn.welravia.community.service.utils.StringUtil;
import cn.welravia.community.service.utils.ViewUtil;
import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.bo.BaseCommonResult;
import cn.welravia.wisdom.base.tools.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeamDetailActivity extends BaseActivity {

	private CommonTitleView title;
	private BaseVolleyBo bo = null;

	private ListViewNoScroll cyList;
	private Button btnOption;
	private TextView nodate;

	private ListSimpleAdapter cyAdapter = null;
	private List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
	private String povertyUnitId;
	/**
	 * pageSize and pageNum together decide both the requested page and whether more pages remain.
	 * pageNum starts at 1 and only grows.
	 */
	private int pageSize = 10;
	private int pageNum = 1;

	@Override
	protected void initComponents() {
		povertyUnitId = getIntent().getStringExtra("povertyUnitId");
		bo = new BaseVolleyBo(mContext);
		title = (CommonTitleView) findViewById(R.id.titlebar);
		title.setTitleText("驻村工作队详情");

		title.setRightButtonVisibility(View.GONE);

		((RadioButton) findViewById(R.id.jbxx)).setText("基本信息");
		((RadioButton) findViewById(R.id.dwcy)).setText("单位成员");

		// setup() must be called before addTab on a TabHost that is found by id rather than hosted
		// in a TabActivity.
		TabHost tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabHost.setup();

		// 设置标签项
		tabHost.addTab(tabHost.newTabSpec("").setIndicator("")
				.setContent(R.id.tab1));
		tabHost.addTab(tabHost.newTabSpec("").setIndicator("")
				.setContent(R.id.tab2));

		RadioGroup tabHead = (RadioGroup) findViewById(R.id.tab_head);
		tabHead.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.jbxx) {
					switchToTab(tabHost, 0);
				} else if (checkedId == R.id.dwcy) {
					switchToTab(tabHost, 1);
				}
			}
		});

		nodate = (TextView) findViewById(R.id.nodate);
		cyList = (ListViewNoScroll) findViewById(R.id.ryList);
		cyAdapter = new ListSimpleAdapter(mContext, listData,
				R.layout.team_member_item);
		cyList.setAdapter(cyAdapter);
		cyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(mContext,
						TeamMemberDetailActivity.class);
				// The row position indexes listData directly, so position 0 reads the first loaded
				// member.
				intent.putExtra("memberId", listData.get(position)
						.get("memberId").toString());
				startActivity(intent);
			}
		});

		btnOption = (Button) findViewById(R.id.btnOption);
		btnOption.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button text doubles as state. Once the last page has arrived, the text
				// becomes 已经是最后一页 and further clicks do nothing. pageNum is raised before
				// loadMember so that the request asks for the next page.
				if ("加载更多数据".equals(btnOption.getText())) {
					pageNum++;
					loadMember();
				}
			}
		});
	}

	private void initBase() {
		RequestParams params = RequestParamsUtil
				.getRequestParamsWithPubParams(mContext);
		params.put("povertyUnitId", povertyUnitId);
		bo.sendRequest(ServiceUrlConfig.URL_TEAM_DETAIL, params,
				new BaseRequestListener(mContext, "加载详情数据") {
					@Override
					protected void onSuccess(String json) {
						try {
							BaseCommonResult result = JsonUtil
									.getBaseCommonResult(json);
							JSONObject data = result.getData();
							// The detail block is optional. When it is absent or JSON null, the
							// form is left as laid out.
							if (data.has("detail") && !data.isNull("detail")) {
								JSONObject detail = data
										.getJSONObject("detail");
								ViewGroup viewGroupOfBase = (ViewGroup) findViewById(R.id.baseForm);
								ViewUtil.fillingPage(viewGroupOfBase, detail);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	private void loadMember() {
		RequestParams params = RequestParamsUtil
				.getRequestParamsWithPubParams(mContext);
		params.put("pageSize", pageSize);
		params.put("pageNum", pageNum);
		params.put("teamId", povertyUnitId);
		bo.sendRequest(ServiceUrlConfig.URL_TEAMMEM_LIST, params,
				new BaseRequestListener(mContext, null) {
					@Override
					protected void onSuccess(String json) {
						try {
							BaseCommonResult result = JsonUtil
									.getBaseCommonResult(json);
							// 第一页时清空列表
							if (pageNum == 1) {
								listData.clear();
							}
							// Later pages append to the rows already in listData, so the list
							// grows page by page.
							JSONArray items = result.getItemList();
							JSONObject obj;
							// A missing or empty item list shows the no-data text instead of
							// adding rows.
							if (items == null || items.length() == 0) {
								nodate.setVisibility(View.VISIBLE);
							} else {
								nodate.setVisibility(View.GONE);
								for (int i = 0; i < items.length(); i++) {
									obj = (JSONObject) items.get(i);
									Map<String, Object> map = new HashMap<String, Object>();
									map.put("memberId",
											JsonUtil.getValue(obj, "memberId"));
									map.put("name", StringUtil.isEmptyRepalce(
											JsonUtil.getValue(obj, "name"),
											"暂无"));
									map.put("exitDateStr",
											StringUtil
													.isEmptyRepalce(JsonUtil
															.getValue(obj,
																	"exitDateStr"),
															"无驻村时间"));
									// The fallback text from StringUtil.isEmptyRepalce is applied
									// first, and the TEL: prefix is added to whatever value
									// results.
									map.put("tel", "TEL: "
											+ StringUtil
													.isEmptyRepalce(JsonUtil
															.getValue(obj,
																	"tel"),
															"暂无"));
									listData.add(map);
								}
							}
							int totalSize = result.getTotalSize(); // 查询的总记录数
							// More pages remain while the total exceeds the rows requested so far.
							// With totalSize 25 and pageSize 10, pageNum 1 and 2 keep the button
							// visible (25 > 10, 25 > 20). At pageNum 3 the test 25 > 30 is false,
							// and the button text switches to the last-page text.
							if (totalSize > pageSize * pageNum) {
								btnOption.setVisibility(View.VISIBLE);
							} else {
								btnOption.setText("已经是最后一页");
							}
							cyAdapter.notifyDataSetChanged();
						} catch (Exception e) {
							e.printStackTrace();
							// The adapter is notified even after a parse failure, so rows added
							// before the exception are still shown.
							cyAdapter.notifyDataSetChanged();
						}
					}
				});
	}

	private void switchToTab(TabHost tabHost, int switchTo) {
		int currentTabl = tabHost.getCurrentTab();
		if (currentTabl == switchTo) {
			return;
		}
		// The slide direction comes from comparing tab indices. Moving from tab 1 to tab 0 gives
		// true, so the old view slides out to the right and the new one slides in from the left.
		// Moving from 0 to 1 reverses both.
		tabHost.getCurrentView().startAnimation(
				AnimationUtils.makeOutAnimation(mContext, currentTabl > switchTo));
		tabHost.setCurrentTab(switchTo);
		tabHost.getCurrentView().startAnimation(
				AnimationUtils.makeInAnimation(mContext, currentTabl > switchTo));
	}

	@Override
	protected void initData() {
		// The two requests do not depend on each other, so their responses may arrive in either
		// order.
		initBase();
		loadMember();
	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.item_detail;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// bo is assigned in initComponents, and the null check covers a destroy that happens
		// before that has run.
		if (bo != null) {
			bo.cancel();
		}
	}

}
