package cn.welravia.community.service.common.widget.timepickerview.listener;

/**
 * Wheel item selection listener.
 */
public interface OnItemSelectedListener {
    /**
     * Callback method to be invoked when current item changed
     *
     * @param index    the item index
     */
    void onItemSelected(int index);

}
