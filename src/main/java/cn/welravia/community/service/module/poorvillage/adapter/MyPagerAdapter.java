/*
 * FragmentPagerAdapter backed directly by the given list: the page count is the list size, and
 * each page is the fragment at that index. The list is kept by reference, so it must not shrink
 * while the pager can still ask for higher positions.
 */
package cn.welravia.community.service.module.poorvillage.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager 页面适配器，每页即传入列表中的 Fragment
 */
public class MyPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments;

	public MyPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
