/*
 * The same pager on its own layout, fed from a "urls" string array. It starts at the last URL
 * ending with "current_image", or at 0 when none matches. No titles are read, so counters always
 * show.
 */
package cn.welravia.community.service.common.activity;

import cn.welravia.community.hp.R;

/**
 * 图片预览，传入：current_image 首先显示的图片地址，urls 全部图片地址
 */
public class ViewPagerActivity extends PhotoViewActivity {

	@Override
	protected int getMainContentViewId() {
		return R.layout.activity_view_pager;
	}

	@Override
	protected void readImages() {
		String[] urls = getIntent().getStringArrayExtra("urls");
		String current = getIntent().getStringExtra("current_image");
		if (urls != null) {
			for (int i = 0; i < urls.length; i++) {
				urlList.add(urls[i]);
				// 本地图片的地址带有"file://"前缀，按结尾比较
				if (current != null && urls[i].endsWith(current)) {
					index = i;
				}
			}
		}
	}
}
