/*
 * Lays the children side by side, each one view-width wide, and pages between them horizontally.
 * onInterceptTouchEvent takes over a gesture once it moves past the touch slop. onTouchEvent then
 * drags the content by scrollX and, on release, picks a page. snapToScreen animates to that page
 * through the Scroller, and computeScroll steps the animation frame by frame. mCurScreen is the
 * page shared by layout, dragging and snapping; onLayout scrolls back to it, so a size change
 * keeps the same page in view.
 */
package cn.welravia.community.service.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 横向分页布局：每个子控件占满一屏，手指左右滑动翻页，翻页后通知监听者当前页。
 */
public class ExpandScrollLayout extends ViewGroup {

	/** 快速滑动翻页的速度阈值 */
	private static final int SNAP_VELOCITY = 600;

	/**
	 * 翻页监听
	 */
	public interface OnViewChangeListener {
		void OnViewChange(int position);
	}

	private Scroller mScroller;

	private VelocityTracker mVelocityTracker;

	/**
	 * Index of the page in view, from 0 to childCount-1; snapToScreen sets it and onLayout
	 * reapplies it as a scroll offset.
	 */
	private int mCurScreen;

	/**
	 * X of the previous touch event; each MOVE scrolls by the difference from it and then stores
	 * the new x.
	 */
	private float mLastMotionX;

	/**
	 * Where the press began; interception compares later moves against it and mTouchSlop to tell a
	 * swipe from a tap on a child.
	 */
	private float mDownX;

	private int mTouchSlop;

	private OnViewChangeListener mOnViewChangeListener;

	public ExpandScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			// Each child gets the same specs this layout received, so with an exact width every
			// page is as wide as this view.
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int left = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				// Gone children are skipped and take no slot; the next visible child moves into
				// that place.
				child.layout(left, 0, left + width, child.getMeasuredHeight());
				left += width;
			}
		}
		// Example: with width 720 and mCurScreen 2, the content scrolls to x 1440.
		scrollTo(mCurScreen * width, 0);
	}

	/**
	 * 滑到指定页
	 */
	private void snapToScreen(int whichScreen) {
		// Clamped so a fling past the first or last page stays in range; with no children, min
		// gives -1 and max turns it into 0.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int delta = whichScreen * getWidth() - getScrollX();
		// The duration is twice the pixel distance in milliseconds: snapping 300 px takes 600 ms.
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
		mCurScreen = whichScreen;
		invalidate();
		// The listener is called on every snap, even when the page stays the same.
		if (mOnViewChangeListener != null) {
			mOnViewChangeListener.OnViewChange(mCurScreen);
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			// Requests another frame so computeScroll runs again until the Scroller reports it is
			// finished.
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mLastMotionX = mDownX;
			break;
		case MotionEvent.ACTION_MOVE:
			// Returning true routes the rest of the gesture to onTouchEvent and sends CANCEL to
			// the child.
			if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A touch during a snap stops the animation where it is, so the finger drags from the
			// current offset.
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaX = (int) (mLastMotionX - x);
			int maxX = (getChildCount() - 1) * getWidth();
			// Clamped to 0..(childCount-1)*width: with 3 pages of 720, dragging stays within
			// 0..1440.
			int target = Math.max(0, Math.min(getScrollX() + deltaX, maxX));
			scrollTo(target, 0);
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Velocity in pixels per second; a positive value means the finger moved right, which
			// goes to the previous page.
			mVelocityTracker.computeCurrentVelocity(1000);
			int velocityX = (int) mVelocityTracker.getXVelocity();
			if (velocityX > SNAP_VELOCITY && mCurScreen > 0) {
				snapToScreen(mCurScreen - 1);
			} else if (velocityX < -SNAP_VELOCITY && mCurScreen < getChildCount() - 1) {
				snapToScreen(mCurScreen + 1);
			} else {
				// A slow release goes to the nearest page: scrollX 1000 at width 720 gives
				// (1000+360)/720 = 1; max(width,1) avoids a division by zero before layout.
				snapToScreen((getScrollX() + getWidth() / 2) / Math.max(getWidth(), 1));
			}
			// The tracker is released after each gesture and obtained again on the next event.
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			break;
		}
		return true;
	}

	public void setOnViewChangeListener(OnViewChangeListener listener) {
		mOnViewChangeListener = listener;
	}

}
