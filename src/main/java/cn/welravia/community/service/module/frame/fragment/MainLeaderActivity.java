/*
 * Hosts a two-page dashboard: a ViewPager holding a FragmentGlobal page and a FragmentImportant
 * page, with two text tabs above it. Tab clicks only move the pager through changeView, and the
 * tabs are repainted only from the pager's page-change listener, so the highlight follows the
 * pager's state. The activity also serves as the global page's OnChangeConditions and
 * OnLoadSuccess callbacks: changed conditions are passed to the important page, and a successful
 * load starts org setup before the global page loads its org-dependent data. A back press asks for
 * confirmation, then plays a shutdown animation and ends the process.
 */
package cn.welravia.community.service.module.frame.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.dialog.AlertDialogUtils;
import cn.welravia.community.service.common.dialog.TipsToast;
import cn.welravia.community.service.common.title.CommonTitleView;
import cn.welravia.community.service.module.poorvillage.adapter.MyPagerAdapter;
import cn.welravia.community.service.tools.UserOrgTools;
import cn.welravia.wisdom.base.activity.BaseFragmentActivity;
import cn.welravia.wisdom.base.animation.TVOffAnimation;
import cn.welravia.xm.stat.utils.FFcsStat;

import java.util.ArrayList;
import java.util.List;

public class MainLeaderActivity extends BaseFragmentActivity implements View.OnClickListener,FragmentGlobal.OnChangeConditions,FragmentGlobal.OnLoadSuccess
{
	/**
	 * 标题
	 */
	private CommonTitleView titleView;
	/**
	 * view
	 */
	private ViewGroup mainView;
	
	int screenWidth;
	
	private TextView globalSituation;
	private TextView impSituation;
	private List<Fragment> fgs = null;
	private MyPagerAdapter adapter;
	/**
	 * Index of the page whose tab is painted as selected; -1 matches no page, so the first
	 * selection of any page, including 0, passes the check in onPageSelected.
	 */
	int currenttab = -1;
	private ViewPager mViewPager;
	
	private FragmentGlobal fragmentGlobal;
	private FragmentImportant fragmentImport;
	
	@Override
	protected void initComponents() {
		titleView = (CommonTitleView) this.findViewById(R.id.titleView);
		titleView.setTitleText("扶贫看板");   
		titleView.setLeftButtonImage(R.drawable.leader_menu);
		titleView.setLeftButtonOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The left title button opens the menu screen as a new activity; this screen stays
				// underneath it.
				Intent intent = new Intent(MainLeaderActivity.this.mContext, MainMenuMoreActivity.class);
				MainLeaderActivity.this.mContext.startActivity(intent);
			}
		});
		titleView.setRightButtonVisibility(View.VISIBLE);
		titleView.setRightButtonImage(R.drawable.leader_msg);
		titleView.setRightButtonOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TipsToast.makeTips(mContext, "暂无待办");
			}
		});
		
		mainView = (ViewGroup) this.findViewById(R.id.mainView);
		globalSituation = (TextView) this.findViewById(R.id.globalSituation);
		globalSituation.setOnClickListener(this);
		impSituation = (TextView) this.findViewById(R.id.impSituation);
		impSituation.setOnClickListener(this);
		
		// The order in fgs fixes the page indices used elsewhere: 0 is the global page and 1 the
		// important page, matching onClick and setSelected.
		fgs = new ArrayList<Fragment>();
		fragmentGlobal = new FragmentGlobal();
		fragmentImport = new FragmentImportant();
		
		fgs.add(fragmentGlobal);
		fgs.add(fragmentImport);
		
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		adapter = new MyPagerAdapter(getSupportFragmentManager(), fgs);
		// With only two pages, a limit of 2 keeps the page that is not shown from being torn down
		// when the user switches tabs.
		mViewPager.setOffscreenPageLimit(2);
		mViewPager.setAdapter(adapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position)
			{
				// Selecting the page that is already current does nothing, so tabs are repainted
				// only on a real change.
				if(position!=currenttab){
					currenttab = position;
					imageMove(position);
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
			
			@Override
			public void onPageScrollStateChanged(int state) { }
		});
	}
	
	/**
	 * Resets both tabs first and then highlights the target; without the reset the previously
	 * selected tab would stay red.
	 */
	private void imageMove(int moveToTab) {
		clearSeleted();
		setSelected(moveToTab);
	}
	
	private void clearSeleted(){
		globalSituation.setTextColor(mContext.getResources().getColor(R.color.color_333333));
		globalSituation.setBackgroundColor(mContext.getResources().getColor(R.color.white));
		impSituation.setTextColor(mContext.getResources().getColor(R.color.color_333333));
		impSituation.setBackgroundColor(mContext.getResources().getColor(R.color.white));
	}
	
	/**
	 * Only 0 and 1 are handled; any other position leaves both tabs in the unselected white style.
	 */
	private void setSelected(int position){
		if (position == 0)
		{
			globalSituation.setTextColor(mContext.getResources().getColor(R.color.white));
			globalSituation.setBackgroundColor(mContext.getResources().getColor(R.color.red));
		}
		else if(position==1)
		{
			impSituation.setTextColor(mContext.getResources().getColor(R.color.white));
			impSituation.setBackgroundColor(mContext.getResources().getColor(R.color.red));
		}
	}
	
	@Override
	protected void initData() { }
	
	@Override
	protected int getMainContentViewId()
	{
		return R.layout.main_leader_activity;
	}
	@Override
	public void onClick(View view)
	{
		if (view.getId() == R.id.globalSituation)
		{
			changeView(0);
		}
		else if (view.getId() == R.id.impSituation)
		{
			changeView(1);
		}
	}
	
	/**
	 * 界面切换
	 * 
	 * @param desTab
	 */
	private void changeView(int desTab)
	{
		// Jumps without a scroll animation; the tab colors are not set here but by the pager's
		// onPageSelected callback.
		mViewPager.setCurrentItem(desTab,false);
	}

	/**
	 * Passes the global page's new org code, grid level and poor-household filter straight to the
	 * important page; fragmentImport is created in initComponents, so this relies on that having
	 * run.
	 */
	@Override
	public void onChange(String infoOrgCode,String gridLevel,String poorHold)
	{
		fragmentImport.reloadDatas(infoOrgCode, gridLevel, poorHold);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		
		boolean returnValue = false;
		
		// When launched with key_from_main set to true, every key event, not only back, finishes
		// the activity before being passed on.
		if (getIntent().getBooleanExtra("key_from_main", false)) {
			finish();
			returnValue = super.dispatchKeyEvent(event);
		} else {
		        // Only the back key's down event asks for confirmation. That event is consumed here;
		        // all others are passed on to super.
		        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
		                
		                String title = getResources().getString(R.string.tips);
		                String strMsg = getResources().getString(R.string.are_you_sure_to_exit);

		                // Only the confirm button gets a listener: it records usage time, closes
		                // the dialog and starts the exit sequence.
		                AlertDialogUtils.showAlertDialog(mContext, title, strMsg, "确定", "取消", new AlertDialogUtils.AlertDialogListener() {
		                        @Override
		                        public void onClick(DialogInterface dialog, int which)
		                        {
		                                
		                                FFcsStat.uploadUserTime(mContext);
		                                dialog.dismiss();
		                                exitApp();
		                        }
		                },null);
		                return true;
		                
		        }
		        returnValue = super.dispatchKeyEvent(event);
		}
		
		return returnValue;
		
	}
	
	/**
	 * The process is not ended at once: a one-second TVOffAnimation runs on the root view, and the
	 * exit happens in onAnimationEnd.
	 */
	private void exitApp() {
		TVOffAnimation animation = new TVOffAnimation();
		
		animation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
                Intent exit = new Intent(Intent.ACTION_MAIN);
                exit.addCategory(Intent.CATEGORY_HOME);
                exit.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                
                //应用退出前,做一些处理
                MainLeaderActivity.this.onPause();
                
                // System.exit ends the whole process, not just this activity, so no further
                // lifecycle callbacks are relied on after it.
                System.exit(0);
			}
		});
		animation.setDuration(1000);
		
		mainView.startAnimation(animation);
	}

	/**
	 * Called once the global page reports a successful load; org data is set up first through
	 * UserOrgTools, and only on its success does the global page load its org-dependent data. On
	 * failure nothing more happens.
	 */
	@Override
	public void onSuccess()
	{
		UserOrgTools.getInstance().initUserOrg(mContext, new UserOrgTools.OnUserOrgSelect()
		{
			
			@Override
			public void onSuccess()
			{
				fragmentGlobal.initDataAfterOrg();
			}
			
			@Override
			public void onFail()
			{
			}
		});
	}
}
