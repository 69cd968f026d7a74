/*
 * Builds a phone-number chooser screen. onCreate fills RadioGroup01 with one radio button per
 * number from setTelNumArray, checks one at random, and wires the call button to dial whichever
 * number is checked. A second group, RadioGroup02, stores the chosen text size under
 * "default_text_size_setting" as "small" or "larger", and initialRadioGroup restores that choice
 * on start. setTelNumArray is called several times, so it must return the same numbers in the same
 * order on every call.
 */
package cn.welravia.common.base;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.welravia.common.utils.AppContextUtil;
import cn.welravia.common.utils.LogEx;

/**
 * 
 * 应用的帮助界面，一般用于提供电话拨号操作，支持多个电话选择。<br>
 * 继承HelperActivity的子类，需要在setTelNumArray()中返回可供选择的电话号码。<br>
 */
public abstract class HelperActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setHelpButtonEnable(false);

		setCloseButtonText("返回");

		// Must run before the call button is wired, so that a number is already checked when the
		// click handler reads the group.
		initialRadioGroup();

		Button btnCall = (Button) findViewById(getResourceId("id",
				"Button_Call"));
		// With an empty array no radio button exists or is checked, so the call button is disabled
		// and its handler never runs with nothing selected.
		if (setTelNumArray().length == 0) {
			btnCall.setEnabled(false);
		}
		btnCall.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				RadioGroup rdoGroup = (RadioGroup) findViewById(getResourceId(
						"id", "RadioGroup01"));
				// The checked button's label is the number text set in initialRadioGroup, so that
				// text is what gets dialed.
				RadioButton rdoBtn = (RadioButton) findViewById(rdoGroup
						.getCheckedRadioButtonId());
				makePhoneCall(rdoBtn.getText().toString());
			}
		});
		Button btnCancle = (Button) findViewById(getResourceId("id",
				"Button_Cancel"));
		btnCancle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				closedActivity();
			}
		});

		RadioGroup rgps = (RadioGroup) findViewById(getResourceId("id",
				"RadioGroup02"));
		rgps.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any checked id other than RadioButton05 is stored as "larger".
				if (checkedId == getResourceId("id", "RadioButton05")) {
					AppContextUtil.setValue(HelperActivity.this,
							"default_text_size_setting",
							"small");
				} else {
					AppContextUtil.setValue(HelperActivity.this,
							"default_text_size_setting",
							"larger");
				}
			}
		});
	}

	/**
	 * 此方法在oncreate方法中初始化radiogroup布局<br>
	 * 
	 * @return void
	 */
	private void initialRadioGroup() {
		int i = 0;

		// The array length comes from this first call, and both loops below index into it.
		RadioButton[] rdoBtns = new RadioButton[setTelNumArray().length];
		RadioGroup rdoGroup = (RadioGroup) findViewById(getResourceId("id",
				"RadioGroup01"));
		for (String number : setTelNumArray()) {
			RadioButton btn = new RadioButton(this);
			btn.setText(number);
			rdoBtns[i++] = btn;
			rdoGroup.addView(btn);
		}
		// The second pass sets each label again by index from a fresh setTelNumArray call and
		// makes the button visible, so the array must keep its length between calls.
		i = 0;
		for (RadioButton rdo : rdoBtns) {
			rdo.setText(setTelNumArray()[i++]);
			rdo.setVisibility(View.VISIBLE);
		}

		if (rdoBtns.length != 0) {
			// Math.random() is in [0,1), so ran falls in 0..length-1; for example, 3 numbers and
			// 0.7 give 2.1, which becomes index 2.
			int ran = (int) (Math.random() * setTelNumArray().length);
			LogEx.Msg("random", ran);
			rdoBtns[ran].setChecked(true);
		}

		String textSize = AppContextUtil.getValue(HelperActivity.this,
				"default_text_size_setting");
		// A missing or empty setting falls back to "small", so on first launch RadioButton05 is
		// checked.
		if (textSize == null || "".equals(textSize)) {
			textSize = "small";
		}
		if ("small".equals(textSize)) {
			RadioButton rdo = (RadioButton) findViewById(getResourceId("id",
					"RadioButton05"));
			rdo.setChecked(true);
		} else {
			RadioButton rdo = (RadioButton) findViewById(getResourceId("id",
					"RadioButton06"));
			rdo.setChecked(true);
		}

	}

	public abstract String[] setTelNumArray();

	@Override
	public boolean isNeedCustomTilte() {
		return true;
	}
}
