/*
 * Measures the grid with a very large AT_MOST height that still fits in a MeasureSpec's size bits,
 * so the grid reports the full height of all its rows and never scrolls inside a parent scroll
 * view.
 */
package cn.welravia.community.service.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不滚动的网格：高度随内容全部展开，用于嵌在 ScrollView 中。
 */
public class GridViewNoScroll extends GridView {

	public GridViewNoScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
