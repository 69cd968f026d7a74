package cn.welravia.community.service.module.demand.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.bo.BaseVolleyBo;
import cn.welravia.community.service.common.bo.RequestParams;
import cn.welravia.community.service.common.http.BaseRequestListener;
import cn.welravia.community.service.common.title.CommonTitleView;
import cn.welravia.community.service.common.title.RequestParamsUtil;
import cn.welravia.community.service.config.ServiceUrlConfig;
import cn.welravia.community.service.module.demand.fragment.FragmentDetail;
import cn.welravia.community.service.module.demand.fragment.FragmentRecord;
import cn.welravia.community.service.module.poorvillage.adapter.MyPagerAdapter;
import cn.welravia.community.service.utils.DensityUtil;
import cn.welravia.wisdom.base.activity.BaseFragmentActivity;
import cn.welravia.wisdom.base.tools.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 需求处理页
 */
public class DemandHandleActivity extends BaseFragmentActivity implements OnClickListener{

	/**
	 * Holds the three ids for the handle-init request; later puts with the same keys overwrite the
	 * earlier values.
	 */
	private Map<String,String> initParams = new HashMap<String,String>();

	private MyPagerAdapter adapter;
	private List<Fragment> fgs = null;
	// ViewPager,也是整个界面
	private ViewPager mViewPager;
	private LinearLayout btnLayout;
	// 两个标签
	private TextView detailTab,recordTab;
	// 滑动条的图片
	private ImageView overTab;
	/**
	 * Set true the first time the matching page is selected; see getDataByTab.
	 */
	private boolean oneFlag;
	private boolean twoFlag;
	/**
	 * -1 means the listener has handled no page yet, so the first onPageSelected for any position
	 * passes its check.
	 */
	int currenttab = -1;
	// screenWidth 屏幕宽度
	int screenWidth;

	private BaseVolleyBo baseVolleyBo;
	private Button submit,back;

	/**
	 * defaultDetail keeps the raw JSON from getEventDetail for the draft edit button; it stays
	 * null until that response arrives.
	 */
	private String instanceId,workFlowId,eventId,eventType,defaultDetail;
	private CommonTitleView titleBar;
	private String handleDetail;

	@Override
	protected int getMainContentViewId() {
		return R.layout.activity_demand_handle;
	}

	@Override
	protected void initComponents() {
		titleBar = (CommonTitleView) findViewById(R.id.titlebar);
		titleBar.setTitleText("需求办理");


		// 屏幕的宽度
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		// 下划线部分
		overTab = (ImageView) findViewById(R.id.overTab);

		// The underline is 2dp tall and half the screen wide, one slot per tab; on a 1080 px
		// screen it is 540 px wide.
		int height = DensityUtil.dip2px(mContext, 2); 
		LayoutParams imageParams = (LayoutParams) overTab.getLayoutParams();
		imageParams.height = height; 
		imageParams.width = screenWidth / 2; 

		overTab.setLayoutParams(imageParams);

		detailTab = (TextView) findViewById(R.id.detailTab);
		detailTab.setOnClickListener(this);
		recordTab = (TextView) findViewById(R.id.recordTab);
		recordTab.setOnClickListener(this);

		// viewpager
		fgs = new ArrayList<Fragment>();
		fgs.add(new FragmentDetail());
		fgs.add(new FragmentRecord());
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		adapter = new MyPagerAdapter(getSupportFragmentManager(),fgs);

		// A limit of 4 is above the two pages, so both fragments stay attached whichever page is
		// shown.
		mViewPager.setOffscreenPageLimit(4);
		mViewPager.setAdapter(adapter);
		mViewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Skips repeat events for the page already handled, so the underline and button
				// bar only change when the page really changes.
				if (position != currenttab) {
					currenttab = position;
					imageMove(position);
					getDataByTab(currenttab);
				}
			}

			@Override
			public void onPageScrolled(int position, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		// Only colours the detail tab red; it does not move the underline or change currenttab.
		setSelected(0);

		submit = (Button) findViewById(R.id.submit);
		submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Position 0 is the FragmentDetail added first to fgs; the cast depends on that
				// order.
				FragmentDetail fg = (FragmentDetail) adapter.getItem(0);
				fg.handleSubmit();
			}
		});
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				FragmentDetail fg = (FragmentDetail) adapter.getItem(0);
				fg.backSubmit();
			}
		});
		btnLayout = (LinearLayout) findViewById(R.id.btnLayout);

		baseVolleyBo = new BaseVolleyBo(mContext);
	}

	@Override
	protected void initData() {
		if(getIntent().getStringExtra("handle") != null){
			handleDetail = getIntent().getStringExtra("handle");

			// Posted to the title bar's queue so the fragment receives the data after initData
			// returns rather than during it.
			titleBar.post(new Runnable() {
				@Override
				public void run() {
					FragmentDetail fg = (FragmentDetail) adapter.getItem(0);
					fg.setData(handleDetail,"handle");

					fg.setHandleData(handleDetail);
				}
			});

			try {
				// The JSON is parsed only to pull data.instanceId for the record request; without
				// a "data" object no record is fetched, and parse errors are printed and ignored.
				JSONObject json = new JSONObject(handleDetail);
				if(!json.isNull("data")){
					JSONObject object = json.getJSONObject("data");
					if(!object.isNull("instanceId")){
						instanceId = JsonUtil.getValue(object, "instanceId");
					}
					getEventRecord();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			// All three ids are required. eventType may still be null or some other value, and
			// then no branch below matches and nothing is loaded.
			if(getIntent().getStringExtra("instanceId") != null && getIntent().getStringExtra("workFlowId") != null && getIntent().getStringExtra("eventId") != null){
				instanceId = getIntent().getStringExtra("instanceId");
				workFlowId = getIntent().getStringExtra("workFlowId");
				eventId = getIntent().getStringExtra("eventId");
				eventType = getIntent().getStringExtra("eventType");

				if("todo".equals(eventType)){
					handleEvent();
					getEventRecord();

					titleBar.setRightButtonVisibility(View.GONE);
				}else if("draft".equals(eventType)){
					btnLayout.setVisibility(View.GONE);
					titleBar.setRightButtonVisibility(View.VISIBLE);
					titleBar.setTitleText("需求详情");
					titleBar.setRightButtonImage(R.drawable.head_edit_btn);
					titleBar.setRightButtonOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext,DemandSendActivity.class);
							intent.putExtra("detail", defaultDetail);
							startActivity(intent);

							finish();
						}
					});

					getEventDetail(eventType);

					titleBar.post(new Runnable() {
						@Override
						public void run() {
							FragmentDetail fg = (FragmentDetail) adapter.getItem(0);
							fg.setHandleLayoutVisible(View.GONE);
						}
					});
				}else if("done".equals(eventType)){
					getEventDetail(eventType);
					getEventRecord();
					titleBar.setRightButtonVisibility(View.GONE);
					titleBar.setTitleText("需求详情");
					btnLayout.setVisibility(View.GONE);

					titleBar.post(new Runnable() {
						@Override
						public void run() {
							FragmentDetail fg = (FragmentDetail) adapter.getItem(0);
							fg.setHandleLayoutVisible(View.GONE);
						}
					});
				}else if("roleAttention".equals(eventType) || "history".equals(eventType)){
					getEventDetail(eventType);
					getEventRecord();
					titleBar.setRightButtonVisibility(View.GONE);
					titleBar.setTitleText("需求详情");
					btnLayout.setVisibility(View.GONE);

					titleBar.post(new Runnable() {
						@Override
						public void run() {
							FragmentDetail fg = (FragmentDetail) adapter.getItem(0);
							fg.setHandleLayoutVisible(View.GONE);
						}
					});
				}

			}
		}
	}

	/**
	 * Sends eventId, instanceId and the mode type. On success it stores the JSON in defaultDetail
	 * and passes it to the detail fragment, with the type telling the fragment which mode it is
	 * in.
	 */
	private void getEventDetail(final String type){
		RequestParams  params = RequestParamsUtil.getRequestParamsWithPubParams(mContext);
		params.put("eventId",eventId);
		params.put("instanceId",instanceId);
		params.put("eventType", type);
		baseVolleyBo.sendRequest(ServiceUrlConfig.URL_ENENT_DETAIL, params,new BaseRequestListener(mContext) {
			@Override
			protected void onSuccess(String json) {
				defaultDetail = json;

				FragmentDetail fg = (FragmentDetail) adapter.getItem(0);
				fg.setData(json,type);
			}
		});
	}

	private void handleEvent() {
		initParams.put("instanceId", instanceId);
		initParams.put("workFlowId", workFlowId);
		initParams.put("eventId", eventId);

		RequestParams  params = RequestParamsUtil.getRequestParamsWithPubParams(mContext);
		params.putAll(initParams);
		baseVolleyBo.sendRequest(ServiceUrlConfig.URL_DEMAND_HANDLE_INIT, params,new BaseRequestListener(mContext) {
			@Override
			protected void onSuccess(String json) {
				FragmentDetail fg = (FragmentDetail) adapter.getItem(0);
				fg.setData(json,"todo");

				fg.setHandleData(json);
				setBtnVisible(json);
			}
		});
	}

	/**
	 * Sends only instanceId; the response goes to the record fragment at position 1.
	 */
	private void getEventRecord(){
		RequestParams params = RequestParamsUtil.getRequestParamsWithPubParams(mContext);
		params.put("instanceId", instanceId);
		baseVolleyBo.sendRequest(ServiceUrlConfig.URL_ENENT_FLOW_RECORD_DETAIL, params,new BaseRequestListener(mContext) {
			@Override
			protected void onSuccess(String json) {
				FragmentRecord fg = (FragmentRecord) adapter.getItem(1);
				fg.setRecord(json);
			}
		});
	}

	/**
	 * More than one operation shows both submit and back; exactly one or zero shows submit only.
	 * For example, operateLists of length 2 shows both, and length 1 hides back. If operateLists
	 * is missing, the buttons are left as they are; a missing "data" object throws and is printed.
	 */
	private void setBtnVisible(String json){
		try {
			JSONObject object = new JSONObject(json);
			JSONObject data = object.getJSONObject("data");
			if(!data.isNull("operateLists")){
				JSONArray array = data.getJSONArray("operateLists");
				if(array.length() > 1){
					submit.setVisibility(View.VISIBLE);
					back.setVisibility(View.VISIBLE);
				}else{
					submit.setVisibility(View.VISIBLE);
					back.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * A tab tap jumps without scrolling; the resulting onPageSelected then moves the underline and
	 * updates the button bar.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.detailTab) {
			changeView(0);
		} else if (v.getId() == R.id.recordTab) {
			changeView(1);
		}
	}

	private void changeView(int desTab) {

		// 切换页面
		mViewPager.setCurrentItem(desTab, false);
	}

	/**
	 * 清除Tab选中颜色
	 */
	private void clearSeleted(){
		detailTab.setTextColor(Color.parseColor("#333333"));
		recordTab.setTextColor(Color.parseColor("#333333"));
	}
	/**
	 * Only sets the given tab red, so callers clear both colours first; positions other than 0 and
	 * 1 colour nothing.
	 */
	private void setSelected(int position){
		if(position == 0){
			detailTab.setTextColor(Color.parseColor("#fd2f25"));
		}else if(position == 1){
			recordTab.setTextColor(Color.parseColor("#fd2f25"));
		}
	}
	/**
	 * 选中tab改变文字颜色及滑动条滑动
	 */
	private void imageMove(int desTab) {
		clearSeleted();
		setSelected(desTab);

		// 动画
		int one = currenttab * (screenWidth / 2);
		int two = desTab * (screenWidth / 2);
		TranslateAnimation translateAnimation = new TranslateAnimation(one, two, 0, 0);
		// 动画完成后，停止在最后一帧
		translateAnimation.setFillAfter(true);
		// Fill-after keeps the underline drawn at its end offset, because a TranslateAnimation
		// does not move the view's layout position.
		translateAnimation.setDuration(200);
		overTab.startAnimation(translateAnimation);
	}

	/**
	 * 根据当前Tab设置按钮栏的显示
	 */
	private void getDataByTab(int num) {
		if (num == 0) {
			if (!oneFlag) {
				oneFlag = true;
			}
			if("todo".equals(eventType)){
				btnLayout.setVisibility(View.VISIBLE);
			}
		} else if (num == 1) {
			if (!twoFlag) {
				twoFlag = true;
			}
			if("todo".equals(eventType)){
				btnLayout.setVisibility(View.GONE);
			}
		}
	}
}
