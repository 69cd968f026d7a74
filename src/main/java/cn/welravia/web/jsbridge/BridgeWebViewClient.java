/*
 * Injects the page-side bridge script each time a page finishes loading. The script defines
 * WebViewJavascriptBridge, which forwards calls to the native object's send along with a generated
 * callback id. It keeps each callback until native code calls _callback with that id. It then
 * dispatches WebViewJavascriptBridgeReady so page code can start using the bridge.
 */
package cn.welravia.web.jsbridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 页面加载完成后注入 JS 桥脚本（window.WebViewJavascriptBridge），并发出 WebViewJavascriptBridgeReady 事件
 */
public class BridgeWebViewClient extends WebViewClient {

    /**
     * The early return keeps repeated onPageFinished calls for one page from replacing the object
     * and losing pending callbacks. Non-string data is sent as JSON text, and null is sent as an
     * empty string. send(data) uses the empty handler name, so it reaches the handler registered
     * under "" or else the default handler. registerHandler and init do nothing on the page side,
     * and each callback is deleted after one use.
     */
    private static final String BRIDGE_JS = "(function(){"
            + "if(window.WebViewJavascriptBridge){return;}"
            + "var callbacks={},seq=0;"
            + "function send(name,data,cb){var id='';"
            + "if(cb){id='cb_'+(++seq)+'_'+new Date().getTime();callbacks[id]=cb;}"
            + "if(data==null){data='';}else if(typeof data!=='string'){data=JSON.stringify(data);}"
            + BridgeWebView.NATIVE_NAME + ".send(name,data,id);}"
            + "window.WebViewJavascriptBridge={"
            + "init:function(){},"
            + "registerHandler:function(){},"
            + "send:function(data,cb){send('',data,cb);},"
            + "callHandler:function(name,data,cb){send(name,data,cb);},"
            + "_callback:function(id,data){var cb=callbacks[id];if(cb){delete callbacks[id];cb(data);}}"
            + "};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady',false,false);"
            + "e.bridge=window.WebViewJavascriptBridge;document.dispatchEvent(e);"
            + "})();";

    private BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Runs on every finished load, including navigations, because each new page starts without
        // the bridge object.
        webView.evaluateJavascript(BRIDGE_JS, null);
    }
}
