/*
 * Builds an auto-advancing image pager from a list of strings. initUI creates one ImageView per
 * entry, shows up to three dots, installs an adapter over the image list and restarts the timer.
 * slideTask moves to the next page every four seconds, wraps around to the first, and posts itself
 * again. Page changes, whether by swipe or by timer, recolor the dots through showDot. The timer
 * stops when the view is detached.
 */
package cn.welravia.community.service.common.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.utils.ImageUtils;

/**
 * 图片轮播：按页显示图片并自动切换，下方圆点指示当前页。
 * 图片为图片地址，或为 drawable 资源ID的数字字符串。
 */
public class SlideViewShow extends FrameLayout {

	/** 自动切换的间隔（毫秒） */
	private static final int SLIDE_INTERVAL = 4000;

	private ViewPager viewPager;

	private List<ImageView> imageViews = new ArrayList<ImageView>();

	private List<View> dotViews = new ArrayList<View>();

	/**
	 * The Handler is bound to the thread that creates the view, so slideTask runs there.
	 */
	private Handler handler = new Handler();

	private Runnable slideTask = new Runnable() {

		@Override
		public void run() {
			// With zero or one image, the task only posts itself again. Example: with 3 images on
			// page 2, the pager goes to (2+1)%3 = 0.
			if (imageViews.size() > 1) {
				viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % imageViews.size());
			}
			handler.postDelayed(this, SLIDE_INTERVAL);
		}
	};

	public SlideViewShow(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.layout_slide_view_show, this, true);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
	}

	/**
	 * 设置轮播的图片并开始自动切换
	 */
	public void initUI(Context context, List<String> imageUrls) {
		imageViews.clear();
		dotViews.clear();
		// Only three dot views exist, so images past the third get no dot.
		int[] dotIds = { R.id.v_dot0, R.id.v_dot1, R.id.v_dot2 };
		for (int i = 0; i < dotIds.length; i++) {
			View dot = findViewById(dotIds[i]);
			if (i < imageUrls.size()) {
				dot.setVisibility(View.VISIBLE);
				dotViews.add(dot);
			} else {
				dot.setVisibility(View.GONE);
			}
		}
		for (String url : imageUrls) {
			ImageView imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			if (url.matches("\\d+")) {
				imageView.setImageResource(Integer.parseInt(url));
			} else {
				ImageUtils.DisplayImage(url, imageView);
			}
			imageViews.add(imageView);
		}
		viewPager.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return imageViews.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Each position reuses its prebuilt ImageView; destroyItem detaches it so it can
				// be added again when the page returns.
				container.addView(imageViews.get(position));
				return imageViews.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				showDot(position);
			}
		});
		showDot(0);
		// Removing the task first keeps repeated initUI calls from stacking timers.
		handler.removeCallbacks(slideTask);
		handler.postDelayed(slideTask, SLIDE_INTERVAL);
	}

	private void showDot(int position) {
		for (int i = 0; i < dotViews.size(); i++) {
			// The selected dot gets dot_focus_r and the others dot_focus_g; a position beyond the
			// dot list marks none.
			dotViews.get(i).setBackgroundResource(i == position ? R.drawable.dot_focus_r : R.drawable.dot_focus_g);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Without this, the self-posting task would keep running after the view leaves the window.
		handler.removeCallbacks(slideTask);
		super.onDetachedFromWindow();
	}

}
