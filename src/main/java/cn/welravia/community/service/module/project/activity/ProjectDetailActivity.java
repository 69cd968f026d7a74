/*
 * Shows one project's detail in three tabs chosen from a radio group, filled by four separate
 * requests that initData sends at once. The requests use prjLibId, prjType, bo and the views that
 * initComponents sets up, so initComponents has to run first. initComponents reads the two ids
 * from the launching Intent, wires the TabHost and the two list adapters, and shows one of three
 * amount panels based on prjType. Each request's onSuccess parses a BaseCommonResult and writes
 * either into views or into listXmjzData and listPkData. The adapters hold those two lists
 * directly and are redrawn with notifyDataSetChanged. onDestroy cancels requests still pending on
 * bo.
 */
package cn.welravia.community.service.module.project.activity;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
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

public class ProjectDetailActivity extends BaseActivity {
	private BaseVolleyBo bo = null;
	private CommonTitleView title;

	private TextView xmjzNoData = null;
	private ListViewNoScroll xmjzList = null;
	private ListSimpleAdapter listXmjzAdapter = null;
	/**
	 * This is the list that listXmjzAdapter holds; the schedule callback clears and refills this
	 * same instance, so pointing the field at a new list would leave the adapter showing the old
	 * one.
	 */
	private List<Map<String, Object>> listXmjzData = new ArrayList<Map<String, Object>>();

	private LinearLayout ll_yljh;
	private LinearLayout ll_fpxexd;
	private LinearLayout ll_ydfpbq;

	private TextView pkhNodate;
	private ListViewNoScroll pkhList;
	private Button btnOption;

	private ListSimpleAdapter pkAdapter = null;

	/**
	 * Collects beneficiary rows across pages; it is cleared only when a response arrives while
	 * pageNum is 1.
	 */
	private List<Map<String, Object>> listPkData = new ArrayList<Map<String, Object>>();

	/**
	 * The code compares pageSize * pageNum with the server total to decide whether another page
	 * exists; pageNum starts at 1 and only btnOption advances it.
	 */
	private int pageSize = 10;
	private int pageNum = 1;

	private String prjLibId;
	private String prjType;

	/**
	 * 初始化组件
	 */
	@Override
	protected void initComponents() {
		// Both extras are put by ProjectListActivity's item click; if prjType is absent it is
		// null, and the branches below then fall to the last case.
		prjLibId = getIntent().getStringExtra("prjLibId");
		prjType = getIntent().getStringExtra("prjType");

		bo = new BaseVolleyBo(mContext);
		title = (CommonTitleView) findViewById(R.id.titlebar);
		title.setTitleText("扶贫项目详情");

		title.setRightButtonVisibility(View.GONE);

		ll_yljh = (LinearLayout) findViewById(R.id.ll_yljh);
		ll_fpxexd = (LinearLayout) findViewById(R.id.ll_fpxexd);
		ll_ydfpbq = (LinearLayout) findViewById(R.id.ll_ydfpbq);

		RadioButton jbxx = (RadioButton) findViewById(R.id.jbxx);
		jbxx.setText("基本信息");

		RadioButton sypkh = (RadioButton) findViewById(R.id.sypkh);
		sypkh.setText("受益贫困户");

		RadioButton xmjz = (RadioButton) findViewById(R.id.xmjz);
		xmjz.setText("项目进展");

		final TabHost tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabHost.setup();
		// Tags and indicators are empty because the RadioGroup serves as the visible header;
		// switchToTab addresses these tabs only by index 0, 1 and 2.
		tabHost.addTab(tabHost.newTabSpec("").setIndicator("").setContent(R.id.tab1));
		tabHost.addTab(tabHost.newTabSpec("").setIndicator("").setContent(R.id.tab2));
		tabHost.addTab(tabHost.newTabSpec("").setIndicator("").setContent(R.id.tab3));

		final RadioGroup tabHead = (RadioGroup) findViewById(R.id.tab_head);
		tabHead.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.jbxx) {
					switchToTab(tabHost, 0);
				} else if (checkedId == R.id.sypkh) {
					switchToTab(tabHost, 1);
				} else if (checkedId == R.id.xmjz) {
					switchToTab(tabHost, 2);
				}
			}
		});

		// Only one amount panel is visible: "100" shows ll_yljh, "200" shows ll_fpxexd, and any
		// other value, null included, shows ll_ydfpbq. initAmount branches the same way to pick
		// the panel it fills, so the two branchings must be changed together.
		if ("100".equals(prjType)) {
			ll_yljh.setVisibility(View.VISIBLE);
			ll_fpxexd.setVisibility(View.GONE);
			ll_ydfpbq.setVisibility(View.GONE);
		} else if ("200".equals(prjType)) {
			ll_yljh.setVisibility(View.GONE);
			ll_fpxexd.setVisibility(View.VISIBLE);
			ll_ydfpbq.setVisibility(View.GONE);
		} else {
			ll_yljh.setVisibility(View.GONE);
			ll_fpxexd.setVisibility(View.GONE);
			ll_ydfpbq.setVisibility(View.VISIBLE);
		}

		xmjzNoData = (TextView) findViewById(R.id.xmjzNoData);
		xmjzList = (ListViewNoScroll) findViewById(R.id.xmjzList);
		listXmjzAdapter = new ListSimpleAdapter(mContext, listXmjzData,
				R.layout.project_schedule_item);
		xmjzList.setAdapter(listXmjzAdapter);

		pkhNodate = (TextView) findViewById(R.id.pkhNodate);
		pkhList = (ListViewNoScroll) findViewById(R.id.pkhList);
		pkAdapter = new ListSimpleAdapter(mContext, listPkData, R.layout.project_poor_item);
		pkhList.setAdapter(pkAdapter);

		btnOption = (Button) findViewById(R.id.btnOption);
		btnOption.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Acts only while the button shows the load-more label; after loadPoorList has set
				// the last-page label, clicks do nothing. pageNum is advanced before the call so
				// that the request asks for the next page.
				if ("加载更多数据".equals(btnOption.getText())) {
					pageNum++;
					loadPoorList();
				}
			}
		});
	}

	/**
	 * Fetches the amount figures for this project and type, then fills the panel chosen by prjType
	 * from the "amount" object; a missing or null "amount" leaves the panel as it is, and parse
	 * errors are only printed.
	 */
	private void initAmount() {
		RequestParams params = RequestParamsUtil.getRequestParamsWithPubParams(mContext);
		params.put("prjLibId", prjLibId);
		params.put("prjType", prjType);

		bo.sendRequest(ServiceUrlConfig.URL_PROJECT_AMOUNT, params,
				new BaseRequestListener(mContext, null) {

					@Override
					protected void onSuccess(String json) {
						try {
							BaseCommonResult bcr = JsonUtil.getBaseCommonResult(json);
							JSONObject jsonData = bcr.getData();

							if (jsonData.has("amount")
									&& !jsonData.isNull("amount")) {
								JSONObject amount = jsonData.getJSONObject("amount");

								if ("100".equals(prjType)) {
									ViewUtil.fillingPage(ll_yljh, amount);
								} else if ("200".equals(prjType)) {
									ViewUtil.fillingPage(ll_fpxexd, amount);
								} else {
									ViewUtil.fillingPage(ll_ydfpbq, amount);
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Fetches the base record and fills the baseForm view group from its "base" object; of the
	 * four requests, only this listener is given a message string.
	 */
	private void initBase() {
		RequestParams params = RequestParamsUtil.getRequestParamsWithPubParams(mContext);
		params.put("prjLibId", prjLibId);

		bo.sendRequest(ServiceUrlConfig.URL_PROJECT_BASE, params,
				new BaseRequestListener(mContext, "加载详情数据") {

					@Override
					protected void onSuccess(String json) {
						try {
							BaseCommonResult bcr = JsonUtil.getBaseCommonResult(json);
							JSONObject jsonData = bcr.getData();

							if (jsonData.has("base")
									&& !jsonData.isNull("base")) {
								JSONObject base = jsonData
										.getJSONObject("base");

								ViewGroup viewGroupOfBase = (ViewGroup) findViewById(R.id.baseForm);

								ViewUtil.fillingPage(viewGroupOfBase, base);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Requests page pageNum of beneficiary households and adds its rows to listPkData.
	 */
	private void loadPoorList() {
		RequestParams params = RequestParamsUtil.getRequestParamsWithPubParams(mContext);
		params.put("pageSize", pageSize);
		params.put("pageNum", pageNum);
		params.put("prjLibId", prjLibId);

		bo.sendRequest(ServiceUrlConfig.URL_PROJECT_POOR, params,
				new BaseRequestListener(mContext, null) {

					@Override
					protected void onSuccess(String json) {
						try {
							BaseCommonResult bcr = JsonUtil.getBaseCommonResult(json);

							// Only the first page replaces earlier rows, and later pages append;
							// for example pageNum 2 adds up to pageSize more rows after the first
							// ten.
							if (pageNum == 1) {
								listPkData.clear();
							}

							JSONArray jsonList = bcr.getItemList();
							// A missing or empty item list shows pkhNodate even on a later page,
							// and rows already loaded stay in the list.
							if (jsonList == null || jsonList.length() == 0) {
								pkhNodate.setVisibility(View.VISIBLE);
							} else {
								pkhNodate.setVisibility(View.GONE);

								for (int i = 0; i < jsonList.length(); i++) {
									JSONObject obj = (JSONObject) jsonList.get(i);
									Map<String, Object> map = new HashMap<String, Object>();
									map.put("name", StringUtil.isEmptyRepalce(
											JsonUtil.getValue(obj, "name"), "暂无"));
									map.put("holdNo", StringUtil.isEmptyRepalce(
											JsonUtil.getValue(obj, "holdNo"), "暂无"));
									map.put("registAddr", StringUtil.isEmptyRepalce(
											JsonUtil.getValue(obj, "registAddr"), "暂无"));

									listPkData.add(map);
								}
							}

							// Example with totalSize 25 and pageSize 10: at pageNum 1 (25 > 10)
							// and pageNum 2 (25 > 20) the button is shown; at pageNum 3 (25 ≤ 30)
							// its label becomes the last-page text, which stops the click handler
							// from loading more.
							int totalSize = bcr.getTotalSize();
							if (totalSize > pageSize * pageNum) {
								btnOption.setVisibility(View.VISIBLE);
							} else {
								btnOption.setText("已经是最后一页");
							}

							// The adapter is notified on both the normal and the catch path, so
							// rows added before an exception still appear.
							pkAdapter.notifyDataSetChanged();
						} catch (Exception e) {
							e.printStackTrace();
							pkAdapter.notifyDataSetChanged();
						}
					}
				});
	}

	/**
	 * Loads the progress entries in one request with pageSize 100 and no page number; each
	 * response replaces the whole of listXmjzData.
	 */
	private void initProjectSchedule() {
		RequestParams params = RequestParamsUtil.getRequestParamsWithPubParams(mContext);
		params.put("pageSize", 100);
		params.put("prjLibId", prjLibId);

		bo.sendRequest(ServiceUrlConfig.URL_PROJECT_SCHEDULE, params,
				new BaseRequestListener(mContext, null) {

					@Override
					protected void onSuccess(String json) {
						try {
							BaseCommonResult bcr = JsonUtil.getBaseCommonResult(json);

							listXmjzData.clear();

							JSONArray jsonList = bcr.getItemList();
							if (jsonList == null || jsonList.length() == 0) {
								xmjzNoData.setVisibility(View.VISIBLE);
							} else {
								xmjzNoData.setVisibility(View.GONE);

								for (int i = 0; i < jsonList.length(); i++) {
									JSONObject obj = (JSONObject) jsonList.get(i);

									Map<String, Object> map = new HashMap<String, Object>();
									// Joins the two dates with " ~ ", using "暂无" as the fallback
									// on each side; a beginDate of X with an empty endDate gives
									// "X ~ 暂无".
									String title = StringUtil.isEmptyRepalce(
											JsonUtil.getValue(obj, "beginDate"), "暂无")
											+ " ~ "
											+ StringUtil.isEmptyRepalce(
													JsonUtil.getValue(obj, "endDate"), "暂无");
									map.put("title", title);
									map.put("subMainContent", StringUtil.isEmptyRepalce(
											JsonUtil.getValue(obj, "subMainContent"), "暂无"));
									map.put("subProjectAchieve", StringUtil.isEmptyRepalce(
											JsonUtil.getValue(obj, "subProjectAchieve"), "暂无"));
									map.put("subSocialBenefit", StringUtil.isEmptyRepalce(
											JsonUtil.getValue(obj, "subSocialBenefit"), "暂无"));

									listXmjzData.add(map);
								}
							}

							listXmjzAdapter.notifyDataSetChanged();

						} catch (Exception e) {
							e.printStackTrace();
							listXmjzAdapter.notifyDataSetChanged();
						}
					}
				});
	}

	/**
	 * Animates only when the target tab differs from the current one. The outgoing view slides out
	 * and the incoming view slides in, both using from > to as the direction, so going from 2 to 0
	 * passes true and going from 0 to 2 passes false. getCurrentView is read on both sides of
	 * setCurrentTab because that call changes it.
	 */
	private void switchToTab(TabHost tabHost, int to) {
		int from = tabHost.getCurrentTab();
		if (from != to) {
			tabHost.getCurrentView().startAnimation(
					AnimationUtils.makeOutAnimation(mContext, from > to));
			tabHost.setCurrentTab(to);
			tabHost.getCurrentView().startAnimation(AnimationUtils.makeInAnimation(mContext, from > to));
		}
	}

	/**
	 * 初始化数据
	 */
	@Override
	protected void initData() {
		// The four requests are sent one after another without waiting, so their callbacks can
		// arrive in any order; each writes only to its own views or list.
		initBase();
		initAmount();
		initProjectSchedule();
		loadPoorList();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 获取主布局内容View的ID
	 * 
	 * @return 主布局ID
	 */
	@Override
	protected int getMainContentViewId() {
		return R.layout.project_detail;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the requests still pending on bo when the activity is destroyed.
		if (bo != null) {
			bo.cancel();
		}
	}
}
