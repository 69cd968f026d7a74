/*
 * Abstract base for a searchable, paged list dialog, with a search form supplied by the subclass,
 * a pull-to-refresh list with a footer, and a count view. Subclasses supply the form layout and
 * its wiring, set up the list, send the request in searchDataExcute using searchParams and
 * callBackListener, and fill the list in searchCallBack. refreshExcute restarts at page 1 with
 * isClear set, and addMoreData asks for the next page with isClear cleared. callBackListener then
 * uses pageNum, pageSize and totalSize to choose the footer. Every constructor stores its
 * arguments and then runs init, which may send the first search.
 */
package cn.welravia.community.service.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.adapter.ListSimpleAdapter;
import cn.welravia.community.service.common.http.BaseRequestListener;
import cn.welravia.community.service.common.title.ListCountView;
import cn.welravia.community.service.common.widget.PullToRefreshListView;
import cn.welravia.community.service.utils.DataMgr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseListDialog extends Dialog {

	protected LinearLayout searchContent;

	/**
	 * 分页
	 */
	protected PullToRefreshListView listView;
	protected ListCountView countView;
	protected View listFooterView;
	protected TextView moreView; // 加载更多
	protected TextView noView; // 加载无数据

	private TextView title;
	protected List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
	protected ListSimpleAdapter listAdapter = null;

	protected Map<String, String> searchParams = new HashMap<String, String>();
	/**
	 * True when the next result should replace the list rather than be appended to it. onError
	 * reads it to tell a load-more failure from a refresh failure.
	 */
	protected boolean isClear = true;
	protected int pageNum = 1;
	protected int pageSize = 20;
	/**
	 * Stays -1 until a first-page response carries data.totalSize. It is read only on page 1 and
	 * reused for later pages.
	 */
	protected int totalSize = -1;

	protected LinearLayout loadLayout;
	protected BaseRequestListener callBackListener;
	protected OnSelectListener listener;
	protected Context mContext;
	
	protected String searchType;

	protected String orgCode;

	protected String certType;

	protected String identityCard;

	/**
	 * This initializer runs before the constructor body, so only the boolean constructor can turn
	 * off the search that init starts.
	 */
	private boolean isAutoSearch = true;

	public BaseListDialog(Context context, OnSelectListener listener) {
		super(context, R.style.CustomDialogStyle);
		this.listener = listener;
		this.mContext = context;
		// Fields are set before init so the abstract hooks that init calls can read them. A
		// subclass's own field initializers have not run yet when those hooks execute, because
		// this constructor finishes first.
		init();
	}
	
	public BaseListDialog(Context context, OnSelectListener listener, String searchType) {
		super(context, R.style.CustomDialogStyle);
		this.listener = listener;
		this.mContext = context;
		this.searchType = searchType;
		init();
	}

	public BaseListDialog(Context context, OnSelectListener listener,
			String orgCode, String certType, String identityCard) {
		super(context, R.style.CustomDialogStyle);
		this.listener = listener;
		this.mContext = context;
		this.orgCode = orgCode;
		this.certType = certType;
		this.identityCard = identityCard;
		init();
	}

	public BaseListDialog(Context context, OnSelectListener listener,
			boolean searchFlag) {
		super(context, R.style.CustomDialogStyle);
		this.listener = listener;
		this.mContext = context;
		this.isAutoSearch = searchFlag;
		init();
	}
	
	private void init() {
		setContentView(R.layout.common_list_dialog);
		
		ImageButton close = (ImageButton) this.findViewById(R.id.close);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		title = (TextView) this.findViewById(R.id.dialog_title);
		
		// 查询内容
		searchContent = (LinearLayout) this.findViewById(R.id.search_content);
		// 加入搜索内容界面
		final View contentView = LayoutInflater.from(this.mContext)
				.inflate(getSearchContentViewId(), null);
		searchContent.addView(contentView);
		initSeaarchView(contentView);

		// 搜索结果列表
		listView = (PullToRefreshListView) this.findViewById(R.id.list_view);
		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			/**
			 * 刷新
			 */
			public void onRefresh() {
				refreshExcute();
			}
		});

		listFooterView = getLayoutInflater().inflate(R.layout.list_footer_view,
				null);
		// The footer stays hidden until the first response decides which state to show.
		listFooterView.setVisibility(View.GONE);
		moreView = (TextView) listFooterView.findViewById(R.id.list_more);
		noView = (TextView) listFooterView.findViewById(R.id.list_nodata);
		noView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});

		moreView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				addMoreData();
			}
		});
		listView.addFooterView(listFooterView); // 添加底部视图
		
		// 计数
		countView = (ListCountView) this.findViewById(R.id.count_view);
		
		initListView();
		
		/**
		 * 处理返回数据
		 */
		callBackListener = new BaseRequestListener(this.getContext()) {
			public void onSuccess(String json) {
				// searchCallBack sees the page before totalSize is read. The finally block still
				// runs when parsing fails and the catch returns, so the footer and count are
				// updated in that case too.
				try {
					listView.onRefreshComplete();
					JSONObject jsonObj = new JSONObject(json);
					searchCallBack(jsonObj);
					// Only the first page sets totalSize. If that page's data is null, the
					// previous value (-1 at first) stays.
					if (1 == pageNum) {
						if (!jsonObj.isNull("data")) {
							JSONObject data = jsonObj.getJSONObject("data");
							totalSize = data.getInt("totalSize");
						}
					}
				} catch (JSONException e) {
					return;
				} finally {
					// Example with pageSize 20 and totalSize 45: pages 1 and 2 show the more
					// button (45 > 20, 45 > 40), and page 3 shows 已经是最后一页 since 45 <= 60. A total
					// of 20 or fewer hides the footer, and a total of 0 also disables the list.
					if (0 == totalSize) {
						showListFooterView("暂无数据");
						listView.setEnabled(false);
					} else if (totalSize <= pageSize * 1) {
						hideListFooterView();
						listView.setEnabled(true);
					} else if (totalSize <= pageNum * pageSize) {
						showListFooterView("已经是最后一页");
					} else {
						showMoreListFooterView();
						listView.setEnabled(true);
					}
					countView.setListCount(String.valueOf(totalSize));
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
		
		loadLayout = (LinearLayout) this.findViewById(R.id.ct_loading);
		
		// This is the last step, so callBackListener, loadLayout, the footer and countView all
		// exist when the subclass sends its request.
		if (isAutoSearch) {
			searchDataExcute();
		}
	}
	
	/**
	 * 刷新
	 */
	public void refreshExcute() {
		// 清空数据
		isClear = true;
		// 查询第一页
		pageNum = 1;
		// Both paging keys are written on every refresh, so the request carries them even if the
		// map was empty before.
		searchParams.put("pageNum", String.valueOf(pageNum));
		searchParams.put("pageSize", String.valueOf(pageSize));
		DataMgr.getInstance().setRefreshList(false);
		
		// 查询数据执行操作
		searchDataExcute();
	}
	
	/**
	 * 加入更多
	 */
	public void addMoreData() {
		// 不清空数据，累加
		isClear = false;
		// 查询下一页
		pageNum += 1;
		// pageNum is raised before the request is sent, and onError undoes the increase if the
		// request fails.
		searchParams.put("pageNum", String.valueOf(pageNum));
		searchParams.put("pageSize", String.valueOf(pageSize));
		// 查询数据执行操作
		searchDataExcute();
	}
	
	/**
	 * 显示加载更多尾视图
	 */
	public void showMoreListFooterView() {
		listFooterView.setVisibility(View.VISIBLE);
		moreView.setVisibility(View.VISIBLE);
		noView.setVisibility(View.GONE);
	}
	
	/**
	 * 显示无数据提示信息尾视图
	 */
	public void showListFooterView(String text) {
		// Used for both the empty result and the last-page message. The more button is hidden here
		// so no further page can be requested.
		noView.setVisibility(View.VISIBLE);
		noView.setText(text);
		moreView.setVisibility(View.GONE);
		listFooterView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 隐藏尾视图
	 */
	public void hideListFooterView() {
		listFooterView.setVisibility(View.GONE);
		moreView.setVisibility(View.GONE);
		noView.setVisibility(View.GONE);
	}

	public String getTitleText() {
		return title.getText().toString();
	}

	public void setTitleText(String string) {
		title.setText(string);
	}

	/**
	 * 初始化查询数据列表
	 */
	protected abstract void initListView();

	/**
	 * 加入搜索内容界面
	 */
	protected abstract int getSearchContentViewId();

	/**
	 * 处理查询界面事件
	 * @param contentView
	 */
	protected abstract void initSeaarchView(View contentView);

	/**
	 * 查询请求
	 */
	protected abstract void searchDataExcute();

	/**
	 * 处理返回数据
	 * @param json
	 */
	protected abstract void searchCallBack(JSONObject json);

	public interface OnSelectListener {
		public void onSelect(Map<String, Object> data);
	}
}
