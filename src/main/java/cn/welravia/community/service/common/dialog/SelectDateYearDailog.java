/*
 * A year picker dialog: init inflates the layout, wires the close, save and clear buttons and
 * presets the TimePickerView from an optional four-digit year string. Save dismisses and passes
 * the picker's date, formatted as "yyyy", to OnSaveClick. Clear dismisses and passes an empty
 * string to OnClearClick. When the matching listener is null, save or clear does nothing,
 * including not dismissing. Constructors must assign defaultTime and hideClearButton before
 * calling init, which reads both.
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

public class SelectDateYearDailog extends Dialog {
	private OnSaveClick onSaveListener;
	private OnClearClick onclearListener;
	private TimePickerView timePicker;
	private View button_line1;
	private String defaultTime;
	private Button clear;
	private boolean hideClearButton;

	public SelectDateYearDailog(Context context) {
		super(context, R.style.CustomDialogStyle);
		init();
	}

	public SelectDateYearDailog(Context context, OnSaveClick save,
			OnClearClick clear) {
		super(context, R.style.CustomDialogStyle);
		this.onSaveListener = save;
		this.onclearListener = clear;
		init();
	}

	public SelectDateYearDailog(Context context, String defaultTime,
			OnSaveClick save, OnClearClick clear) {
		super(context, R.style.CustomDialogStyle);
		this.onSaveListener = save;
		this.onclearListener = clear;
		this.defaultTime = defaultTime;
		init();
	}
	
	public SelectDateYearDailog(Context context, String defaultTime,
			OnSaveClick save, OnClearClick clear,boolean hideClearButton) {
		super(context, R.style.CustomDialogStyle);
		this.onSaveListener = save;
		this.onclearListener = clear;
		this.defaultTime = defaultTime;
		this.hideClearButton = hideClearButton;
		init();
	}

	public void init() {
		// Must come before setContentView, since Android refuses window feature requests once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.date_year_picker_dialog);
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
				if (onSaveListener != null) {
					// Dismissed first, then the chosen year is delivered.
					dismiss();
					onSaveListener.onSave(getTime(timePicker.getTime()));
				}
			}
		});
		button_line1 = findViewById(R.id.button_line1);
		clear = (Button) findViewById(R.id.button2);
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
		// A null or empty default leaves the picker's own starting time.
		if (!StringUtil.isEmptyOrNull(defaultTime)) {
			timePicker.setTime(getStrToDate(defaultTime));
		}
		
		if(hideClearButton){
			hideClearButton();
		}

	}

	public OnSaveClick getOnSaveListener() {
		return onSaveListener;
	}

	public void setOnSaveListener(OnSaveClick onSaveListener) {
		this.onSaveListener = onSaveListener;
	}

	public OnClearClick getOnclearListener() {
		return onclearListener;
	}

	public void setOnclearListener(OnClearClick onclearListener) {
		this.onclearListener = onclearListener;
	}

	public interface OnSaveClick {
		public void onSave(String vale);
	}

	public interface OnClearClick {
		public void onClear(String vale);
	}

	/**
	 * "yyyy" gives the four-digit year in the default locale and time zone, dropping month and
	 * day.
	 */
	public String getTime(Date date) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy");
		return format.format(date);
	}

	/**
	 * Lets callers move the picker after construction; null or empty strings leave it unchanged.
	 */
	public void setTime(String time) {
		if (!StringUtil.isEmptyOrNull(time)) {
			timePicker.setTime(getStrToDate(time));
		}
	}

	/**
	 * Parsing only a year yields the first day of January of that year, since the missing fields
	 * default. On a ParseException the trace is printed and the current date is returned instead.
	 */
	private Date getStrToDate(String str) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy");
		Date date;
		try {
			date = format.parse(str);
		} catch (ParseException e) {
			e.printStackTrace();
			date = new Date();
		}
		return date;
	}

	/**
	 * 隐藏清除按钮
	 */
	public void hideClearButton() {
		// Relies on init having assigned both views, which every constructor guarantees.
		this.button_line1.setVisibility(View.GONE);
		this.clear.setVisibility(View.GONE);
	}
}
