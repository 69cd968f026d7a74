/*
 * Callback invoked with an object when a picker is dismissed.
 */
package cn.welravia.community.service.common.widget.timepickerview.listener;

/**
 * 选择器关闭监听器
 */

public interface OnDismissListener {
    void onDismiss(Object o);
}
