/*
 * Base for paged list screens. Subclasses supply the title, footer, list and search layouts and
 * run the actual request in searchDataExcute, while this class keeps the shared paging state.
 * searchParams carries pageNum and pageSize: searchExcute and refreshExcute reset them to page 1,
 * and addMoreData advances the page, before each calls searchDataExcute. callBackListener is the
 * response handler built here. It hands the JSON to searchCallBack, reads totalSize from page 1
 * and picks the list footer state. isClear marks whether the collection should be replaced (search
 * or refresh) or appended to (next page).
 */
package cn.welravia.community.service.common.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.bo.BaseVolleyBo;
import cn.welravia.community.service.common.dialog.AlertDialogUtils;
import cn.welravia.community.service.common.http.BaseRequestListener;
import cn.welravia.community.service.common.sliding.FrameSildingMenu;
import cn.welravia.community.service.common.sliding.SlideSearchView;
import cn.welravia.community.service.common.title.CommonTitleView;
import cn.welravia.community.service.common.title.ListCountView;
import cn.welravia.community.service.common.title.ListFooterView;
import cn.welravia.community.service.common.widget.PullToRefreshListView;
import cn.welravia.community.service.utils.DataMgr;
import cn.welravia.community.service.utils.ViewUtil;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 列表页面的基类（FragmentActivity 版），与 BaseListActivity 相同，查询界面内可放 Fragment；
 * 查询条件从 getSearchView 返回的界面中读取。
 */
public abstract class BaseListFragmentActivity extends BaseFragmentActivity {

	protected BaseVolleyBo baseVolleyBo;

	protected CommonTitleView titleView;
	protected LinearLayout topView; // findById后可以添加view
	protected ListCountView countView; // 显示列表总条数
	protected ListFooterView footerView;
	protected PullToRefreshListView listView;
	protected View listFooterView;
	protected ImageView footerAdd;
	protected TextView moreView, noView;
	protected ViewGroup searchView;

	protected SlidingMenu slidingMenu;
	/**
	 * 各业务的查询参数
	 */
	protected Map<String, String> searchParams = new HashMap<String, String>();
	/**
	 * 是否清空集合类，true为清空。默认清空
	 */
	protected boolean isClear = true;
	/**
	 * 页数，默认为1
	 */
	protected int pageNum = 1;
	/**
	 * 页长，默认20
	 */
	protected int pageSize = 20;
	/**
	 * 总条数，默认-1
	 */
	protected int totalSize = -1;

	/**
	 * 请求数据接口的回调，解析数据并更新列表底部
	 */
	protected BaseRequestListener callBackListener;

	@Override
	protected void initComponents() {
		baseVolleyBo = new BaseVolleyBo(mContext);
		footerAdd = (ImageView) findViewById(R.id.footerAdd);
		// The paging keys are set here so that a request made before any search still carries page
		// 1 and size 20.
		searchParams.put("pageNum", String.valueOf(pageNum));
		searchParams.put("pageSize", String.valueOf(pageSize));
		titleView = (CommonTitleView) findViewById(R.id.titlebar);
		titleView.setRightButtonImage(R.drawable.head_search_btn);
		titleView.setRightButtonOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 显示收索界面
				slidingMenu.showSecondaryMenu();
			}
		});

		footerView = (ListFooterView) findViewById(R.id.footerbar);
		footerView.setLeftButtonVisibility(View.GONE);

		initTitleView();
		initFooterView();

		titleView.setRightButtonVisibility(View.VISIBLE);
		// The right-hand panel is a BaseSearchView, whose constructor inflates the subclass's
		// search layout and calls initSearchView, so those subclass hooks already run inside
		// initComponents.
		slidingMenu = new FrameSildingMenu(BaseListFragmentActivity.this)
				.setRightSildingMenu(new BaseSearchView(BaseListFragmentActivity.this));

		listView = (PullToRefreshListView) findViewById(R.id.list_view);
		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshExcute();
			}
		});

		// list底部的view，点击查看更多进行查询，无数据显示无数据；默认都隐藏
		listFooterView = getLayoutInflater().inflate(R.layout.list_footer_view, null);
		// The footer is added to the list once, hidden. After each response the show/hide helpers
		// below switch it and choose between moreView and noView.
		listFooterView.setVisibility(View.GONE);
		moreView = (TextView) listFooterView.findViewById(R.id.list_more);
		noView = (TextView) listFooterView.findViewById(R.id.list_nodata);
		moreView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				addMoreData();// 查看更多数据
			}
		});
		listView.addFooterView(listFooterView);

		topView = (LinearLayout) findViewById(R.id.top_view);
		countView = (ListCountView) findViewById(R.id.count_view);

		// This runs after listView, its footer, topView and countView are all found, so subclasses
		// can use them in initListView.
		initListView();

		callBackListener = new BaseRequestListener(BaseListFragmentActivity.this) {
			@Override
			public void onSuccess(String json) {
				try {
					// 停止刷新
					listView.onRefreshComplete();
					JSONObject jsonObj = new JSONObject(json);
					searchCallBack(jsonObj);
					// 获取请求数据条数
					if (pageNum == 1 && !jsonObj.isNull("data")) {
						JSONObject data = jsonObj.getJSONObject("data");
						totalSize = data.getInt("totalSize");
					}
				} catch (JSONException e) {
					// Returning here still runs the finally block, so the footer and count are set
					// from the last known totalSize. At the initial -1, -1 <= pageSize holds, so
					// the footer is hidden.
					return;
				} finally {
					// 显示查看更多
					if (totalSize == 0) {
						// Example with pageSize 20: a total of 0 shows "no data" and 15 hides the
						// footer. With 45, pages 1 and 2 offer "more" (45 > 20, 45 > 40) and page
						// 3 shows "last page" (45 <= 60).
						showListFooterView("暂无数据");
					} else if (totalSize <= pageSize) {
						hideListFooterView();
						listView.setEnabled(true);
					} else if (totalSize <= pageNum * pageSize) {
						showListFooterView("已经是最后一页");
					} else {
						showMoreListFooterView();
						listView.setEnabled(true);
					}
					// The count is refreshed after every response, including one whose JSON failed
					// to parse.
					countView.setListCount(String.valueOf(totalSize));
				}
			}

			@Override
			public void onError(String errorMsg, String errorDetail, int errorCode) {
				// The pageNum > 1 guard keeps the page from dropping below 1. A failed search or
				// refresh (isClear true) stays on page 1.
				super.onError(errorMsg, errorDetail, errorCode);
				// 加载更多失败时回退页数，重试时请求同一页
				if (!isClear && pageNum > 1) {
					pageNum--;
					searchParams.put("pageNum", String.valueOf(pageNum));
				}
				// 停止刷新
				listView.onRefreshComplete();
			}
		};
	}

	/**
	 * 设置主页面内容id
	 */
	protected int getMainContentViewId() {
		return R.layout.common_list_activity;
	}

	/**
	 * 查询界面布局id
	 */
	protected abstract int getSearchContentViewId();

	/**
	 * 初始化title
	 */
	protected abstract void initTitleView();

	/**
	 * 初始化底部利用积木块
	 */
	protected abstract void initFooterView();

	/**
	 * 初始化界面
	 */
	protected abstract void initListView();

	/**
	 * 调用后台请求数据
	 */
	protected abstract void searchDataExcute();

	/**
	 * 向后台请求成功后返回时
	 */
	protected abstract void searchCallBack(JSONObject jsonObject);

	/**
	 * 初始化收索界面
	 */
	protected abstract void initSearchView(View searchView);

	/**
	 * 当前的查询条件界面，查询与清空都按它进行
	 */
	protected abstract View getSearchView();

	/**
	 * Reloads page 1 when DataMgr's shared refresh flag is set. refreshExcute clears the flag, so
	 * coming back to the screen again does not reload a second time.
	 */
	protected void onResume() {
		super.onResume();
		if (DataMgr.getInstance().isRefreshList()) {
			refreshExcute();
		}
	}

	/**
	 * 收索界面
	 */
	public class BaseSearchView extends SlideSearchView {

		public BaseSearchView(Context context) {
			super(context);
			initView(context);
		}

		/**
		 * 初始化BaseSearchView，getSearchContentViewId的id值为查询框内的布局
		 */
		public void initView(Context context) {
			// A zero layout id means there are no search fields: searchView stays null and
			// initSearchView is not called.
			if (getSearchContentViewId() != 0) {
				searchView = (ViewGroup) LayoutInflater.from(context).inflate(getSearchContentViewId(), null);
				searchContent.addView(searchView);
				initSearchView(searchView);
			}

			// Both the title's left button and the title bar itself toggle the sliding menu.
			searchTitle.setLeftButtonOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					slidingMenu.toggle();
				}
			});
			searchTitle.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					slidingMenu.toggle();
				}
			});
			searchFooter.setLeftButtonOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// 清空查询条件
					searchParams.clear();
					// Clearing the map also drops pageNum and pageSize. searchExcute,
					// refreshExcute and addMoreData each put those keys back before a request.
					ViewUtil.clearValue(getSearchView());
					searchParams.putAll(ViewUtil.getValue(getSearchView()));
				}
			});
			searchFooter.setRightButtonOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The map is emptied first so that conditions from an earlier search do not
					// linger. searchExcute then rebuilds it from the view.
					searchParams.clear();
					searchExcute(v);
				}
			});
		}
	}

	/**
	 * 设置key值为pageNum和pageSize，并根据查询界面填充查询条件
	 */
	public void searchExcute(View view) {
		AlertDialogUtils.showLoadingDialog(mContext);
		isClear = true;
		// Toggling closes the search panel that holds the search button.
		slidingMenu.toggle();
		pageNum = 1;
		searchParams.put("pageNum", String.valueOf(pageNum));
		searchParams.put("pageSize", String.valueOf(pageSize));
		// The view's values go in after the paging keys, so a search field returning pageNum or
		// pageSize would override them.
		searchParams.putAll(ViewUtil.getValue(getSearchView()));
		searchDataExcute();
	}

	/**
	 * 设置key值为pageNum和pageSize，刷新第一页数据
	 */
	public void refreshExcute() {
		AlertDialogUtils.showLoadingDialog(mContext);
		isClear = true;
		pageNum = 1;
		// Conditions already in searchParams are kept, so a refresh repeats the current search
		// from page 1.
		searchParams.put("pageNum", String.valueOf(pageNum));
		searchParams.put("pageSize", String.valueOf(pageSize));
		// The refresh flag is cleared here so that onResume does not trigger a second reload.
		DataMgr.getInstance().setRefreshList(false);
		searchDataExcute();
	}

	/**
	 * 加载下一页数据
	 */
	public void addMoreData() {
		AlertDialogUtils.showLoadingDialog(mContext);
		isClear = false;
		// pageNum is incremented before it is written, so page 1 becomes 2. onError steps it back
		// if that request fails.
		searchParams.put("pageNum", String.valueOf(++pageNum));
		searchParams.put("pageSize", String.valueOf(pageSize));
		searchDataExcute();
	}

	public void showMoreListFooterView() {
		listFooterView.setVisibility(View.VISIBLE);
		moreView.setVisibility(View.VISIBLE);
		noView.setVisibility(View.GONE);
	}

	/**
	 * noView carries the message, which serves both "no data" and "last page".
	 */
	public void showListFooterView(String text) {
		noView.setVisibility(View.VISIBLE);
		noView.setText(text);
		moreView.setVisibility(View.GONE);
		listFooterView.setVisibility(View.VISIBLE);
	}

	public void hideListFooterView() {
		listFooterView.setVisibility(View.GONE);
		moreView.setVisibility(View.GONE);
		noView.setVisibility(View.GONE);
	}

	@Override
	protected void onDestroy() {
		// onKeyBack runs on every destroy, before the superclass's teardown.
		onKeyBack();
		super.onDestroy();
	}

	protected abstract void onKeyBack();

}
