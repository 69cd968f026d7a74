/*
 * Lets the SwipeRefreshLayout start a refresh only when a chosen scrollable view is at its top.
 * canChildScrollUp asks that view whether it can still scroll up, and falls back to the default
 * check when none is set.
 */
package cn.welravia.community.service.common.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;

/**
 * 下拉刷新布局：内部可滚动的控件（如网页）未滚到顶部时不触发下拉刷新。
 */
public class ScrollSwipeRefreshLayout extends SwipeRefreshLayout {

	/** 内部的可滚动控件 */
	private View viewGroup;

	public ScrollSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewGroup(View viewGroup) {
		this.viewGroup = viewGroup;
	}

	@Override
	public boolean canChildScrollUp() {
		if (viewGroup != null) {
			// -1 asks about scrolling up; a true answer blocks the refresh gesture.
			return viewGroup.canScrollVertically(-1);
		}
		return super.canChildScrollUp();
	}

}
