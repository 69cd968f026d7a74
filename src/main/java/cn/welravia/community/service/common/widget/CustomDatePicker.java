/*
 * Text field that takes no typing and instead opens a date picker dialog on tap or focus, writing
 * the confirmed date back as year-month-day text. The picked parts are kept in fields, so a
 * reopened picker starts at the last confirmed date.
 */
package cn.welravia.community.service.common.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;

import cn.welravia.community.hp.R;

public class CustomDatePicker extends EditText implements View.OnClickListener{
	/**
	 * Month is stored 1-based. All three stay 0 until a date is confirmed, which tells
	 * showDateDialog to leave the picker at its default date.
	 */
	private int year, month, day;
	private Context context;
	private LayoutInflater mInflater;
	private AlertDialog dialog;

	public CustomDatePicker(final Context context, AttributeSet attrset) {
		super(context, attrset);
		this.context = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setBackgroundDrawable(getResources().getDrawable(
				R.drawable.expand_datepicker));
		setOnClickListener(this);
		// TYPE_NULL keeps the keyboard from opening, so input comes only from the dialog.
		setInputType(InputType.TYPE_NULL);
		setPadding(10, 0, 0, 0);
		setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Gaining focus always builds a fresh dialog, while a click reuses the last one.
				if(hasFocus){
					showDateDialog();
				}else{
					if(dialog!=null){
						dialog.dismiss();
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (dialog == null) {
			showDateDialog();
		} else {
			dialog.show();
		}
	}

	private void showDateDialog() {
		View view = mInflater.inflate(R.layout.date_picker, null);
		final DatePicker datePicker = (DatePicker) view.findViewById(R.id.datePicker);
		if(year!=0&&month!=0&&day!=0){
			// DatePicker months are 0-based, hence the minus one here and the plus one on confirm.
			datePicker.init(year, month-1, day, null);
		}
		dialog = new AlertDialog.Builder(context).setTitle(getHint())
				.setView(view)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Clearing focus makes the picker commit a value still being edited in its
						// fields before it is read.
						datePicker.clearFocus();
						year = datePicker.getYear();
						month = datePicker.getMonth() + 1;
						day = datePicker.getDayOfMonth();
						setText(filtDate());
					}
				}).setNegativeButton("清除", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Clears only the text; the stored date stays, so the picker reopens at
						// it.
						setText("");
					}
				}).show();
		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	@SuppressWarnings("deprecation")
	private String filtDate() {
		String month_temp = String.valueOf(month);
		String day_temp = String.valueOf(day);
		if(month < 10){
			month_temp = "0" + String.valueOf(month);
		}
		if(day < 10){
			day_temp = "0" + String.valueOf(day);
		}
		return new StringBuilder(String.valueOf(year)).append("-")
				.append(month_temp).append("-").append(day_temp).toString();
	}

	/** 设置日期控件是否可用 */
	public void setEnable(boolean tag) {
		setEnabled(tag);
	}
	
	public void setDateBackground(int rId) {
		setBackgroundResource(rId);
	}
	
	public void setDateHint(String hint){
		setHint(hint);
	}
	
	public void setNoFocus(){
		setFocusable(false);
	}
}
