/*
 * Adds no behaviour of its own. Measuring, wrapping and layout all come unchanged from
 * AutoLineLayout.
 */
package cn.welravia.community.service.common.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 自动换行布局（选择人员界面所用的名称），排列规则同 AutoLineLayout。
 */
public class AutoLineLayoutNew extends AutoLineLayout {

	public AutoLineLayoutNew(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
