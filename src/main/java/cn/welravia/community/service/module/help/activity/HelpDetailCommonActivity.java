/*
 * Hosts two detail pages in a ViewPager behind a side drawer menu, and keeps the drawer's checked
 * row and the current page in step. Tapping a menu row checks it, closes the drawer and moves the
 * pager to that position. Swiping the pager checks the matching row. This works because the menu
 * list and the fragment list both hold two entries in the same order.
 */
package cn.welravia.community.service.module.help.activity;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.adapter.ListSimpleAdapter;
import cn.welravia.community.service.common.title.CommonTitleView;
import cn.welravia.community.service.module.poorvillage.adapter.MyPagerAdapter;
import cn.welravia.community.service.module.poorvillage.fragment.BaseInfoFragment;
import cn.welravia.community.service.module.poorvillage.fragment.GrowFragment;
import cn.welravia.wisdom.base.activity.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HelpDetailCommonActivity extends BaseFragmentActivity {
	private CommonTitleView titlebar;// 标题
	private DrawerLayout drawerlayout;
	private LinearLayout contentLayout;
	private ListView menuList;
	/**
	 * Filled by setDefaultMenu before the adapter is built; row i stands for pager page i.
	 */
	private List<Map<String, Object>> menuData = new ArrayList<Map<String, Object>>();
	private ListSimpleAdapter menuAdapter = null;
	private List<Fragment> fgs = null;
	private MyPagerAdapter adapter;
	private ViewPager mViewPager;
	private Button showMenu;
	/**
	 * Last page index seen by onPageSelected; -1 means none yet, so the first selection always
	 * gets checked.
	 */
	int currenttab = -1;
	private LinearLayout reBack;

	@Override
	protected void initComponents() {
		titlebar = (CommonTitleView) findViewById(R.id.titlebar);
		titlebar.setTitleText("贫困户详情");
		drawerlayout = (DrawerLayout) findViewById(R.id.drawerlayout);
		contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
		setDefaultMenu();
		menuList = (ListView) findViewById(R.id.menuList);
		menuAdapter = new ListSimpleAdapter(mContext, menuData,
				R.layout.view_detail_comomo_menu);
		menuList.setAdapter(menuAdapter);
		menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				menuList.setItemChecked(position, true);
				drawerlayout.closeDrawer(contentLayout);
				mViewPager.setCurrentItem(position);

			}
		});

		reBack = (LinearLayout) findViewById(R.id.reBack);
		// Closes the drawer before finishing the activity.
		reBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				drawerlayout.closeDrawer(contentLayout);
				finish();

			}
		});

		showMenu = (Button) findViewById(R.id.showMenu);
		showMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				drawerlayout.openDrawer(contentLayout);

			}
		});

		// Order matters: BaseInfoFragment is page 0 and GrowFragment is page 1, matching the menu
		// rows.
		fgs = new ArrayList<Fragment>();
		fgs.add(new BaseInfoFragment());
		fgs.add(new GrowFragment());
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		adapter = new MyPagerAdapter(getSupportFragmentManager(), fgs);
		mViewPager.setOffscreenPageLimit(4);
		mViewPager.setAdapter(adapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				// Skips re-checking when the pager reports the page that is already current.
				if (position != currenttab) {
					currenttab = position;
					menuList.setItemChecked(position, true);

				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		// Checks the first row at start, since the pager opens on page 0 and onPageSelected has
		// not fired yet.
		menuList.setItemChecked(0, true);

	}

	private void setDefaultMenu() {
		Map<String, Object> map = null;
		// Adds exactly two rows, labelled "基本数据0" and "基本数据1", one for each fragment.
		for (int i = 0; i < 2; i++) {
			map = new HashMap<String, Object>();
			map.put("menuName", "基本数据" + i);
			menuData.add(map);
		}
	}

	@Override
	protected void initData() {

	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.help_detail_common;
	}

}
