/*
 * Read-only list access for wheel items: count, item by index, index of item.
 */
package cn.welravia.community.service.common.widget.timepickerview.adapter;

/**
 * Wheel adapter.
 */

public interface WheelAdapter<T> {

    int getItemsCount();

    T getItem(int index);

    int indexOf(T item);

}
