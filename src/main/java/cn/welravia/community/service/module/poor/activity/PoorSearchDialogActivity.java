/*
 * Dialog-style screen that searches a paged remote list of poor households and returns the one the
 * user taps to its caller as result extras. Filter choices (grid, binding condition, year, name or
 * ID text) are kept in fields and in searchParams. doSearch merges them with common request
 * parameters and sends them through BaseVolleyBo. callBackListener turns each JSON response into
 * maps in listData and sets the footer from totalSize. refreshExcute restarts at page 1 and
 * replaces the list, while addMoreData asks for the next page and appends to it; initData relies
 * on views bound in initComponents, picks the endpoint from the "fromModule" extra, fills the
 * binding options and starts the first search.
 */
package cn.welravia.community.service.module.poor.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.adapter.ListSimpleAdapter;
import cn.welravia.community.service.common.bo.BaseVolleyBo;
import cn.welravia.community.service.common.bo.RequestParams;
import cn.welravia.community.service.common.dialog.ListItemDialog;
import cn.welravia.community.service.common.dialog.SelectGridDialog;
import cn.welravia.community.service.common.http.BaseRequestListener;
import cn.welravia.community.service.common.title.RequestParamsUtil;
import cn.welravia.community.service.common.tree.TreeMetadata;
import cn.welravia.community.service.common.tree.TreeNodeListener;
import cn.welravia.community.service.common.widget.ListViewNoScroll;
import cn.welravia.community.service.common.widget.WidgetItem;
import cn.welravia.community.service.config.Constant;
import cn.welravia.community.service.config.ServiceUrlConfig;
import cn.welravia.community.service.utils.DataMgr;
import cn.welravia.community.service.utils.DateUtils;
import cn.welravia.community.service.utils.GridTopUtil;
import cn.welravia.community.service.utils.StringUtil;
import cn.welravia.community.service.utils.SysYearUtil;
import cn.welravia.community.service.utils.WidgetUtils;
import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.JsonUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 精准扶贫 弹出框 选择扶贫户信息
 * 
 */
public class PoorSearchDialogActivity extends BaseActivity {

	private TextView title;
	/**
	 * 查询内容主体
	 */
	protected LinearLayout searchContent;

	protected ListViewNoScroll listView;
	// 查询到的数据显示数量
	protected TextView tvCount;
	// 查询数据为空的提示
	protected TextView noView;
	// 查找更多
	protected TextView moreView;
	/**
	 * Footer holding both the "more" link and the message text; the three footer methods at the
	 * end of the class switch it and its children together.
	 */
	protected View listFooterView;
	// 数据值
	protected List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
	// 简单的list适配器
	protected ListSimpleAdapter listAdapter = null;
	// 查询结果回调
	protected BaseRequestListener callBackListener;
	// 存储查询条件
	protected Map<String, String> searchParams = new HashMap<String, String>();
	// 是否完全更新列表数据
	protected boolean isClear = true;
	// 当前页
	protected int pageNum = 1;
	// 每页大小
	protected int pageSize = 20;
	// 总条数
	protected int totalSize = -1;

	private TextView topGridName;
	// 控制网格 弹窗
	private Dialog gridDialog;
	// 绑定
	private String binding = "0";
	// 控制绑定 弹窗
	private Dialog bindDialog;
	// 模糊
	private EditText etName;
	private TextView tvRecYear;
	/**
	 * Filled in initData from the "recYear" extra, or the current four-digit year if that is
	 * empty; the query sends realYear instead.
	 */
	private String recYear;

	/**
	 * Created at the end of initComponents if still null; every search and the duty lookup go
	 * through this one helper.
	 */
	private BaseVolleyBo baseVolleyBo;
	protected String certType;
	protected String identityCard;
	protected String orgCode;
	protected String searchType;
	/**
	 * Built on the first tap of the year text and reused after that.
	 */
	private Dialog yearDialog;

	private LinearLayout topGridLayout; // 网格图层
	private LinearLayout llBinding; // 帮扶布局
	/**
	 * Org code of the grid picked in the tree dialog; doSearch adds it to searchParams only when
	 * it is not empty, and once added it stays for later requests.
	 */
	private String reOrgCode;

	private TextView tvBinding;
	private String fromModule;

	/**
	 * Year sent as "recYear": starts as the current year in "yyyy" form and becomes the value of
	 * the item picked in the year dialog.
	 */
	private String realYear;

	/** 年度数据集合 */
	private List<WidgetItem> yearData = new ArrayList<WidgetItem>();

	/**
	 * Help-list endpoint by default; initData switches to the poor-list endpoint when fromModule
	 * is dangerHouse, officePoor or demandAdd.
	 */
	private String targetUrl = ServiceUrlConfig.URL_HELP_LIST;

	/** 帮扶类型数据集合 */
	private List<WidgetItem> bindingDatas = new ArrayList<WidgetItem>();

	protected LinearLayout loadLayout;

	@Override
	protected void initComponents() {
		ImageButton close = (ImageButton) findViewById(R.id.close);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PoorSearchDialogActivity.this.finish();
			}
		});
		title = (TextView) findViewById(R.id.dialog_title);
		title.setText("选择贫困户");
		// 关于查询内容部分
		searchContent = (LinearLayout) findViewById(R.id.search_content);
		// The filter view is added to searchContent before initSearchView, which looks up each
		// filter widget inside this inflated view.
		View contentView = LayoutInflater.from(mContext).inflate(
				R.layout.visit_select_pop_search_view, null);
		searchContent.addView(contentView);

		// 注册搜索界面的监听事件
		initSearchView(contentView);

		// 结果列表
		listView = (ListViewNoScroll) findViewById(R.id.list_view);
		// The footer starts hidden and is only shown once a response has set totalSize.
		listFooterView = getLayoutInflater().inflate(
				R.layout.list_footer_view, null);
		listFooterView.setVisibility(View.GONE);
		moreView = (TextView) listFooterView.findViewById(R.id.list_more);
		noView = (TextView) listFooterView.findViewById(R.id.list_nodata);

		noView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		// 显示更多页
		moreView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addMoreData();
			}
		});
		// Added before initListView sets the adapter, since older platform versions reject
		// addFooterView after setAdapter; the footer row also makes tapped positions beyond
		// listData possible.
		listView.addFooterView(listFooterView);
		tvCount = (TextView) findViewById(R.id.tvCount);

		// One listener shared by every search request, so a page's result is read against the
		// pageNum and isClear values current when it arrives.
		callBackListener = new BaseRequestListener(this) {
			@Override
			public void onSuccess(String json) {
				try {
					final JSONObject jsonObj = new JSONObject(json);
					searchCallBack(jsonObj);
					// The total is read only from page 1; later pages keep that earlier total.
					if (pageNum == 1) {
						if (!jsonObj.isNull("data")) {
							final JSONObject data = jsonObj.getJSONObject("data");
							totalSize = data.getInt("totalSize");
						}
					}

				} catch (JSONException e) {
				} finally {
					// Runs even if parsing failed, using the last total. With pageSize 20: total 0
					// shows "暂无数据" and disables the list; 15 hides the footer; 45 on page 1 shows
					// "more"; 45 on page 3 gives 45 <= 60, so "已经是最后一页". A total still at -1 takes
					// the second branch.
					if (totalSize == 0) {
						showListFooterView("暂无数据");
						listView.setEnabled(false);
					} else if (totalSize <= pageSize * 1) {
						hideListFooterView();
						listView.setEnabled(true);
					} else {
						if (totalSize <= pageNum * pageSize) {
							showListFooterView("已经是最后一页");
						} else {
							showMoreListFooterView();
							listView.setEnabled(true);
						}
					}
					tvCount.setText("共 " + String.valueOf(totalSize) + " 条记录");
				}
			}

			@Override
			public void onError(String errorMsg, String errorDetail, int errorCode) {
				super.onError(errorMsg, errorDetail, errorCode);
				// 加载更多失败时回退页数，重试时请求同一页
				if (!isClear && pageNum > 1) {
					pageNum--;
					searchParams.put("pageNum", String.valueOf(pageNum));
				}
			}
		};
		initListView();
		yearData.addAll(SysYearUtil.getInstance().years);
		if (yearData != null && yearData.size() > 0) {
			for (WidgetItem item : yearData) {
				item.setCheck(false);
			}
		}
		if (baseVolleyBo == null) {
			baseVolleyBo = new BaseVolleyBo(mContext);
		}
	}

	/**
	 * 查询返回数据之后的回调方法
	 * 
	 * @param jsonObj
	 */
	protected void searchCallBack(JSONObject jsonObj) {
		// Refreshes replace the list; "more" requests append to it.
		if (isClear)
			listData.clear();
		try {
			// A missing "data" or "itemList" throws here; the catch only prints it, so the adapter
			// is not notified and the list keeps whatever it held (already cleared on a refresh).
			final JSONObject data = jsonObj.getJSONObject("data");
			final JSONArray itemList = data.getJSONArray("itemList");
			for (int i = 0; i < itemList.length(); i++) {
				final JSONObject item = (JSONObject) itemList.get(i);
				final Map<String, Object> map = new HashMap<String, Object>();
				// familyId and registryId both come from "registryId", and ciRsId and rgPoorHoldId
				// both from "rgPoorHoldId"; the item click reads these keys back.
				map.put("familyId", JsonUtil.getValue(item, "registryId")); // 贫困户ID
				// StringUtil.isEmptyRepalce supplies "无户主" as the fallback for an empty holder
				// name, and "暂无" below for an empty address.
				map.put("name", StringUtil.isEmptyRepalce(
						JsonUtil.getValue(item, "name"), "无户主")); // 户主
				map.put("holdNo", JsonUtil.getValue(item, "holdNo"));
				map.put("reOrgCode", JsonUtil.getValue(item, "reOrgCode"));
				map.put("poorHoldCN", JsonUtil.getValue(item, "poorHoldCN"));
				map.put("poorHoldTypeCN",
						JsonUtil.getValue(item, "poorHoldTypeCN"));
				map.put("reGridName", JsonUtil.getValue(item, "reGridName")); // 网格名称
				map.put("overcomePovertyLimitTime", JsonUtil.getValue(item, "overcomePovertyLimitTime")); // 脱贫时间

				map.put("certNumber", JsonUtil.getValue(item, "certNumber")); // 证件号
				map.put("mobilePhone", JsonUtil.getValue(item, "mobilePhone")); // 手机号
				map.put("povertyLevelCN", JsonUtil.getValue(item, "povertyLevelCN")); // 贫困等级
				map.put("registryId", JsonUtil.getValue(item, "registryId")); // 户籍registryId
				map.put("ciRsId", JsonUtil.getValue(item, "rgPoorHoldId")); // 贫困户ID
				map.put("rgPoorHoldId", JsonUtil.getValue(item, "rgPoorHoldId")); // 贫困户ID
				map.put("registAddr", "地址：" + StringUtil.isEmptyRepalce(JsonUtil.getValue(item, "registAddr"), "暂无")); // 住址
				
				// 添加到list集合
				listData.add(map);
			}
			listAdapter.notifyDataSetChanged(); // 刷新集合视图
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The adapter wraps listData itself, so searchCallBack changes show once it calls
	 * notifyDataSetChanged.
	 */
	protected void initListView() {
		listAdapter = new ListSimpleAdapter(mContext, listData,
				R.layout.poor_list_item);
		listView.setAdapter(listAdapter);


		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A tap on the footer row has a position equal to listData.size(), so it is
				// ignored here.
				if (position >= listData.size())
					return;
				final Map<String, Object> vals = listData.get(position);
				Intent intent = new Intent();
				// Each value is converted with toString, so every key read here must have been
				// stored by searchCallBack.
				intent.putExtra("name", vals.get("name").toString());
				intent.putExtra("poorHoldTypeCN", vals.get("poorHoldTypeCN")
						.toString());
				intent.putExtra("reGridName", vals.get("reGridName")
						.toString());
				intent.putExtra("poorHoldCN", vals.get("poorHoldCN").toString());
				intent.putExtra("certNumber", vals.get("certNumber").toString());
				intent.putExtra("mobilePhone", vals.get("mobilePhone").toString());
				intent.putExtra("povertyLevelCN", vals.get("povertyLevelCN").toString());
				intent.putExtra("overcomePovertyLimitTime", vals.get("overcomePovertyLimitTime").toString());
				intent.putExtra("registryId", vals.get("registryId").toString());
				intent.putExtra("rgPoorHoldId", vals.get("rgPoorHoldId").toString());
				intent.putExtra("ciRsId", vals.get("ciRsId").toString());
				intent.putExtra("holdNo", vals.get("holdNo").toString());
				intent.putExtra("reOrgCode", vals.get("reOrgCode").toString());
				// Takes the year from the last request's parameters, not from the year dialog's
				// current choice.
				intent.putExtra("recYear", searchParams.get("recYear"));
				// Hands the chosen household to the caller as RESULT_OK and closes the dialog.
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	private void initSearchView(View contentView) {
		// 标题布局网格树点击事件
		topGridName = (TextView) contentView.findViewById(R.id.topGridName);
		// The top grid name arrives asynchronously and replaces the label text when it comes back.
		GridTopUtil.getInstance().getTopGridInfo(mContext,
				new GridTopUtil.OnTopGridSuccess() {

					@Override
					public void onSuccess(Map<String, String> gridInfo) {
						topGridName.setText(gridInfo.get("gridName"));
					}
				});
		topGridLayout = (LinearLayout) contentView.findViewById(R.id.topGridLayout);
		topGridLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Built once; each tree pick sets reOrgCode and restarts the search from page 1.
				if (gridDialog == null) {
					gridDialog = new SelectGridDialog(mContext,
							new TreeNodeListener() {
								@Override
								public void listener(TreeMetadata data) {
									topGridName.setText(data.getText());
									reOrgCode = data.getInfoOrgCode();
									refreshExcute();
								}
							}, true);
				}
				gridDialog.show();
			}
		});

		tvBinding = (TextView) contentView.findViewById(R.id.tvBinding);
		llBinding = (LinearLayout) contentView.findViewById(R.id.llBinding);
		llBinding.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bindDialog == null) {
					// The dialog is built over bindingDatas on the first tap, so the options must
					// already have been filled by initData or the duty response.
					bindDialog = new ListItemDialog(mContext, "条件",
							bindingDatas, new ListItemDialog.OnListItemSelect() {
								@Override
								public void onSelect(WidgetItem widgetItem) {
									tvBinding.setText(widgetItem.getText());
									binding = widgetItem.getValue();
									refreshExcute();
								}
							});
				}
				bindDialog.show();
			}

		});
		
		LinearLayout yearLayout = (LinearLayout) contentView.findViewById(R.id.yearLayout);
		// The year filter row is hidden for the SUZHOU area.
		if (Constant.APP_AREA.equals(Constant.Area.SUZHOU)) {
			yearLayout.setVisibility(View.GONE);
		}

		// 实际年度
		tvRecYear = (TextView) contentView.findViewById(R.id.tvRecYear);
		realYear = DateUtils.formatDate(new Date(), "yyyy");
		tvRecYear.setText(WidgetUtils.getTextFromList(yearData, realYear));
		tvRecYear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				/** 选择年度 */
				showYearSelectDialog();
			}
		});

		etName = (EditText)contentView.findViewById(R.id.etName);
		// The keyboard search key restarts from page 1; returning false leaves the default editor
		// handling in place.
		etName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView arg0, int actionId, KeyEvent arg2) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					refreshExcute();
				}
				return false;
			}
		});

		initEdittext();
	}
	
	private void initEdittext(){
		// The hint embeds an image tag whose src is a drawable resource ID, which imageGetter
		// turns back into a drawable.
		String hintText = "<img src=\""+R.drawable.icons_search_gray+"\" />" + "  请输入姓名或身份证进行搜索";
		etName.setHint(Html.fromHtml(hintText,imageGetter,null));
		etName.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
	}
	
	// 按资源ID加载提示文字中的图标
	final Html.ImageGetter imageGetter = new Html.ImageGetter() {
		
		@Override
		public Drawable getDrawable(String source) {
			// The source must be a numeric resource ID, as in the hint built by initEdittext.
			int rId = Integer.parseInt(source);
			Drawable drawable = getResources().getDrawable(rId);
			// Without bounds the drawable would draw at zero size inside the hint.
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			return drawable;
		}
	};
	
	/** 显示年度选择弹窗 */
	private void showYearSelectDialog() {
		tvRecYear.getText().toString().replace("年", "");
		if (yearDialog == null) {
			// Picking a year only updates realYear and the label; it takes effect on the next
			// search.
			yearDialog = new ListItemDialog(mContext, "年度", yearData, new ListItemDialog.OnListItemSelect() {
				@Override
				public void onSelect(WidgetItem widgetItem) {
					tvRecYear.setText(widgetItem.getText());
					realYear = widgetItem.getValue();
				}
			});
		}
		yearDialog.show();
	}

	/**
	 * 执行查询请求
	 */
	public void doSearch() {
		// Starts from the common public parameters, then the filters are merged over them.
		RequestParams params = RequestParamsUtil
				.getRequestParamsWithPubParams(mContext);
		// "q" is always sent, empty when nothing is typed.
		searchParams.put("q", etName.getText().toString());
		searchParams.put("recYear", realYear);
		if (!StringUtil.isEmpty(reOrgCode)) {
			searchParams.put("reOrgCode", reOrgCode);
		}
		searchParams.put("binding", binding);

		// searchParams persists between calls, so pageNum and pageSize from refreshExcute or
		// addMoreData go with every later request; the first search from initData has neither.
		params.putAll(searchParams);

		baseVolleyBo.sendRequest(targetUrl, params, callBackListener);
	}

	@Override
	protected void initData() {

		recYear = this.getIntent().getStringExtra("recYear");
		if (StringUtil.isEmpty(recYear)) {
			recYear = DateUtils.formatDate(new Date(), "yyyy");
		}
		tvRecYear.setText(WidgetUtils.getTextFromList(yearData, realYear));

		// Only the three listed module names change the endpoint and hide the binding filter; any
		// other value keeps the defaults.
		if ((this.getIntent().getStringExtra("fromModule")) != null) {
			this.fromModule = this.getIntent().getStringExtra("fromModule");
			if ("dangerHouse".equals(this.fromModule)) {
				llBinding.setVisibility(View.GONE);
				targetUrl = ServiceUrlConfig.URL_POOR_LIST;
			}else if("officePoor".equals(this.fromModule)){
				targetUrl = ServiceUrlConfig.URL_POOR_LIST;
				llBinding.setVisibility(View.GONE);
			}else if("demandAdd".equals(this.fromModule)){
				targetUrl = ServiceUrlConfig.URL_POOR_LIST;
				llBinding.setVisibility(View.GONE);
			}
		}

		// For XINJIANG interviews the binding options depend on the user's duty, so the first
		// search starts from that request's callback instead of here.
		if(Constant.APP_AREA == Constant.Area.XINJIANG && "interviewAdd".equals(this.fromModule)){
			//根据职责判断绑定权限
			getBingDataByDuty();
		} else {
			// SUZHOU starts on "我的帮扶" (binding "4"), other areas on "所有贫因户" (binding "0"); "3"
			// selects unit help.
			if (Constant.APP_AREA.equals(Constant.Area.SUZHOU)) {
				bindingDatas.add(new WidgetItem("所有贫因户", "0"));
				bindingDatas.add(new WidgetItem("单位帮扶", "3"));
				bindingDatas.add(new WidgetItem("我的帮扶", "4", true));
				tvBinding.setText("我的帮扶");
				binding = "4";
			} else {
				bindingDatas.add(new WidgetItem("所有贫因户", "0", true));
				bindingDatas.add(new WidgetItem("单位帮扶", "3"));
				bindingDatas.add(new WidgetItem("我的帮扶", "4"));
				tvBinding.setText("所有贫因户");
				binding = "0";
			}
			
			searchDataExcute();
		}
	}
	
	/**
	 * When the "istype" flag in the response is true, only "我的帮扶" and "单位帮扶" are offered, starting
	 * on "4"; otherwise all three, starting on "0". If parsing fails, no options are added and no
	 * search starts.
	 */
	private void getBingDataByDuty() {
        RequestParams params = RequestParamsUtil.getRequestParamsWithPubParams(mContext);
		baseVolleyBo.sendRequest(ServiceUrlConfig.URL_ORG_DUTY, params, new BaseRequestListener(mContext) {
			@Override
			protected void onSuccess(String json) {
				try{
					boolean istype = new JSONObject(json).getJSONObject("data").optBoolean("istype", false);
					if(istype){
                        bindingDatas.add(new WidgetItem("我的帮扶", "4", true));
                        bindingDatas.add(new WidgetItem("单位帮扶", "3"));
                        tvBinding.setText("我的帮扶");
                        binding = "4";

					} else {
                        bindingDatas.add(new WidgetItem("所有贫因户", "0", true));
                        bindingDatas.add(new WidgetItem("单位帮扶", "3"));
                        bindingDatas.add(new WidgetItem("我的帮扶", "4"));
                        tvBinding.setText("所有贫因户");
                        binding = "0";
					}
					searchDataExcute();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected int getMainContentViewId() {
		// Layout that supplies the close button, title, search content, list and count views
		// looked up in initComponents.
		return R.layout.common_list_activity_dialog;
	}

	// 查询公共方法

	/**
	 * 查看更多数据
	 */
	public void addMoreData() {
		// pageNum goes up before the request; onError steps it back if the request fails, so a
		// retry asks for the same page.
		isClear = false;
		searchParams.put("pageNum", String.valueOf(++pageNum));
		searchParams.put("pageSize", String.valueOf(pageSize));
		searchDataExcute();
	}

	/**
	 * 刷新查询结果
	 */
	public void refreshExcute() {
		// Forces a full replace of the list and restarts at page 1.
		isClear = true;
		pageNum = 1;
		searchParams.put("pageNum", String.valueOf(pageNum));
		searchParams.put("pageSize", String.valueOf(pageSize));

		// Clears the shared refresh flag held by DataMgr before querying.
		DataMgr.getInstance().setRefreshList(false);
		searchDataExcute();
	}

	/**
	 * 查询执行方法
	 */
	protected void searchDataExcute() {
		// Single search hook that every search path calls.
		doSearch();
	}

	/**
	 * 在footView显示消息
	 * 
	 * @param text
	 */
	public void showListFooterView(String text) {
		// Shows the message text and hides the "more" link.
		noView.setVisibility(View.VISIBLE);
		noView.setText(text);
		moreView.setVisibility(View.GONE);
		listFooterView.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏footview
	 */
	public void hideListFooterView() {
		listFooterView.setVisibility(View.GONE);
		moreView.setVisibility(View.GONE);
		noView.setVisibility(View.GONE);
	}

	/**
	 * 显示加载更多
	 */
	public void showMoreListFooterView() {
		// Shows only the "more" link, for totals with pages still to load.
		listFooterView.setVisibility(View.VISIBLE);
		moreView.setVisibility(View.VISIBLE);
		noView.setVisibility(View.GONE);
	}
}
