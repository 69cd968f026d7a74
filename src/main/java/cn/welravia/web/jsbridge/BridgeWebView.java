/*
 * WebView that exposes a native object to page scripts and routes their messages to handlers
 * registered by name. A page call reaches NativeBridge.send, which posts to the UI thread.
 * handleMessage then picks the named handler, or defaultHandler, and passes it a CallBackFunction.
 * When the handler answers, the result is escaped and posted as a script call to
 * WebViewJavascriptBridge._callback, which BridgeWebViewClient injects after each page load.
 */
package cn.welravia.web.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 带 JS 桥的 WebView：页面调用 callHandler/send 时，按名称交给注册的 BridgeHandler 处理，
 * 处理结果经 CallBackFunction 回传页面的回调
 */
public class BridgeWebView extends WebView {

    /**
     * 页面脚本里调用的本地对象名
     */
    static final String NATIVE_NAME = "WebViewJavascriptBridgeNative";

    /**
     * Keyed by handler name. Registering the same name again replaces the earlier handler.
     */
    private Map<String, BridgeHandler> messageHandlers = new HashMap<String, BridgeHandler>();

    /**
     * Used for names that have no registered handler. If it is set to null, such messages are
     * dropped with no reply.
     */
    private BridgeHandler defaultHandler = new DefaultHandler();

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * All three constructors call this, so every instance has JavaScript enabled, the native
     * object attached and the bridge client installed. Setting another WebViewClient later
     * replaces BridgeWebViewClient, and the bridge script is then no longer injected.
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new NativeBridge(), NATIVE_NAME);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        // A null handler is ignored rather than stored, so it cannot shadow defaultHandler.
        if (handler != null) {
            messageHandlers.put(handlerName, handler);
        }
    }

    public void setDefaultHandler(BridgeHandler handler) {
        this.defaultHandler = handler;
    }

    /**
     * 页面消息在 UI 线程交给处理器；callbackId 为空表示页面不要结果
     */
    private void handleMessage(String handlerName, String data, final String callbackId) {
        BridgeHandler handler = messageHandlers.get(handlerName);
        if (handler == null) {
            handler = defaultHandler;
        }
        // Reached only when defaultHandler has been set to null.
        if (handler == null) {
            return;
        }
        handler.handler(data, new CallBackFunction() {
            @Override
            public void onCallBack(String result) {
                // The page passes an empty id when it gave no callback, so the answer is dropped.
                if (callbackId == null || callbackId.length() == 0) {
                    return;
                }
                // JSONObject.quote turns the id and the result into quoted, escaped JavaScript
                // string literals, and a null result is sent as an empty string. Example: the
                // result {"a":1} becomes the literal "{\"a\":1}".
                final String script = "WebViewJavascriptBridge._callback(" + JSONObject.quote(callbackId) + ","
                        + JSONObject.quote(result == null ? "" : result) + ");";
                // Handlers may answer from any thread, so the script is posted to the UI thread,
                // where WebView calls must run.
                post(new Runnable() {
                    @Override
                    public void run() {
                        evaluateJavascript(script, null);
                    }
                });
            }
        });
    }

    /**
     * 注入页面的本地对象，只暴露 send
     */
    public class NativeBridge {

        /**
         * Methods exposed to JavaScript are called on a background thread of the WebView, not the
         * UI thread. The message is therefore posted before any handler sees it.
         */
        @JavascriptInterface
        public void send(final String handlerName, final String data, final String callbackId) {
            post(new Runnable() {
                @Override
                public void run() {
                    handleMessage(handlerName, data, callbackId);
                }
            });
        }
    }
}
