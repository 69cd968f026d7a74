/*
 * Adds a pull-down header to a ListView and runs a four-state machine in onTouchEvent: DONE,
 * PULL_TO_REFRESH, RELEASE_TO_REFRESH and REFRESHING. Pulling from the top slides the header down
 * by a third of the finger distance; once the header is fully shown, a release enters REFRESHING
 * and calls onRefresh. changeHeaderView redraws the arrow, spinner, text and padding for each
 * state. The list stays in REFRESHING, ignoring pulls, until the caller invokes onRefreshComplete.
 * Every touch is still passed on to the ListView.
 */
package cn.welravia.community.service.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import cn.welravia.community.hp.R;

/**
 * 下拉刷新列表：顶部加一个刷新头（列表点击的 position 因此比数据下标大 1），
 * 下拉超过刷新头高度后松开即刷新，刷新完成后调用 onRefreshComplete 收起刷新头。
 */
public class PullToRefreshListView extends ListView {

	/** 下拉距离与刷新头位移的比例 */
	private static final int RATIO = 3;

	/**
	 * Any state value other than the three named cases falls to the default branch of
	 * changeHeaderView, which hides the header.
	 */
	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;

	/**
	 * 刷新监听
	 */
	public interface OnRefreshListener {
		void onRefresh();
	}

	private LinearLayout headView;
	private ImageView arrowImageView;
	private ProgressBar progressBar;
	private TextView tipsTextview;
	private TextView lastUpdatedTextView;

	private RotateAnimation animation;
	private RotateAnimation reverseAnimation;

	/**
	 * Natural height of the header: a top padding of -headContentHeight hides it, and 0 shows it
	 * fully.
	 */
	private int headContentHeight;

	private int state = DONE;

	/** 本次下拉是否从列表顶部开始 */
	private boolean isRecored;

	/**
	 * Y of the touch where the pull began; pull distances are measured from it.
	 */
	private int startY;

	private OnRefreshListener refreshListener;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_listview_header,
				null);
		arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		tipsTextview = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);

		// Measured once with UNSPECIFIED specs before it is attached, so its height is known for
		// the hiding padding.
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headContentHeight = headView.getMeasuredHeight();
		headView.setPadding(0, -headContentHeight, 0, 0);
		// The header is not selectable and takes list position 0.
		addHeaderView(headView, null, false);

		animation = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(250);
		// setFillAfter keeps the arrow at its final angle after the animation ends.
		animation.setFillAfter(true);
		reverseAnimation = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		reverseAnimation.setDuration(200);
		reverseAnimation.setFillAfter(true);
		changeHeaderView();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Only a press made while the first item is at the top starts a pull.
			if (getFirstVisiblePosition() == 0 && !isRecored) {
				isRecored = true;
				startY = (int) event.getY();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int tempY = (int) event.getY();
			// A move that reaches the top partway through a gesture starts the pull from that
			// point, so scrolling up and then pulling works in one gesture.
			if (!isRecored && getFirstVisiblePosition() == 0) {
				isRecored = true;
				startY = tempY;
			}
			if (state != REFRESHING && isRecored) {
				// Example: a finger moved down 300 px gives a distance of 100; with a 60 px
				// header, that is past the release threshold.
				int distance = (tempY - startY) / RATIO;
				if (state == RELEASE_TO_REFRESH) {
					// Keeps the list pinned at the top while the header is being pulled.
					setSelection(0);
					// Pushing back up to below the header height returns to the pull state; going
					// back to or above the start point hides the header.
					if (distance < headContentHeight && distance > 0) {
						state = PULL_TO_REFRESH;
						changeHeaderView();
					} else if (distance <= 0) {
						state = DONE;
						changeHeaderView();
					}
				} else if (state == PULL_TO_REFRESH) {
					setSelection(0);
					if (distance >= headContentHeight) {
						state = RELEASE_TO_REFRESH;
						changeHeaderView();
					} else if (distance <= 0) {
						state = DONE;
						changeHeaderView();
					}
				} else if (state == DONE && distance > 0) {
					state = PULL_TO_REFRESH;
					changeHeaderView();
				}
				if (state == PULL_TO_REFRESH || state == RELEASE_TO_REFRESH) {
					// Top padding slides the header: distance 30 with height 60 gives -30, so half
					// is shown; distance 100 gives 40, the full header plus extra space.
					headView.setPadding(0, distance - headContentHeight, 0, 0);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A release before the threshold cancels; a release past it starts refreshing, and the
			// listener is called once per such release.
			if (state == PULL_TO_REFRESH) {
				state = DONE;
				changeHeaderView();
			} else if (state == RELEASE_TO_REFRESH) {
				state = REFRESHING;
				changeHeaderView();
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			}
			// Cleared so the next gesture checks the top position again.
			isRecored = false;
			break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 按当前状态更新刷新头
	 */
	private void changeHeaderView() {
		switch (state) {
		case RELEASE_TO_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			arrowImageView.clearAnimation();
			arrowImageView.startAnimation(animation);
			tipsTextview.setText("松开刷新");
			break;
		case PULL_TO_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			arrowImageView.clearAnimation();
			arrowImageView.startAnimation(reverseAnimation);
			tipsTextview.setText("下拉刷新");
			break;
		case REFRESHING:
			// Padding 0 holds the header fully visible while refreshing.
			headView.setPadding(0, 0, 0, 0);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			tipsTextview.setText("正在刷新...");
			break;
		default:
			headView.setPadding(0, -headContentHeight, 0, 0);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipsTextview.setText("下拉刷新");
			break;
		}
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/**
	 * 刷新完成，收起刷新头并记下更新时间
	 */
	public void onRefreshComplete() {
		// Must be called after each refresh; until then the state stays REFRESHING and
		// onTouchEvent ignores pulls.
		state = DONE;
		lastUpdatedTextView.setText("最近更新:"
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		changeHeaderView();
	}

}
