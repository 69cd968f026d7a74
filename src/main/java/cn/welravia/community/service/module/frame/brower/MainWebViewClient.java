/*
 * Intercepts navigation in the bridge WebView to hand tel: and sms: links to the system dialer or
 * messaging app, and passes every other URL to the JS-bridge base client. After each page load it
 * copies the page title into the title bar and shows a back button only while the WebView has
 * history to go back to.
 */
package cn.welravia.community.service.module.frame.brower;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import cn.welravia.community.service.common.dialog.TipsToast;
import cn.welravia.community.service.common.title.CommonTitleView;
import cn.welravia.web.jsbridge.BridgeWebView;
import cn.welravia.web.jsbridge.BridgeWebViewClient;

public class MainWebViewClient extends BridgeWebViewClient {

    private CommonTitleView mTitleBar;
    private BridgeWebView mWebView;
    private Context mContext;

    /**
     * Leaves context, title bar and webView unset; with this constructor onPageFinished skips all
     * title-bar work.
     */
    public MainWebViewClient(BridgeWebView webView) {
        super(webView);
    }

    public MainWebViewClient(Context context, BridgeWebView webView, CommonTitleView titleBar) {
        super(webView);
        mContext = context;
        mTitleBar = titleBar;
        mWebView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        // Returning true tells the WebView the link was handled here, so tel: and sms: URLs are
        // never loaded as pages.
        boolean flag = true;
        if (url.startsWith("tel:")) {// 拨打电话
            // The whole URL, prefix included, must exceed 10 characters: tel:123456 (10) only
            // shows the error toast, while tel:1234567 (11) opens the dialer with the number
            // filled in.
            if (url.length() > 10) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                mContext.startActivity(intent);
            } else {
                TipsToast.makeErrorTips(mContext, "电话号码格式错误！");
            }
        } else if (url.startsWith("sms:")) {// 发送短信
            if (url.length() > 10) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                mContext.startActivity(intent);
            } else {
                TipsToast.makeErrorTips(mContext, "电话号码格式错误！");
            }
        } else {
            System.out.println(url);
            flag = super.shouldOverrideUrlLoading(view, url);
        }
        return flag;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (mTitleBar != null) {
            mTitleBar.setTitleText(view.getTitle());
            if (mWebView.canGoBack()) {
                mTitleBar.setLeftButtonVisibility(View.VISIBLE);
                // The listener is set again on every finished page; it always calls goBack on the
                // WebView held by this client.
                mTitleBar.setLeftButtonOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mWebView.goBack();
                    }
                });
            } else {
                mTitleBar.setLeftButtonVisibility(View.GONE);
            }
        }
        super.onPageFinished(view, url);
    }

}
