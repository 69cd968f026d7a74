/*
 * Fragment counterpart of the paged list base. onCreateView inflates the shared list layout, and
 * initWidget binds the views and builds the shared request listener. initData then runs so the
 * subclass can start loading. Paging through pageNum, isClear and searchParams works as in the
 * activity, but there is no search panel and no reload on resume. An empty result (totalSize 0)
 * here also disables the list view.
 */
package cn.welravia.community.service.common.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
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
import cn.welravia.community.service.common.title.CommonTitleView;
import cn.welravia.community.service.common.title.ListCountView;
import cn.welravia.community.service.common.title.ListFooterView;
import cn.welravia.community.service.common.widget.PullToRefreshListView;
import cn.welravia.community.service.utils.DataMgr;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 列表页面的基类，用来统一列表页面的样式
 * 
 */
public abstract class BaseListFragment extends Fragment {

	protected Context mContext;
	protected BaseVolleyBo baseVolleyBo;

	protected CommonTitleView titleView;
	protected LinearLayout topView; // findById后可以添加view
	protected ListCountView countView; // 显示列表总条数
	protected ListFooterView footerView;
	protected PullToRefreshListView listView;
	protected View listFooterView;
	protected ImageView footerAdd;
	protected TextView moreView, noView;

	/**
	 * Filled from the host activity's default display in initWidget; both are zero before
	 * onCreateView runs.
	 */
	protected int displayWidth, displayHeight;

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

	protected boolean isShowFooter = true;

	/**
	 * 请求数据接口的回调，解析数据并更新列表底部
	 */
	protected BaseRequestListener callBack;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// mContext must be set before initWidget, which builds BaseVolleyBo and the listener from
		// it. initData runs last so the subclass finds every view already bound.
		View view = inflater.inflate(getMainContentViewId(), container, false);
		mContext = view.getContext();
		initWidget(view);
		initData();
		return view;
	}

	private int getMainContentViewId() {
		return R.layout.common_list_activity;
	}

	public BaseListFragment() {
		super();
	}

	private void initWidget(View view) {

		baseVolleyBo = new BaseVolleyBo(mContext);
		footerAdd = (ImageView) view.findViewById(R.id.footerAdd);
		// Uses getActivity(), so it relies on the fragment being attached, which is the case
		// during onCreateView.
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		displayWidth = display.getWidth();
		displayHeight = display.getHeight();
		// 设置请求的参数，默认为1，默认20
		searchParams.put("pageNum", String.valueOf(pageNum));
		searchParams.put("pageSize", String.valueOf(pageSize));
		titleView = (CommonTitleView) view.findViewById(R.id.titlebar);
		footerView = (ListFooterView) view.findViewById(R.id.footerbar);
		footerView.setLeftButtonVisibility(View.GONE);

		// 可以在子类的initTitleView和initFooterView方法中，对以上两个View进行操作
		initTitleView();
		initFooterView();

		listView = (PullToRefreshListView) view.findViewById(R.id.list_view);

		/**
		 * 下拉刷新监听事件
		 */
		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshExcute();// 刷新数据
			}
		});

		// list底部的view，点击查看更多进行查询，无数据显示无数据；默认都隐藏
		listFooterView = getActivity().getLayoutInflater().inflate(
				R.layout.list_footer_view, null);
		listFooterView.setVisibility(View.GONE);
		moreView = (TextView) listFooterView.findViewById(R.id.list_more);
		noView = (TextView) listFooterView.findViewById(R.id.list_nodata);
		noView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		moreView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				addMoreData();// 查看更多数据
			}
		});
		listView.addFooterView(listFooterView);

		topView = (LinearLayout) view.findViewById(R.id.top_view);
		countView = (ListCountView) view.findViewById(R.id.count_view);

		// Called after the list, footer row, topView and countView are bound.
		initListView();

		// A single listener for every page request; it reads pageNum when each response arrives.
		callBack = new BaseRequestListener(mContext) {
			@Override
			public void onSuccess(String json) {
				// 解析数据
				try {
					// 停止刷新
					listView.onRefreshComplete();
					JSONObject jsonObj = new JSONObject(json);
					searchCallBack(jsonObj);
					// 获取请求数据条数
					if (pageNum == 1 && !jsonObj.isNull("data")) {
						JSONObject data = jsonObj.getJSONObject("data");
						// Only page-1 responses set totalSize; later pages reuse it, and it stays
						// -1 if data never arrives.
						totalSize = data.getInt("totalSize");
					}
				} catch (JSONException e) {
					// 数据解析异常
					return;
				} finally {
					// 显示查看更多
					if (totalSize == 0) {
						showListFooterView("暂无数据");
						// Zero results disable the list view. The one-page and more branches
						// re-enable it, but the last-page branch leaves it as it was. With
						// pageSize 20 and totalSize 30, page 1 shows the more link, and page 2 has
						// 30 <= 40 and shows the last-page text.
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
					if (!isShowFooter) {
						hideListFooterView();
					}
					// Shows -1 until a page-1 response supplies a total.
					countView.setListCount(String.valueOf(totalSize));
				}
			}

			@Override
			public void onError(String errorMsg, String errorDetail,
					int errorCode) {
				// The pull indicator is stopped and a failed load-more steps pageNum back; the
				// footer and totalSize keep their last values.
				super.onError(errorMsg, errorDetail, errorCode);
				// 加载下一页失败时回退页数，重试时请求同一页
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
	 * 初始化数据
	 */
	protected abstract void initData();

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
	 * 
	 * @param jsonObject
	 *            {"data" : {"pageNum":1,"pageSize":20,"totalSize":10,"rows"
	 *            :[ {"id": "xxxx",....},...]},....}
	 *            只需要解析整个data里面的内容，数据解析
	 */
	protected abstract void searchCallBack(JSONObject jsonObject);

	/**
	 * 设置key值为pageNum和pageSize，刷新第一页数据
	 */
	public void refreshExcute() {
		// 显示等待框
		AlertDialogUtils.showLoadingDialog(mContext);
		isClear = true;
		pageNum = 1;
		searchParams.put("pageNum", String.valueOf(pageNum));
		searchParams.put("pageSize", String.valueOf(pageSize));
		// Clears the shared DataMgr reload flag as the activity does, though this class never
		// reads it.
		DataMgr.getInstance().setRefreshList(false);
		searchDataExcute();
	}

	/**
	 * 加载下一页数据
	 */
	public void addMoreData() {
		// 显示等待框
		AlertDialogUtils.showLoadingDialog(mContext);
		isClear = false;
		// The pre-increment sends the next page, for example 2 after page 1. onError steps it back
		// if the request fails.
		searchParams.put("pageNum", String.valueOf(++pageNum));
		searchParams.put("pageSize", String.valueOf(pageSize));
		searchDataExcute();
	}

	public void showMoreListFooterView() {
		listFooterView.setVisibility(View.VISIBLE);
		moreView.setVisibility(View.VISIBLE);
		noView.setVisibility(View.GONE);
	}

	public void showListFooterView(String text) {
		noView.setVisibility(View.VISIBLE);
		noView.setText(text);
		moreView.setVisibility(View.GONE);
		listFooterView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Lets subclasses hide or show the total-count row, which initWidget binds.
	 */
	public void setCountViewVisibility(int visibility) {
		countView.setVisibility(visibility);
	}

	public void hideListFooterView() {
		listFooterView.setVisibility(View.GONE);
		moreView.setVisibility(View.GONE);
		noView.setVisibility(View.GONE);
	}

	protected abstract void onKeyBack();

}
