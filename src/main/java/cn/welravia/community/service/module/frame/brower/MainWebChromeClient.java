/*
 * WebView progress callback that drives the given progress bar and ends the swipe-refresh spinner.
 * Both views are used directly on every callback, so neither may be null.
 */
package cn.welravia.community.service.module.frame.brower;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import cn.welravia.community.service.common.widget.ScrollSwipeRefreshLayout;

/**
 * 页面加载进度：加载中显示进度条，加载完成隐藏进度条并结束下拉刷新
 */
public class MainWebChromeClient extends WebChromeClient {

    private ProgressBar mProgressBar;
    private ScrollSwipeRefreshLayout mSwipeLayout;

    public MainWebChromeClient(ProgressBar progressBar, ScrollSwipeRefreshLayout swipeLayout) {
        mProgressBar = progressBar;
        mSwipeLayout = swipeLayout;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Only exactly 100 counts as finished. Any lower value shows the bar again, so a reload
        // after completion makes it visible once more.
        if (newProgress == 100) {
            mProgressBar.setVisibility(View.GONE);
            mSwipeLayout.setRefreshing(false);
        } else {
            mProgressBar.setVisibility(View.VISIBLE);
            mProgressBar.setProgress(newProgress);
        }
        super.onProgressChanged(view, newProgress);
    }
}
