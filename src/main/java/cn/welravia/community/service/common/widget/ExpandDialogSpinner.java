/*
 * Supplies BaseDialogSpinner with its layout resource and the label and spinner views, which are
 * looked up by id within this view.
 */
package cn.welravia.community.service.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.welravia.community.hp.R;

/**
 * 通用的对话框下拉选择组件，布局为 expand_dialog_spinner。
 */
public class ExpandDialogSpinner extends BaseDialogSpinner {

	public ExpandDialogSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.expand_dialog_spinner;
	}

	@Override
	protected View getLableView() {
		// findViewById returns null when the layout has no view with this id.
		return findViewById(R.id.labelView);
	}

	@Override
	protected View getSpinnerView() {
		return findViewById(R.id.spinnerView);
	}

}
