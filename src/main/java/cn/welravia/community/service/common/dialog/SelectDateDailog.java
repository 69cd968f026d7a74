/*
 * Dialog around a TimePickerView that starts at defaultTime when one is given. Save hands the
 * picked time, formatted with pattern, to OnSaveClick; clear hands an empty string to
 * OnClearClick; close only dismisses. The public constructor fixes the date layout and
 * "yyyy-MM-dd". The protected one takes another layout and pattern, and that layout must contain
 * the same button and picker ids.
 */
package cn.welravia.community.service.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.widget.timepickerview.TimePickerView;
import cn.welravia.community.service.utils.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期选择对话框，取值格式为 "yyyy-MM-dd"。
 */
public class SelectDateDailog extends Dialog {
	private OnSaveClick onSaveListener;
	private OnClearClick onclearListener;
	private TimePickerView timePicker;
	private String defaultTime;
	private int layoutId;
	private String pattern;

	public SelectDateDailog(Context context, String defaultTime,
			OnSaveClick save, OnClearClick clear) {
		this(context, defaultTime, save, clear, R.layout.date_picker_dialog, "yyyy-MM-dd");
	}

	/** The same dialog on another picker layout, its value in another date pattern. */
	protected SelectDateDailog(Context context, String defaultTime,
			OnSaveClick save, OnClearClick clear, int layoutId, String pattern) {
		super(context, R.style.CustomDialogStyle);
		this.onSaveListener = save;
		this.onclearListener = clear;
		this.defaultTime = defaultTime;
		this.layoutId = layoutId;
		this.pattern = pattern;
		// init runs inside the constructor, so layoutId and pattern must be assigned before it.
		init();
	}

	public void init() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layoutId);
		Button closeBtn = (Button) findViewById(R.id.dialog_close);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		Button save = (Button) findViewById(R.id.button1);
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a listener the save button does nothing, not even dismiss; the clear
				// button behaves the same.
				if (onSaveListener != null) {
					dismiss();
					onSaveListener.onSave(getTime(timePicker.getTime()));
				}
			}
		});
		Button clear = (Button) findViewById(R.id.button2);
		clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onclearListener != null) {
					dismiss();
					onclearListener.onClear("");
				}
			}
		});
		timePicker = (TimePickerView) findViewById(R.id.timePicker);
		if (!StringUtil.isEmptyOrNull(defaultTime)) {
			// defaultTime is parsed with the same pattern used for output, so a value saved
			// earlier reopens on the same date.
			timePicker.setTime(getStrToDate(defaultTime));
		}
	}

	public interface OnSaveClick {
		public void onSave(String vale);
	}

	public interface OnClearClick {
		public void onClear(String vale);
	}

	public String getTime(Date date) {
		// A new formatter is built on each call, using the dialog's pattern and the default
		// locale.
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		return format.format(date);
	}

	private Date getStrToDate(String str) {
		// Unparseable text falls back to the current time.
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		Date date;
		try {
			date = format.parse(str);
		} catch (ParseException e) {
			e.printStackTrace();
			date = new Date();
		}
		return date;
	}
}
