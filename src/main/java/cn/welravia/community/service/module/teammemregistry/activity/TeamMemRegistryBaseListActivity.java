/*
 * Base screen for a pull-to-refresh list fed by one paged request. initComponents wires the title
 * bar, list, footer, count label and selection buttons, then builds a shared callBackListener that
 * subclasses pass to their own request. refreshExcute runs on every onResume and every pull, and
 * searchExcute runs when a search is submitted; both reset to page 1 and write pageNum and
 * pageSize into searchParams before calling the subclass's searchDataExcute. Each response goes to
 * searchCallBack first, after which the base class takes totalSize from the first page and prints
 * the record count. A right-hand sliding search panel is built only when isShowSearch is true at
 * the moment initComponents checks it.
 */
package cn.welravia.community.service.module.teammemregistry.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.bo.BaseVolleyBo;
import cn.welravia.community.service.common.dialog.AlertDialogUtils;
import cn.welravia.community.service.common.http.BaseRequestListener;
import cn.welravia.community.service.common.sliding.FrameSildingMenu;
import cn.welravia.community.service.common.sliding.SlideSearchView;
import cn.welravia.community.service.common.title.CommonTitleView;
import cn.welravia.community.service.common.widget.PullToRefreshListView;
import cn.welravia.community.service.utils.ViewUtil;
import cn.welravia.wisdom.base.activity.BaseActivity;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: TeamMemRegistryBaseListActivity
 * @description: 数据列表基类
 */
public abstract class TeamMemRegistryBaseListActivity extends BaseActivity {

	// 查询参数
	protected Map<String, String> searchParams = new HashMap<String, String>();
	// 查询加载布局view
	protected ViewGroup searchView;
	// 抽屉组件
	protected SlidingMenu slidingMenu;
	// 是否清除数据
	protected boolean isClear = true;
	// 查询参数
	protected int pageNum = 1;
	/**
	 * Sent as the pageSize parameter with every request; pageNum is reset to 1 before each refresh
	 * or search.
	 */
	protected int pageSize = 20;
	/**
	 * Stays -1 until a response sets it, so the label reads 共 -1 条记录 if nothing has set it before
	 * the first count is shown.
	 */
	protected int totalSize = -1;

	protected BaseVolleyBo baseVolleyBo;
	protected PullToRefreshListView listView;
	protected CommonTitleView titleView;
	protected TextView countView;
	protected TextView allChecked;
	protected TextView del;
	// 回调
	protected BaseRequestListener callBackListener;
	// 列表之尾view
	protected View listFooterView;
	// 添加
	protected TextView addView;
	// 是否显示ListFooterView
	protected boolean isShowFooter = true;
	// 是否显示搜索页
	protected boolean isShowSearch = true;
	protected LinearLayout topView;

	public TeamMemRegistryBaseListActivity() {
	}

	/**
	 * @param isShowSearch
	 *            是否显示搜索
	 */
	public TeamMemRegistryBaseListActivity(boolean isShowSearch) {
		// Must hold its value before initComponents runs, because the search panel and the title
		// search button depend on it only at that point.
		this.isShowSearch = isShowSearch;
	}

	@Override
	protected void initComponents() {
		baseVolleyBo = new BaseVolleyBo(mContext);
		// Seeds the paging parameters, so a request issued before any refresh or search still
		// carries pageNum=1 and pageSize=20.
		searchParams.put("pageNum", String.valueOf(pageNum));
		searchParams.put("pageSize", String.valueOf(pageSize));

		titleView = (CommonTitleView) findViewById(R.id.titlebar);
		titleView.setRightButtonImage(R.drawable.head_search_btn);
		// The search button opens the right-hand panel; slidingMenu exists only when isShowSearch
		// is true, which is why the button is made visible only in that branch.
		titleView.setRightButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				slidingMenu.showSecondaryMenu();
			}
		});

		// Runs before the isShowSearch check below, so a subclass can switch the search panel off
		// from initTitleView.
		initTitleView();

		if (isShowSearch) {
			titleView.setRightButtonVisibility(View.VISIBLE);
			slidingMenu = new FrameSildingMenu(this)
					.setRightSildingMenu(new BaseSearchView(this));
		}

		listView = (PullToRefreshListView) findViewById(R.id.list_view);
		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshExcute();
			}
		});
		// The footer is inflated once and reused; showMoreListFooterView and hideListFooterView
		// add and remove this same instance.
		listFooterView = getLayoutInflater().inflate(
				R.layout.teammemregistry_list_footer_view, null);
		addView = (TextView) listFooterView.findViewById(R.id.list_add);
		listFooterView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addMoreData();
			}
		});
		listView.addFooterView(listFooterView);

		topView = (LinearLayout) findViewById(R.id.top_view);
		countView = (TextView) findViewById(R.id.count);

		allChecked = (TextView) findViewById(R.id.allChecked);
		allChecked.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				allChecked();
			}
		});
		del = (TextView) findViewById(R.id.del);
		del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				del();
			}
		});

		// Called after every view above has been found, so subclasses can set their adapter and
		// use the footer and buttons.
		initListView();

		// Shared by subclass requests: on success it ends the pull animation, hands the parsed
		// response to searchCallBack, then on page 1 takes totalSize from data.totalSize.
		callBackListener = new BaseRequestListener(TeamMemRegistryBaseListActivity.this) {
			@Override
			public void onSuccess(String json) {
				try {
					listView.onRefreshComplete();
					JSONObject jsonObj = new JSONObject(json);
					searchCallBack(jsonObj);
					// Runs after searchCallBack, so a server count on page 1 replaces any count
					// the subclass set. For example, a subclass setting 20 from its rows with a
					// data.totalSize of 57 shows 共 57 条记录.
					if (pageNum == 1 && !jsonObj.isNull("data")) {
						JSONObject data = jsonObj.getJSONObject("data");
						totalSize = data.getInt("totalSize");
					}
				} catch (JSONException e) {
					// 数据格式有误时只更新记录数
				}finally{
					// Placed in finally so the label is refreshed even when parsing fails, showing
					// the last known totalSize.
					countView.setText("共 "+String.valueOf(totalSize)+" 条记录");
				}

			}

			@Override
			public void onError(String errorType, String errorMsg, int errorCode) {
				super.onError(errorType, errorMsg, errorCode);
				// Ends the pull animation on errors too, so the list does not stay in its
				// refreshing state.
				listView.onRefreshComplete();
			}
		};

	}

	abstract protected void initTitleView();

	abstract protected void initListView();

	abstract protected int getSearchContentViewId();

	abstract protected void initSearchView(View v);

	abstract protected void searchDataExcute();

	abstract protected void searchCallBack(JSONObject jsonObj);

	abstract protected void onKeyBack();

	abstract protected void addMoreData();

	abstract protected void allChecked();

	abstract protected void del();

	/**
	 * @ClassName: BaseSearchView
	 * @description: 搜索布局view
	 */
	public class BaseSearchView extends SlideSearchView {
		public BaseSearchView(Context context) {
			super(context);
			initView(context);
		}

		public void initView(Context context) {
			// A subclass returning 0 gets no search form, and searchView stays null.
			if (getSearchContentViewId() != 0) {
				searchView = (ViewGroup) LayoutInflater.from(context).inflate(
						getSearchContentViewId(), null);
				searchContent.addView(searchView);
				initSearchView(searchView);
			}
			searchTitle
					.setLeftButtonOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							slidingMenu.toggle();
						}
					});
			searchTitle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					slidingMenu.toggle();
				}
			});
			searchFooter
					.setLeftButtonOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Reset clears every parameter, including paging, blanks the form,
							// then refills searchParams from the now-empty fields. Paging comes
							// back on the next refresh or search.
							searchParams.clear();
							ViewUtil.clearValue(searchView);
							searchParams.putAll(ViewUtil.getValue(searchView));
						}
					});
			searchFooter
					.setRightButtonOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Dropping the old values first means fields left blank no longer
							// filter; searchExcute re-adds paging and the form values.
							searchParams.clear();
							searchExcute(v);
						}
					});
		}
	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.teammemregistry_list_activity;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads page 1 whenever the screen comes back to the foreground.
		refreshExcute();
	}

	/**
	 * @param isShowSearch
	 *            是否显示搜索页
	 */
	public void isShowSearchView(boolean isShowSearch) {
		this.isShowSearch = isShowSearch;
	}

	public void searchExcute(View v) {
		AlertDialogUtils.showLoadingDialog(mContext);
		isClear = true;
		// Closes the search panel, so this requires slidingMenu to have been created, which
		// happens only when isShowSearch was true.
		slidingMenu.toggle();
		pageNum = 1;
		searchParams.put("pageNum", String.valueOf(pageNum));
		searchParams.put("pageSize", String.valueOf(pageSize));
		searchParams.putAll(ViewUtil.getValue(searchView));
		searchDataExcute();
	}

	public void refreshExcute() {
		AlertDialogUtils.showLoadingDialog(mContext);
		isClear = true;
		pageNum = 1;
		searchParams.put("pageNum", String.valueOf(pageNum));
		searchParams.put("pageSize", String.valueOf(pageSize));
		searchDataExcute();
	}

	/**
	 * @Title: showMoreListFooterView
	 * @Description: 显示列表页尾
	 * @return void
	 */
	public void showMoreListFooterView() {
		// Removing first keeps a single footer at the end of the list when this is called
		// repeatedly.
		listView.removeFooterView(listFooterView);
		listView.addFooterView(listFooterView);
	}

	/**
	 * @Title: hideListFooterView
	 * @Description: 隐藏列表页尾
	 * @return void
	 */
	public void hideListFooterView() {
		listView.removeFooterView(listFooterView);
	}
	
	/**
	 * Switches the bottom bar to selection mode, hiding the count and showing select-all and
	 * delete; showCountView reverses it.
	 */
	public void hideCountView(){
		countView.setVisibility(View.GONE);
		del.setVisibility(View.VISIBLE);
		allChecked.setVisibility(View.VISIBLE);
	}
	
	public void showCountView(){
		countView.setVisibility(View.VISIBLE);
		del.setVisibility(View.GONE);
		allChecked.setVisibility(View.GONE);
	}

	@Override
	protected void onDestroy() {
		// Lets the subclass cancel outstanding requests before the activity is torn down.
		onKeyBack();
		super.onDestroy();
	}
	
}
