/*
 * Turns the date dialog into a date-and-time picker by giving SelectDateDailog a date-time layout
 * and the "yyyy-MM-dd HH:mm" pattern.
 */
package cn.welravia.community.service.common.dialog;

import android.content.Context;

import cn.welravia.community.hp.R;

/**
 * 日期时间选择对话框，取值格式为 "yyyy-MM-dd HH:mm"；清除以空串回调第二个监听。
 */
public class SelectDateTimeDailog extends SelectDateDailog {

	public SelectDateTimeDailog(Context context, String defaultTime,
			OnSaveClick save, final OnSaveClick clear) {
		// The clear callback is wrapped in an OnClearClick that forwards the value to
		// clear.onSave. A null clear passes null through.
		super(context, defaultTime, save, clear == null ? null : new OnClearClick() {
			@Override
			public void onClear(String vale) {
				clear.onSave(vale);
			}
		}, R.layout.date_time_picker_dialog, "yyyy-MM-dd HH:mm");
	}
}
