/*
 * Shows a poor village's detail as tab pages: base info, growth, team, and a four-item list that
 * is dropped when Constant.APP_AREA is YANSHAN. initComponents builds the tabs, the indicator bar,
 * the fragment list, the pager and one shared request callback. initData needs both
 * "poorVillageId" and "regionCode" extras and fetches by village id. Picking a year in the title
 * dialog fetches again by region and year. Every response goes through the same callback, which
 * either shows the no-data text or pushes the data into each fragment by position and jumps to the
 * first tab.
 */
package cn.welravia.community.service.module.poorvillage.activity;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.bo.BaseVolleyBo;
import cn.welravia.community.service.common.bo.RequestParams;
import cn.welravia.community.service.common.dialog.AlertDialogUtils;
import cn.welravia.community.service.common.dialog.SelectDateYearDailog;
import cn.welravia.community.service.common.http.BaseRequestListener;
import cn.welravia.community.service.common.title.CommonTitleView;
import cn.welravia.community.service.common.title.RequestParamsUtil;
import cn.welravia.community.service.config.Constant;
import cn.welravia.community.service.config.ServiceUrlConfig;
import cn.welravia.community.service.module.poorvillage.adapter.MyPagerAdapter;
import cn.welravia.community.service.module.poorvillage.fragment.BaseInfoFragment;
import cn.welravia.community.service.module.poorvillage.fragment.FourFragment;
import cn.welravia.community.service.module.poorvillage.fragment.GrowFragment;
import cn.welravia.community.service.module.poorvillage.fragment.TeamFragment;
import cn.welravia.community.service.module.poorvillage.fragment.YsBaseInfoFragment;
import cn.welravia.community.service.utils.DateUtils;
import cn.welravia.community.service.utils.DensityUtil;
import cn.welravia.wisdom.base.activity.BaseFragmentActivity;
import cn.welravia.wisdom.base.bo.BaseCommonResult;
import cn.welravia.wisdom.base.tools.JsonUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 
 * 贫困村详情
 * 
 */
public class VillageDetailActivity extends BaseFragmentActivity implements OnClickListener{

	private CommonTitleView titleView;
	
	private TextView baseInfo;
	private TextView grow;
	private TextView team;
	private TextView four;

	private ViewPager mViewPager;
	private ImageView overTab;
	private LinearLayout topTab;

	private TextView noData;

	/**
	 * Width in pixels used both for the indicator width and for its animation offsets.
	 */
	int screenWidth;

	private List<Fragment> fgs = null;

	/**
	 * Index of the tab the indicator is on; it starts at -1 so that the first page selection is
	 * always treated as a change.
	 */
	int currenttab = -1;

	private MyPagerAdapter adapter;

	private String poorVillageId;
	private String regionCode;
	private String recYear;

	public String getPoorVillageId() {
		return poorVillageId;
	}

	public void setPoorVillageId(String poorVillageId) {
		this.poorVillageId = poorVillageId;
	}

	public String getRegionCode() {
		return regionCode;
	}

	public void setRegionCode(String regionCode) {
		this.regionCode = regionCode;
	}

	public String getRecYear() {
		return recYear;
	}

	public void setRecYear(String recYear) {
		this.recYear = recYear;
	}
	
	/**
	 * Reused for each request; getDetail clears it first.
	 */
	private Map<String, String> searchParams = new HashMap<String, String>();

	private BaseVolleyBo baseVolleyBo;

	private BaseRequestListener callBack;
	
	private SelectDateYearDailog yearDialog;

	@Override
	protected int getMainContentViewId() {
		return R.layout.village_detail_acitivity;
	}

	/**
	 * Number of visible tabs. It drives the indicator width and the pager's offscreen limit, and
	 * becomes 3 when the four tab is hidden.
	 */
	private int tabCount = 4; 
	
	@Override
	protected void initComponents() {

		titleView = (CommonTitleView) findViewById(R.id.titleView);

		titleView.setTitleText("贫困村详情");

		titleView.setRightTxtVisibility(View.VISIBLE);
		
		noData = (TextView) findViewById(R.id.noData);
		
		topTab = (LinearLayout) findViewById(R.id.topTab);

		baseVolleyBo = new BaseVolleyBo(mContext);

		baseInfo = (TextView) findViewById(R.id.baseInfo);
		baseInfo.setOnClickListener(this);
		
		grow = (TextView) findViewById(R.id.grow);
		grow.setOnClickListener(this);
		
		team = (TextView) findViewById(R.id.team);
		team.setOnClickListener(this);
		
		four = (TextView) findViewById(R.id.four);
		four.setOnClickListener(this);
		
		// Hiding the view also keeps onClick from ever asking for page 3, which does not exist in
		// this area.
		if(Constant.APP_AREA == Constant.Area.YANSHAN){
			tabCount = 3;
			four.setVisibility(View.GONE);
		}
		
		// The year starts as the current calendar year and is shown in the title's right text
		// straight away.
		recYear = DateUtils.formatDate(new Date(), "yyyy");
		
		setYearData(recYear);

		
		titleView.setRightTxtOnClickListen(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// The dialog is built once and kept, so it is seeded with the recYear that was
				// current when it was first opened.
				if(yearDialog == null){
					yearDialog = new SelectDateYearDailog(mContext,recYear,new SelectDateYearDailog.OnSaveClick(){
						@Override
						public void onSave(String value) {
							// The chosen year is stored and shown before the request is sent,
							// because getDetail(true) reads the recYear field.
							recYear = value;
							setYearData(recYear);
							getDetail(true);
						}
					}, new SelectDateYearDailog.OnClearClick(){
						@Override
						public void onClear(String value) {
						}
					});
				}
				AlertDialogUtils.showDialog(mContext,yearDialog);
			}
		});
		
		
		// 获取屏幕宽度
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;

		overTab = (ImageView) findViewById(R.id.overTab);
		
		int height = DensityUtil.dip2px(mContext, 1);
		LayoutParams imageParams = (LayoutParams) overTab.getLayoutParams();
		imageParams.height = height;
		// Example: on a 1080 px screen, 4 tabs give a 270 px bar and 3 tabs give a 360 px bar.
		imageParams.width = screenWidth / tabCount;
		overTab.setLayoutParams(imageParams);
		
		// Marks the first tab red before the pager exists, so the page opens with tab 0
		// highlighted.
		setSelected(0);

		// The order added here must match the casts in the callback: index 0 is base info, 1 is
		// growth, 2 is team, and 3 is four, which exists only outside YANSHAN.
		fgs = new ArrayList<Fragment>();

		if(Constant.APP_AREA == Constant.Area.YANSHAN){
			fgs.add(new YsBaseInfoFragment());
		} else {
			fgs.add(new BaseInfoFragment());
		}
		fgs.add(new GrowFragment());
		fgs.add(new TeamFragment());
		if(Constant.APP_AREA != Constant.Area.YANSHAN){
			fgs.add(new FourFragment());
		}

		mViewPager = (ViewPager) findViewById(R.id.viewpager);

		adapter = new MyPagerAdapter(getSupportFragmentManager(), fgs);

		// The limit equals the tab count, so the pager is allowed to keep every page alive rather
		// than rebuilding distant ones.
		mViewPager.setOffscreenPageLimit(tabCount);
		mViewPager.setAdapter(adapter);
		mViewPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (position != currenttab) {
					currenttab = position;
					imageMove(position);
				}

			}
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}
			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		// One listener serves both the first fetch and each year change.
		callBack = new BaseRequestListener(mContext) {
			@Override
			protected void onSuccess(String json) {
				try {
					// 解析json
					BaseCommonResult result = JsonUtil
							.getBaseCommonResult(json);

					JSONObject poorVillage = result.getData().getJSONObject(
							"poorVillage");

					// An empty "poorVillageId" in the response means no record, for example for a
					// year with no data. The id field is then blanked and only the no-data text
					// stays visible.
					if ("".equals(JsonUtil.getValue(poorVillage,
							"poorVillageId"))) {// 无数据
						poorVillageId = "";
						
						noData.setVisibility(View.VISIBLE);
						topTab.setVisibility(View.GONE);
						mViewPager.setVisibility(View.GONE);
						

					} else {
						noData.setVisibility(View.GONE);
						topTab.setVisibility(View.VISIBLE);
						mViewPager.setVisibility(View.VISIBLE);
						
						// The id from the response replaces the one from the intent, so the team
						// fragment gets the id that matches the shown year.
						poorVillageId = JsonUtil.getValue(poorVillage,
								"poorVillageId");

						if(Constant.APP_AREA == Constant.Area.YANSHAN){
						
							((YsBaseInfoFragment) adapter.getItem(0)).setData(result
									.getData());
							
						} else {
							((BaseInfoFragment) adapter.getItem(0)).setData(result
									.getData());
						}
						
						((GrowFragment) adapter.getItem(1)).setData(result
								.getData());
						((TeamFragment) adapter.getItem(2)).setData(poorVillageId);
						// Outside YANSHAN the four-item tab is keyed by region code rather than by
						// village id.
						if(Constant.APP_AREA != Constant.Area.YANSHAN){
							((FourFragment) adapter.getItem(3)).setData(regionCode);
						}

						// Switching without animation returns the view to the base info page after
						// each successful load, including after a year change.
						changeView(0);

					}
				} catch (Exception e) {
					// A parse failure or a wrong cast is only printed, so the views keep their
					// state from before the response.
					e.printStackTrace();
				}
			}
		};

	}

	/**
	 * A null year leaves the title text unchanged.
	 */
	private void setYearData(String recYear){
		
		if(recYear != null){
			// The arrow icon is embedded as an img tag whose src is the drawable's integer
			// resource id written as decimal text, followed by a trailing space.
			String htmlStr = recYear  + "<img src='" + R.drawable.icon_xiala + "'/>"+" ";
			
			Html.ImageGetter imgGetter = new Html.ImageGetter() {
	            @Override
	            public Drawable getDrawable(String source) {
	                // Turns the src text back into the resource id and loads that drawable. The
	                // bounds must be set to the intrinsic size, or the image has no size and is
	                // not drawn.
	                int id = Integer.parseInt(source);
	                Drawable d = getResources().getDrawable(id);
	                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
	                return d;
	            }
	        };
	        Spanned spanned = Html.fromHtml(htmlStr, imgGetter, null);
	        
	        titleView.setRightTxtText(spanned);
		}
		
	}
	
	@Override
	protected void initData() {

		// 获取页面传递过来的参数
		if (getIntent().getStringExtra("poorVillageId") != null
				&& getIntent().getStringExtra("regionCode") != null) {
			poorVillageId = getIntent().getStringExtra("poorVillageId");
			regionCode = getIntent().getStringExtra("regionCode");

			getDetail(false);
		}

	}

	/**
	 * With isYear true the query is regionCode plus recYear; otherwise it is only poorVillageId.
	 * Clearing first keeps a key from the earlier mode from being sent along.
	 */
	private void getDetail(boolean isYear) {
		
		searchParams.clear();
		
		if(isYear){
			searchParams.put("regionCode", regionCode);
			searchParams.put("recYear", recYear);
		} else {
			searchParams.put("poorVillageId", poorVillageId);
		}
		
		// 请求明细
		RequestParams params = RequestParamsUtil
				.getRequestParamsWithPubParams(mContext);
		
		params.putAll(searchParams);
		
		baseVolleyBo.sendRequest(ServiceUrlConfig.URL_VILLAGE_DETAIL, params,
				callBack);
		
	}

	private void imageMove(int moveToTab) {
		
		clearSeleted();
		setSelected(moveToTab);
		
		// Each tab's left edge is its index times the bar width. Example: with 4 tabs on 1080 px,
		// moving to tab 2 targets 2 × 270 = 540 px.
		int startPosition = currenttab * (screenWidth / tabCount);
		int movetoPosition = moveToTab * (screenWidth / tabCount);

		// 将动画图片滚动到下一个item
		TranslateAnimation translateAnimation = new TranslateAnimation(
				startPosition, movetoPosition, 0, 0);
		// Without fill-after, the bar would jump back to its layout position when the 200 ms
		// animation ends.
		translateAnimation.setFillAfter(true); // True:图片移动后停留在该位置
		translateAnimation.setDuration(200);
		overTab.startAnimation(translateAnimation);
	}

	private void changeView(int desTab) {
		// false 表示切换时没有动画
		mViewPager.setCurrentItem(desTab, false);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.baseInfo) {
			changeView(0);
		} else if (v.getId() == R.id.grow) {
			changeView(1);
		} else if (v.getId() == R.id.team) {
			changeView(2);
		} else if (v.getId() == R.id.four) {
			changeView(3);
		}
	}

	private void clearSeleted() {
		

		baseInfo.setTextColor(Color.BLACK);
		
		grow.setTextColor(Color.BLACK);
		
		team.setTextColor(Color.BLACK);
		
		four.setTextColor(Color.BLACK);
	}

	
	/**
	 * Any position outside 0–3 colours nothing.
	 */
	private void setSelected(int position) {
		if(position == 0){
			baseInfo.setTextColor(Color.RED);
		} else if(position == 1){
			grow.setTextColor(Color.RED);
		} else if(position == 2){
			team.setTextColor(Color.RED);
		} else if(position == 3){
			four.setTextColor(Color.RED);
		}
	}
}
