/*
 * Called by a BridgeHandler with its answer, which BridgeWebView then sends to the page's
 * callback.
 */
package cn.welravia.web.jsbridge;

/**
 * 把本地处理结果回传给页面的回调
 */
public interface CallBackFunction {

    void onCallBack(String data);
}
