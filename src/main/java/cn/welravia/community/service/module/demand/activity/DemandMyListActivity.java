package cn.welravia.community.service.module.demand.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.sliding.FrameSildingMenu;
import cn.welravia.community.service.common.sliding.SlideSearchView;
import cn.welravia.community.service.common.title.CommonTitleView;
import cn.welravia.community.service.common.widget.ExpandSelectText;
import cn.welravia.community.service.common.widget.WidgetItem;
import cn.welravia.community.service.module.demand.fragment.FragmentBaseList;
import cn.welravia.community.service.module.poorvillage.adapter.MyPagerAdapter;
import cn.welravia.community.service.utils.DataMgr;
import cn.welravia.community.service.utils.DensityUtil;
import cn.welravia.community.service.utils.ViewUtil;
import cn.welravia.wisdom.base.activity.BaseFragmentActivity;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的需求
 */
public class DemandMyListActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private ViewPager mViewPager;
	private MyPagerAdapter adapter;

	private List<Fragment> fgs = null;

	private CommonTitleView titleView;
	private TextView todoEvent, doneEvent, createEvent, draftEvent, todoTotal;

	/**
	 * Index of the tab the pager currently shows, shared by the page listener, imageMove and the
	 * search confirm button.
	 */
	int currenttab = 0;

	private ImageView overTab;
	int screenWidth;

	protected ViewGroup searchView;
	protected SlidingMenu slidingMenu;
	/**
	 * The search buttons read this field each time they are clicked, so a map passed to
	 * setSearchParams is used from then on.
	 */
	protected Map<String, String> searchParams = new HashMap<String, String>();

	private ExpandSelectText type;
	private ExpandSelectText urgencyDegrees;
	private ExpandSelectText happenTimeStart;
	private ExpandSelectText happenTimeEnd;

	/**
	 * One flag per tab, in tab order, set once that tab's first load has been requested, so
	 * getDataByTab does not request it again.
	 */
	private boolean oneFlag;
	private boolean twoFlag;
	private boolean threeFlag;
	private boolean fourFlag;

	@Override
	public void onClick(View v) {
		// Each label only moves the pager; highlighting and loading happen in the page listener.
		if (R.id.todoEvent == v.getId()) {
			changeView(0);
		} else if (R.id.doneEvent == v.getId()) {
			changeView(1);
		} else if (R.id.createEvent == v.getId()) {
			changeView(2);
		} else if (R.id.draftEvent == v.getId()) {
			changeView(3);
		}
	}

	@Override
	protected void initComponents() {

		titleView = (CommonTitleView) findViewById(R.id.titleView);

		titleView.setTitleText("我的需求");
		titleView.setRightButtonVisibility(View.VISIBLE);
		titleView.setRightButtonImage(R.drawable.head_search_btn);
		titleView.setRightButtonOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				slidingMenu.showSecondaryMenu();
			}
		});

		// The search view's constructor wires listeners that use slidingMenu, but they read it
		// only when clicked, which is after this assignment completes.
		slidingMenu = new FrameSildingMenu(this).setRightSildingMenu(new BaseSearchView(this) {

					@Override
					protected int getSearchContentViewId() {
						return R.layout.demand_search_view;
					}

					@Override
					protected void initSearchView(View searchView) {
						// Views are found by tag, so the search layout must tag them with these
						// strings; these fields stay null until this runs.
						type = (ExpandSelectText) searchView.findViewWithTag("type");
						urgencyDegrees = (ExpandSelectText) searchView.findViewWithTag("urgencyDegrees");
						happenTimeStart = (ExpandSelectText) searchView.findViewWithTag("happenTimeStart");
						happenTimeStart.setRightImage(R.drawable.demand_canlendar_icon);
						happenTimeEnd = (ExpandSelectText) searchView.findViewWithTag("happenTimeEnd");
						happenTimeEnd.setRightImage(R.drawable.demand_canlendar_icon);
					}
				});

		// The underline is a quarter of the screen wide and 2dp tall, one slot per tab; on a
		// 1080px-wide screen each slot is 270px.
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		overTab = (ImageView) findViewById(R.id.overTab); // 动画图片
		int height = DensityUtil.dip2px(mContext, 2);
		LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) overTab.getLayoutParams();
		imageParams.height = height;
		imageParams.width = screenWidth / 4;
		overTab.setLayoutParams(imageParams);
		todoEvent = (TextView) findViewById(R.id.todoEvent);
		todoEvent.setOnClickListener(this);
		todoTotal = (TextView) findViewById(R.id.todoTotal);
		doneEvent = (TextView) findViewById(R.id.doneEvent);
		doneEvent.setOnClickListener(this);
		createEvent = (TextView) findViewById(R.id.createEvent);
		createEvent.setOnClickListener(this);
		draftEvent = (TextView) findViewById(R.id.draftEvent);
		draftEvent.setOnClickListener(this);

		fgs = new ArrayList<Fragment>();
		fgs.add(new FragmentBaseList());
		fgs.add(new FragmentBaseList());
		fgs.add(new FragmentBaseList());
		fgs.add(new FragmentBaseList());

		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		adapter = new MyPagerAdapter(getSupportFragmentManager(), fgs);
		// A limit of 4 covers all three other pages, so the pager keeps every fragment rather than
		// destroying pages while swiping.
		mViewPager.setOffscreenPageLimit(4);
		mViewPager.setAdapter(adapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int position) {
				// Selecting the page that is already current does nothing, so tab 0's first load
				// comes from initData, not from this listener.
				if (position != currenttab) {
					currenttab = position;
					imageMove(position);
					getDataByTab(position);
				}
			}
		});
		// The labels start in the default colour, so the first tab is highlighted without calling
		// clearSeleted first.
		setSelected(0);
	}

	@Override
	protected void initData() {
		// Posting to the title view runs the first tab's load on a later turn of the UI thread
		// instead of inline during setup.
		titleView.post(new Runnable() {
			public void run() {
				getDataByTab(0);
			}
		});
	}

	/**
	 * 按标签首次请求数据
	 */
	private void getDataByTab(int num) {
		// Any index outside 0 to 3 is ignored. The false argument marks a first load, while
		// searchDataByTab and onResume pass true.
		if (num == 0) {
			if (!oneFlag) {
				((FragmentBaseList) adapter.getItem(0)).setData("todo",false);
				oneFlag = true;
			}
		} else if (num == 1) {
			if (!twoFlag) {
				((FragmentBaseList) adapter.getItem(1)).setData("done",false);
				twoFlag = true;
			}
		} else if (num == 2) {
			if (!threeFlag) {
				((FragmentBaseList) adapter.getItem(2)).setData("roleAttention",false);
				threeFlag = true;
			}
		} else if (num == 3) {
			if (!fourFlag) {
				((FragmentBaseList) adapter.getItem(3)).setData("draft",false);
				fourFlag = true;
			}
		}

	}
	/**
	   * 请求查询数据
	   */
	  private void searchDataByTab(int num) {
	    // Unlike getDataByTab, this reloads on every call and leaves the flags alone.
	    if (num == 0) {
	        ((FragmentBaseList) adapter.getItem(0)).setData("todo",true);
	    } else if (num == 1) {
	        ((FragmentBaseList) adapter.getItem(1)).setData("done",true);
	    } else if (num == 2) {
	        ((FragmentBaseList) adapter.getItem(2)).setData("roleAttention",true);
	    } else if (num == 3) {
	        ((FragmentBaseList) adapter.getItem(3)).setData("draft",true);
	    }
	  }

	private void imageMove(int moveToTab) {
		clearSeleted();
		setSelected(moveToTab);

		int startPosition = currenttab * (screenWidth / 4);
		// Destination offset is tab index times slot width; moving to tab 2 on a 1080px screen
		// gives 2 × 270 = 540px.
		int movetoPosition = moveToTab * (screenWidth / 4);
		TranslateAnimation translateAnimation = new TranslateAnimation(startPosition, movetoPosition, 0, 0);
		// fillAfter keeps the underline at its end position once the 200 ms animation stops, since
		// the animation does not move the view's real layout.
		translateAnimation.setFillAfter(true);
		translateAnimation.setDuration(200);
		overTab.startAnimation(translateAnimation);
	}

	private void changeView(int desTab) {
		// Passing false jumps without a smooth scroll, but onPageSelected still fires for the new
		// page.
		mViewPager.setCurrentItem(desTab ,false);
	}

	/**
	 * Greys all four labels so that setSelected leaves exactly one highlighted.
	 */
	private void clearSeleted() {
		todoEvent.setTextColor(Color.parseColor("#333333"));
		doneEvent.setTextColor(Color.parseColor("#333333"));
		createEvent.setTextColor(Color.parseColor("#333333"));
		draftEvent.setTextColor(Color.parseColor("#333333"));
	}

	private void setSelected(int position) {
		// Indices outside 0 to 3 highlight nothing.
		if (position == 0) {
			todoEvent.setTextColor(Color.parseColor("#fd2f25"));
		} else if (position == 1) {
			doneEvent.setTextColor(Color.parseColor("#fd2f25"));
		} else if (position == 2) {
			createEvent.setTextColor(Color.parseColor("#fd2f25"));
		} else if (position == 3) {
			draftEvent.setTextColor(Color.parseColor("#fd2f25"));
		}
	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.demand_my_list_acitivity;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (DataMgr.getInstance().isRefreshList()) {
			((FragmentBaseList) adapter.getItem(0)).setData("todo",true);
			DataMgr.getInstance().setRefreshList(false);
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Called after super.finish so the exit uses push_up_out, with no animation for the screen
		// that appears (0).
		overridePendingTransition(0, R.anim.push_up_out);
	}
	
	@Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls see this one.
        setIntent(intent);
        // Any non-null toDraft value reloads the draft list without switching to its tab or
        // setting fourFlag.
        if(intent.getStringExtra("toDraft")!=null){
        	((FragmentBaseList) adapter.getItem(3)).setData("draft",false);
        }
    }

	public void setTodoTotal(String total) {
		todoTotal.setText(total);
	}

	/**
	 * Requires the search view to be built, because type is null until initSearchView runs.
	 */
	public void setType(List<WidgetItem> items) {
		type.setSpinnerItem(items);
	}

	public void setUrgencyDegrees(List<WidgetItem> items) {
		urgencyDegrees.setSpinnerItem(items);
	}

	/**
	 * Returns the live map, so changes by the caller affect the parameters the tabs are searched
	 * with.
	 */
	public Map<String, String> getSearchParams() {
		return searchParams;
	}

	public void setSearchParams(Map<String, String> searchParams) {
		this.searchParams = searchParams;
	}

	/**
	 * An inner class, so it reads and writes the activity's searchView, slidingMenu and
	 * searchParams. Its constructor calls initView, so subclass overrides of the two abstract
	 * methods run before any subclass field initializers.
	 */
	public abstract class BaseSearchView extends SlideSearchView {

		public BaseSearchView(Context context) {
			super(context);
			initView(context);
		}

		public void initView(Context context) {
			// A content id of 0 means no search form: nothing is inflated and initSearchView is
			// not called.
			if (getSearchContentViewId() != 0) {
				// Inflating with a null parent means the layout's root layout parameters are not
				// applied when it is added to searchContent.
				searchView = (ViewGroup) LayoutInflater.from(context).inflate(getSearchContentViewId(), null);
				searchContent.addView(searchView);
				initSearchView(searchView);
			}
			searchTitle.setLeftButtonOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					slidingMenu.toggle();
				}
			});
			searchTitle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					slidingMenu.toggle();
				}
			});
			searchFooter.setLeftButtonOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Reset clears the inputs and then refills the map from the cleared form. It
					// does not reload any list or close the panel.
					searchParams.clear();
					ViewUtil.clearValue(searchView);
					searchParams.putAll(ViewUtil.getValue(searchView));
				}
			});
			searchFooter.setRightButtonOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Confirm rebuilds the map from the current form values, closes the panel and
					// reloads only the tab being shown.
					searchParams.clear();
					searchParams.putAll(ViewUtil.getValue(searchView));
					slidingMenu.toggle();
					searchDataByTab(currenttab);
				}
			});
		}

		protected abstract int getSearchContentViewId();

		protected abstract void initSearchView(View searchView);
	}

}
