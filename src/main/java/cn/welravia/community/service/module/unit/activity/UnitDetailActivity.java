/*
 * Shows the details and members of one unit whose id arrives as the povertyUnitId intent extra, on
 * two tabs switched by a radio group above them. The first tab's form is filled from a single
 * detail request, and the second holds a paged member list that grows through a load-more button;
 * tapping a member opens UnitMemberDetailActivity. initComponents creates the request object and
 * views that initData's two requests then use, so it has to run first. Both requests share one
 * BaseVolleyBo, which onDestroy cancels.
 */
package cn.welravia.community.service.module.unit.activity;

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

/**
 * 帮扶单位详情.
 */
public class UnitDetailActivity extends BaseActivity {

	private CommonTitleView title;
	/**
	 * Shared by initBase and loadMember; created in initComponents and cancelled in onDestroy.
	 */
	private BaseVolleyBo bo = null;
	private TextView nodate;
	private ListViewNoScroll cyList;
	private ListSimpleAdapter cyAdapter = null;
	private List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
	private Button btnOption;
	private int pageSize = 10;// 分页pageSize
	/**
	 * One-based page counter: loadMember clears listData only when it is 1, and compares totalSize
	 * against pageSize * pageNum.
	 */
	private int pageNum = 1;
	private String povertyUnitId;

	@Override
	protected void initComponents() {
		// Sent as povertyUnitId for the detail request and as teamId for the member list; null if
		// the caller set no extra.
		povertyUnitId = getIntent().getStringExtra("povertyUnitId");
		bo = new BaseVolleyBo(mContext);
		title = (CommonTitleView) this.findViewById(R.id.titlebar);
		title.setTitleText("帮扶单位详情");
		title.setRightButtonVisibility(View.GONE);
		((RadioButton) findViewById(R.id.jbxx)).setText("基本信息");
		((RadioButton) findViewById(R.id.dwcy)).setText("单位成员");
		final TabHost tabHost = (TabHost) findViewById(android.R.id.tabhost);
		// setup() must come before addTab for a TabHost found by findViewById; the tabs get empty
		// tags and indicators because the radio group acts as the visible tab bar.
		tabHost.setup();
		tabHost.addTab(tabHost.newTabSpec("").setIndicator("").setContent(
				R.id.tab1));
		tabHost.addTab(tabHost.newTabSpec("").setIndicator("").setContent(
				R.id.tab2));
		RadioGroup tabHead = (RadioGroup) findViewById(R.id.tab_head);
		tabHead.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Maps the radio ids to tab index 0 (basic info) and 1 (members); other ids are
				// ignored.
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
				R.layout.unit_member_item);
		cyList.setAdapter(cyAdapter);
		cyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(mContext,
						UnitMemberDetailActivity.class);
				// position indexes listData directly, so the list has no leading row ahead of the
				// data.
				intent.putExtra("memberId", listData.get(position)
						.get("memberId").toString()); // 人员编号
				startActivity(intent);
			}
		});
		btnOption = (Button) findViewById(R.id.btnOption);
		btnOption.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The button text doubles as the paging state: only this text loads the next page,
				// and once loadMember sets the last-page text, further taps do nothing.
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
		bo.sendRequest(ServiceUrlConfig.URL_UNIT_DETAIL, params,
				new BaseRequestListener(mContext, "加载详情数据") {

					@Override
					protected void onSuccess(String json) {
						BaseCommonResult ret;
						try {
							ret = JsonUtil.getBaseCommonResult(json);
							JSONObject jsObjItemList = ret.getData();
							// Fills the form only when detail exists and is not JSON null;
							// otherwise, or on a parse error caught below, the form is left as it
							// was.
							if (jsObjItemList.has("detail")
									&& !jsObjItemList.isNull("detail")) {
								JSONObject detail = jsObjItemList
										.getJSONObject("detail");
								ViewGroup viewGroupOfBase = (ViewGroup) UnitDetailActivity.this
										.findViewById(R.id.baseForm);
								ViewUtil.fillingPage(viewGroupOfBase, detail);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				});
	}

	/**
	 * 加载成员
	 */
	private void loadMember() {
		RequestParams params = RequestParamsUtil
				.getRequestParamsWithPubParams(mContext);

		params.put("pageSize", pageSize);
		params.put("pageNum", pageNum);
		params.put("teamId", povertyUnitId);

		bo.sendRequest(ServiceUrlConfig.URL_UNITMEM_LIST, params,
				new BaseRequestListener(mContext, null) {

					@Override
					protected void onSuccess(String json) {
						BaseCommonResult ret;
						try {
							ret = JsonUtil.getBaseCommonResult(json);

							// Page 1 replaces the rows; later pages append to them.
							if (pageNum == 1) {
								listData.clear();
							}
							JSONArray jsonArrayItemList = ret.getItemList();
							if (jsonArrayItemList != null
									&& jsonArrayItemList.length() != 0) {
								nodate.setVisibility(View.GONE);
								for (int i = 0; i < jsonArrayItemList.length(); i++) {
									JSONObject obj = (JSONObject) jsonArrayItemList
											.get(i);
									Map<String, Object> map = new HashMap<String, Object>();
									map.put("memberId", JsonUtil
											.getValue(obj, "memberId"));
									// Blank fields get placeholder text, and tel is always
									// prefixed with "TEL: " even when it is the placeholder.
									map.put("name", StringUtil
											.isEmptyRepalce(JsonUtil.getValue(
													obj, "name"), "暂无"));
									map.put("postName", StringUtil
											.isEmptyRepalce(JsonUtil.getValue(
													obj, "postName"), "暂无职务"));
									map.put("tel", "TEL: "
											+ StringUtil.isEmptyRepalce(
													JsonUtil.getValue(obj,
															"tel"), "暂无"));
									listData.add(map);
								}
							} else {
								nodate.setVisibility(View.VISIBLE);
							}

							// 总记录数大于pageSize*当前页 显示获取更多按钮
							if (ret.getTotalSize() > pageSize * pageNum) {
								// Example with totalSize 25: page 1 gives 25 > 10 and page 2 gives
								// 25 > 20, so the button shows; page 3 gives 25 > 30 false. The
								// else branch changes only the text, so the button stays visible
								// but inert.
								btnOption.setVisibility(View.VISIBLE);
							} else {
								btnOption.setText("已经是最后一页");
							}
							cyAdapter.notifyDataSetChanged();
						} catch (Exception e) {
							e.printStackTrace();
							// Redrawing here too makes a list cleared on page 1 still show as
							// empty when parsing fails.
							cyAdapter.notifyDataSetChanged();
						}
					}

				});

	}

	private void switchToTab(TabHost tabHost, int switchTo) {
		// Does nothing if the target is already current. currentTabl > switchTo is true when
		// moving back to tab 0, so the old view slides out to the right and the new one comes in
		// from the left; moving to tab 1 reverses both.
		int currentTabl = tabHost.getCurrentTab();
		if (currentTabl != switchTo) {
			// 将当前的View设为消失
			tabHost.getCurrentView().startAnimation(
					AnimationUtils.makeOutAnimation(mContext,
							currentTabl > switchTo));
			// 更换Tab
			tabHost.setCurrentTab(switchTo);
			// 将切换后的View设为显示
			tabHost.getCurrentView().startAnimation(
					AnimationUtils.makeInAnimation(mContext,
							currentTabl > switchTo));
		}
	}

	/**
	 * 初始化数据
	 */
	@Override
	protected void initData() {
		// The two requests are independent and both go out at once; the member list starts at page
		// 1.
		initBase();
		loadMember();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.unit_detail;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops requests sent through bo when the screen is destroyed.
		if (bo != null) {
			bo.cancel();
		}
	}

}
