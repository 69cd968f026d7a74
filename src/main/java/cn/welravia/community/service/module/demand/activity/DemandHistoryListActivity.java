/*
 * Lists demand history in a fragment declared in the layout and adds a right-side sliding search
 * panel. The title bar's search button opens the panel. Inside it, BaseSearchView inflates the
 * search form and wires the title to close the panel, the footer's left button to clear the fields
 * and the right button to search. Searching collects the field values into searchParams, closes
 * the panel and reloads the list fragment. setType and setUrgencyDegrees fill two dropdowns and
 * work only after initComponents has built the panel.
 */
package cn.welravia.community.service.module.demand.activity;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.sliding.FrameSildingMenu;
import cn.welravia.community.service.common.sliding.SlideSearchView;
import cn.welravia.community.service.common.title.CommonTitleView;
import cn.welravia.community.service.common.widget.ExpandSelectText;
import cn.welravia.community.service.common.widget.WidgetItem;
import cn.welravia.community.service.module.demand.fragment.FragmentBaseList;
import cn.welravia.community.service.tools.MenuTools;
import cn.welravia.community.service.utils.ViewUtil;
import cn.welravia.wisdom.base.activity.BaseFragmentActivity;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DemandHistoryListActivity extends BaseFragmentActivity {

	//滑动菜单
	protected SlidingMenu slidingMenu;
	/**
	 * Filled from the search form by the footer buttons and exposed by getSearchParams; after
	 * setSearchParams replaces it, later footer clicks write into the new map.
	 */
	protected Map<String, String> searchParams = new HashMap<String, String>();
	/**
	 * Root of the inflated search form; ViewUtil reads and clears field values from it.
	 */
	protected ViewGroup searchView;

	private CommonTitleView titleView;
	private ExpandSelectText type,urgencyDegrees,happenTimeStart,happenTimeEnd;


	private Fragment listFragment;

	@Override
	protected int getMainContentViewId() {
		return R.layout.activity_demand_history;
	}

	@Override
	protected void initComponents() {
		titleView = (CommonTitleView) findViewById(R.id.titleView);
		titleView.setTitleText("需求查询");
		titleView.setRightButtonVisibility(View.VISIBLE);
		titleView.setRightButtonImage(R.drawable.head_search_btn);
		titleView.setRightButtonOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View view) {
				slidingMenu.showSecondaryMenu(); //显示右边的滑动菜单
			}
		});

		// The list fragment is declared in the layout; initData and the search button cast it to
		// FragmentBaseList.
		listFragment = getSupportFragmentManager().findFragmentById(R.id.fragment);
		//实例化滑动页面
		slidingMenu = new FrameSildingMenu(this).setRightSildingMenu(new BaseSearchView(this) {

			@Override
			protected void initSearchView(View accessSearchViewLayout) {

				// Fields are found by tag in the inflated form, so these tags must match the ones
				// in demand_search_view.
				type = (ExpandSelectText) accessSearchViewLayout.findViewWithTag("type");

				urgencyDegrees = (ExpandSelectText) accessSearchViewLayout.findViewWithTag("urgencyDegrees");


				happenTimeStart = (ExpandSelectText) accessSearchViewLayout.findViewWithTag("happenTimeStart");
				happenTimeStart.setRightImage(R.drawable.demand_canlendar_icon);
				happenTimeEnd = (ExpandSelectText) accessSearchViewLayout.findViewWithTag("happenTimeEnd");
				happenTimeEnd.setRightImage(R.drawable.demand_canlendar_icon);
			}

			@Override
			protected int getSearchContentViewId() {
				return R.layout.demand_search_view;
			}

		});
	}

	/**
	 * Needs type set by initSearchView, so call it only after initComponents.
	 */
	public void setType(List<WidgetItem> typeList){
		type.setSpinnerItem(typeList);
	}

	public void setUrgencyDegrees(List<WidgetItem> list){
		urgencyDegrees.setSpinnerItem(list);
	}

	/**
	 * The first load uses the "history" mode with false; the search button reloads with true.
	 */
	@Override
	protected void initData() {
		((FragmentBaseList) listFragment).setData("history",false);
	}

	public Map<String, String> getSearchParams() {
		return searchParams;
	}

	public void setSearchParams(Map<String, String> searchParams) {
		this.searchParams = searchParams;
	}


	public abstract class BaseSearchView extends SlideSearchView {

		public BaseSearchView(Context context) {
			super(context);
			// initView runs inside the constructor, so the overrides it calls must not rely on the
			// subclass's own fields; the overrides here only touch the outer activity's fields.
			initView(context);
		}

		public void initView(Context context) {
			// An id of 0 means no form is inflated, but the title and footer listeners are still
			// wired.
			if (getSearchContentViewId() != 0) {
				searchView = (ViewGroup) LayoutInflater.from(
						context).inflate(getSearchContentViewId(), null);
				searchContent.addView(searchView);
				initSearchView(searchView);
			}
			searchTitle.setLeftButtonOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					slidingMenu.toggle();
				}
			});

			searchTitle.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					slidingMenu.toggle();
				}
			});

			searchFooter.setLeftButtonOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					// Reset clears the map and the fields, then refills the map from the cleared
					// fields so it matches the empty form; the panel stays open and the list is
					// not reloaded.
					searchParams.clear();
					ViewUtil.clearValue(searchView);

					searchParams.putAll(ViewUtil.getValue(searchView));
				}
			});
			searchFooter.setRightButtonOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Rebuilds the map from the current field values before closing the panel and
					// reloading the list.
					searchParams.clear();
					searchParams.putAll(ViewUtil.getValue(searchView));
					slidingMenu.toggle();
					((FragmentBaseList) listFragment).setData("history",true);
				}
			});
		}

		protected abstract void initSearchView(View accessSearchViewLayout);

		/**
		 * 获取搜索区域的view id
		 */
		protected abstract int getSearchContentViewId();
	}

	@Override
	public void finish() {
		super.finish();
		// Plays the exit animation after the activity is finished.
		MenuTools.exitActivityWithAnim(this);
	}
}
