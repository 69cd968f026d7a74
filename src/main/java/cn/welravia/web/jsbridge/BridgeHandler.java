/*
 * Implemented by native code to receive one page message and answer it through the given callback.
 */
package cn.welravia.web.jsbridge;

/**
 * 页面通过 WebViewJavascriptBridge.callHandler(name, data, callback) 调用的本地处理器
 */
public interface BridgeHandler {

    void handler(String data, CallBackFunction function);
}
