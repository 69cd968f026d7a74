/*
 * Full-screen pager of images. readImages fills urlList and titleList from JSON array strings in
 * the intent and sets the start index. initData builds one page per URL, moves to index when it is
 * in range and keeps the title in step with the visible page. Each page loads its image through
 * the shared ImageLoader, hides its spinner once loading ends either way, and closes the screen
 * when tapped. Subclasses override readImages to read images from other extras.
 */
package cn.welravia.community.service.common.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.welravia.community.hp.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 图片预览：左右滑动查看多张图片，点击图片关闭
 * <p>
 * 传入：URL_LIST 图片地址的JSON数组字符串("http://..."或"file://...")，URL_TITLES 标题的JSON数组字符串(可选)，
 * INDEX 首先显示的图片序号
 */
public class PhotoViewActivity extends cn.welravia.wisdom.base.activity.BaseActivity {

	public static final String URL_LIST = "url_list";

	public static final String URL_TITLES = "url_titles";

	public static final String INDEX = "index";

	/**
	 * Filled by readImages; its size is the page count.
	 */
	protected List<String> urlList = new ArrayList<String>();

	/**
	 * Optional; when it is shorter than urlList, the later pages show a counter instead.
	 */
	protected List<String> titleList = new ArrayList<String>();

	protected int index;

	private TextView titleView;

	private DisplayImageOptions options;

	@Override
	protected int getMainContentViewId() {
		return R.layout.activity_photo_view;
	}

	@Override
	protected void initComponents() {
		titleView = (TextView) findViewById(R.id.title);
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.app_loading_fail)
				.showImageOnFail(R.drawable.app_loading_fail)
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).build();
	}

	@Override
	protected void initData() {
		readImages();
		ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
		viewPager.setAdapter(new PhotoAdapter());
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showTitle(position);
			}
		});
		// An index that is out of range leaves the pager on page 0.
		if (index >= 0 && index < urlList.size()) {
			viewPager.setCurrentItem(index);
		}
		showTitle(viewPager.getCurrentItem());
	}

	/**
	 * 从Intent读取图片地址、标题及序号
	 */
	protected void readImages() {
		// Malformed JSON is only logged. URLs parsed before the error are kept, and titles are
		// skipped if the URL array failed.
		try {
			String urls = getIntent().getStringExtra(URL_LIST);
			if (urls != null) {
				JSONArray array = new JSONArray(urls);
				for (int i = 0; i < array.length(); i++) {
					urlList.add(array.getString(i));
				}
			}
			String titles = getIntent().getStringExtra(URL_TITLES);
			if (titles != null) {
				JSONArray array = new JSONArray(titles);
				for (int i = 0; i < array.length(); i++) {
					titleList.add(array.getString(i));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Read outside the try, so it is set even when parsing fails; it is 0 when absent.
		index = getIntent().getIntExtra(INDEX, 0);
	}

	/**
	 * 有标题时显示标题，否则显示"当前张/总张数"
	 */
	private void showTitle(int position) {
		// Example with 3 URLs and 1 title: page 0 shows the title and page 2 shows "3/3".
		if (urlList.isEmpty()) {
			titleView.setText("");
		} else if (position < titleList.size()) {
			titleView.setText(titleList.get(position));
		} else {
			titleView.setText((position + 1) + "/" + urlList.size());
		}
	}

	private class PhotoAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return urlList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is the inflated view itself, so identity is the match.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Inflated without attaching, then added to the container below; destroyItem removes
			// it again.
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.fragment_photo_view, container, false);
			ImageView imageView = (ImageView) view.findViewById(R.id.image);
			final View progressBar = view.findViewById(R.id.progressBar);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			ImageLoader.getInstance().displayImage(urlList.get(position),
					imageView, options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri,
								View view, android.graphics.Bitmap loadedImage) {
							progressBar.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							progressBar.setVisibility(View.GONE);
						}
					});
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
