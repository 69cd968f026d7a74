/*
 * Base activity for paged list screens. initComponents binds a title bar, a pull-to-refresh list
 * with a footer row and an optional sliding search panel, then builds one request listener shared
 * by every page request. Subclasses send requests in searchDataExcute using searchParams. The
 * listener passes the parsed JSON to searchCallBack, reads totalSize from page 1 and picks the
 * footer state. refreshExcute, searchExcute and addMoreData share pageNum, isClear and
 * searchParams: the first two reset to page 1, and addMoreData advances the page and clears
 * isClear so the subclass appends.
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
 * 列表页面的基类，用来统一列表页面的样式
 *
 */
public abstract class BaseListActivity extends cn.welravia.wisdom.base.activity.BaseActivity {

    /**
     * Created in initComponents from mContext, so it is null before that call.
     */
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

    /**
     * Built in initComponents only when isShowSearch is true. The title button, BaseSearchView and
     * searchExcute all call it, so it stays null when search is off.
     */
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
     * 是否需要收索功能
     */
    protected boolean isShowSearch;

    /**
     * When false, the success handler hides the footer after choosing its state, so neither the
     * more link nor the end messages appear; countView is still updated.
     */
    protected boolean isShowFooter = true;

    /**
     * 请求数据接口的回调，解析数据并更新列表底部
     */
    protected BaseRequestListener callBackListener;

    /**
     * The search panel is on by default; the other constructor turns it off.
     */
    public BaseListActivity() {
        super();
        this.isShowSearch = true;
    }

    public BaseListActivity(boolean isShowSearch) {
        super();
        this.isShowSearch = isShowSearch;
    }

    @Override
    protected void initComponents() {
        baseVolleyBo = new BaseVolleyBo(mContext);
        footerAdd = (ImageView) findViewById(R.id.footerAdd);
        // 设置请求的参数，默认为1，默认20
        searchParams.put("pageNum", String.valueOf(pageNum));
        searchParams.put("pageSize", String.valueOf(pageSize));
        titleView = (CommonTitleView) findViewById(R.id.titlebar);
        titleView.setRightButtonImage(R.drawable.head_search_btn);
        // Opens the search panel, which depends on slidingMenu being built below.
        titleView.setRightButtonOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // 显示收索界面
                slidingMenu.showSecondaryMenu();
            }
        });

        footerView = (ListFooterView) findViewById(R.id.footerbar);
        footerView.setLeftButtonVisibility(View.GONE);

        // 可以在子类的initTitleView和initFooterView方法中，对以上两个View进行操作
        initTitleView();
        initFooterView();

        // isShowSearch must be set, through the constructor or isShowSearchView, before this runs;
        // changing it later neither builds nor removes the panel.
        if (isShowSearch) {
            titleView.setRightButtonVisibility(View.VISIBLE);
            slidingMenu = new FrameSildingMenu(BaseListActivity.this)
                    .setRightSildingMenu(new BaseSearchView(
                            BaseListActivity.this));
        }

        listView = (PullToRefreshListView) findViewById(R.id.list_view);

        /**
         * 下拉刷新监听事件
         */
        listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshExcute();
            }
        });

        // list底部的view，点击查看更多进行查询，无数据显示无数据；默认都隐藏
        listFooterView = getLayoutInflater().inflate(R.layout.list_footer_view,
                null);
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
        // The footer row is added once and only its visibility changes afterwards.
        listView.addFooterView(listFooterView);

        topView = (LinearLayout) findViewById(R.id.top_view);
        countView = (ListCountView) findViewById(R.id.count_view);

        // Runs after the list, footer row, topView and countView are bound, so the subclass can
        // reach them here.
        initListView();

        // One instance serves refresh, search and load-more responses. Its page arithmetic reads
        // the shared pageNum when the response arrives, not when the request was sent.
        callBackListener = new BaseRequestListener(BaseListActivity.this) {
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
                        totalSize = data.getInt("totalSize");
                    }
                } catch (JSONException e) {
                    // 数据解析异常
                    return;
                } finally {
                    // 显示查看更多
                    if (totalSize == 0) {
                        // The finally block runs even when a parse error returns early, so the
                        // footer is updated on every success call. With pageSize 20 and totalSize
                        // 45, pages 1 and 2 show the more link, and page 3 has 45 <= 60 and shows
                        // the last-page text. totalSize 15 fits one page and hides the footer, and
                        // an unset -1 also falls into that one-page branch.
                        showListFooterView("暂无数据");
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
                    // Shows -1 if no page-1 response has supplied a total.
                    countView.setListCount(String.valueOf(totalSize));
                }
            }

            @Override
            public void onError(String errorMsg, String errorDetail,
                    int errorCode) {
                // The pull indicator is stopped and a failed load-more steps pageNum back; the
                // footer and totalSize keep their last values.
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
        // The layout must contain the titlebar, footerbar, list_view, top_view, count_view and
        // footerAdd ids, because initComponents casts each lookup.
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
     *
     * @param jsonObject {"data" : {"pageNum":1,"pageSize":20,"totalSize":10,"rows"
     *                   :[ {"id": "xxxx",....},...]},....} 只需要解析整个data里面的内容，数据解析
     */
    protected abstract void searchCallBack(JSONObject jsonObject);

    /**
     * 初始化收索界面
     */
    protected abstract void initSearchView(View searchView);

    /**
     * Reloads only when the shared DataMgr flag is set. refreshExcute clears the flag, so one set
     * causes one reload.
     */
    protected void onResume() {
        super.onResume();
        if (DataMgr.getInstance().isRefreshList()) {
            refreshExcute();
        }
    }

    /**
     * Takes effect only if called before initComponents builds the panel.
     */
    public void isShowSearchView(boolean isShowSearch) {
        this.isShowSearch = isShowSearch;
    }

    /**
     * 收索界面
     */
    public class BaseSearchView extends SlideSearchView {

        /**
         * Inner class, so its listeners read and write the outer activity's searchView,
         * searchParams and slidingMenu.
         */
        public BaseSearchView(Context context) {
            super(context);
            initView(context);
        }

        /**
         * 初始化BaseSearchView，getSearchContentViewId的id值为查询框内的布局
         */
        public void initView(Context context) {
            // A zero id means the subclass has no search form. searchView then stays null and
            // initSearchView is not called.
            if (getSearchContentViewId() != 0) {
                searchView = (ViewGroup) LayoutInflater.from(context).inflate(
                        getSearchContentViewId(), null);
                searchContent.addView(searchView);
                // 初始化searchview
                initSearchView(searchView);
            }

            searchTitle.setLeftButtonOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both the back button and a tap on the title close the panel through toggle.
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
                    // Resets the form widgets and copies their emptied values back. Afterwards
                    // searchParams holds only form keys, and pageNum and pageSize return with the
                    // next search or refresh.
                    ViewUtil.clearValue(searchView);
                    searchParams.putAll(ViewUtil.getValue(searchView));
                }
            });
            searchFooter.setRightButtonOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing first drops keys from an earlier search before searchExcute
                    // rebuilds the map from the page keys and the form.
                    searchParams.clear();
                    searchExcute(v);
                }
            });

        }
    }

    /**
     * 设置key值为pageNum和pageSize，并根据view传递数据
     */
    public void searchExcute(View view) {
        // 显示等待框
        AlertDialogUtils.showLoadingDialog(mContext);
        // With isClear true and pageNum back at 1, the response replaces the list with page 1 of
        // the new filter.
        isClear = true;
        // 收索界面收回，根据收索界面view填充searchParams
        slidingMenu.toggle();
        pageNum = 1;
        searchParams.put("pageNum", String.valueOf(pageNum));
        searchParams.put("pageSize", String.valueOf(pageSize));
        // Form values are merged after the page keys, so a form key with the same name would
        // override them.
        searchParams.putAll(ViewUtil.getValue(searchView));
        searchDataExcute();
    }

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
        // Clearing the shared flag keeps onResume from repeating this refresh.
        DataMgr.getInstance().setRefreshList(false);
        searchDataExcute();
    }

    /**
     * 加载下一页数据
     */
    public void addMoreData() {
        // 显示等待框
        AlertDialogUtils.showLoadingDialog(mContext);
        // Tells the subclass to append. The pre-increment sends the next page number, and pageNum
        // stays advanced unless the request fails, when onError steps it back.
        isClear = false;
        searchParams.put("pageNum", String.valueOf(++pageNum));
        searchParams.put("pageSize", String.valueOf(pageSize));
        searchDataExcute();
    }

    /**
     * The footer has three states: more link only, message only, or hidden. Each of these methods
     * sets all three views so that no mix of states is left.
     */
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

    public void hideListFooterView() {
        listFooterView.setVisibility(View.GONE);
        moreView.setVisibility(View.GONE);
        noView.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // onKeyBack runs before the base teardown in super.onDestroy.
        onKeyBack();
        super.onDestroy();
    }

    protected abstract void onKeyBack();

    /**
     * 加号的背景
     *
     * @param id
     */
    public void setFooterAddDrawable(int id) {
        // footerAdd is bound in initComponents, so this must be called after it.
        footerAdd.setBackgroundResource(id);
    }

}
