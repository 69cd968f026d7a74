/*
 * Supplies the text a picker view shows for a data item.
 */
package cn.welravia.community.service.common.widget.timepickerview.model;

/**
 * @desrciption 为了获取PickerView 显示的内容
 */

public interface IPickerViewData {
    String getPickerViewText();
}
