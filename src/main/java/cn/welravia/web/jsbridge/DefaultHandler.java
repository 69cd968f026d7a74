/*
 * Answers every message with an empty string. Nothing reaches the page when it gave no callback
 * id.
 */
package cn.welravia.web.jsbridge;

/**
 * 没有注册对应名称的处理器时使用：回传空结果，页面的回调不会一直挂起
 */
public class DefaultHandler implements BridgeHandler {

    @Override
    public void handler(String data, CallBackFunction function) {
        if (function != null) {
            function.onCallBack("");
        }
    }
}
