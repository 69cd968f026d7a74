/*
 * Keeps link navigation inside this WebView and passes page-load progress to one listener. The
 * WebViewClient loads every clicked URL in the same view, and the WebChromeClient forwards each
 * progress value to whatever setListener last stored.
 */
package cn.welravia.community.service.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 公告网页：在本控件内打开链接，并把加载进度通知给监听者。
 */
public class NoticeWebView extends WebView {

	/**
	 * 加载进度监听
	 */
	public interface OnProgressListener {
		void progessNum(int progress);
	}

	private OnProgressListener listener;

	public NoticeWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading here and returning true keeps the page in this view instead of handing
				// the link to another app.
				view.loadUrl(url);
				return true;
			}
		});
		setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Progress runs from 0 to 100; with no listener set, updates are dropped.
				if (listener != null) {
					listener.progessNum(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
	}

	public void setListener(OnProgressListener listener) {
		this.listener = listener;
	}

}
