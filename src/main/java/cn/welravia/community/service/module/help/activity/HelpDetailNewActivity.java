/*
 * Shows the detail page of one poor household, identified by the registryId, rgPoorHoldId and
 * recYear intent extras, with a tab layout whose set and order depend on Constant.APP_AREA.
 * initComponents finds the views, builds the tabs and registers the click handlers. initData then
 * reads the extras and calls getDatas, which requests the household detail, chains initHelpRecord
 * for the help measures, and fills the tabs from the JSON replies. The household position is kept
 * as WGS84 strings in resMarkerX and resMarkerY, and the locate button, the map picker result and
 * the navigation handlers all read or write them, with dwMsg recording whether a point exists.
 * onResume reloads the detail or a web tab when a flag was set elsewhere, and finish cancels
 * pending location and network work.
 */
package cn.welravia.community.service.module.help.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.adapter.ListSimpleAdapter;
import cn.welravia.community.service.common.bo.BaseVolleyBo;
import cn.welravia.community.service.common.bo.RequestParams;
import cn.welravia.community.service.common.dialog.AlertDialogUtils;
import cn.welravia.community.service.common.dialog.AlertDialogUtils.AlertDialogListener;
import cn.welravia.community.service.common.dialog.TipsToast;
import cn.welravia.community.service.common.http.BaseRequestListener;
import cn.welravia.community.service.common.title.BaseToggleMenuView;
import cn.welravia.community.service.common.title.CommonTitleView;
import cn.welravia.community.service.common.title.ListCountView;
import cn.welravia.community.service.common.title.RequestParamsUtil;
import cn.welravia.community.service.common.widget.ExpandImageUpload;
import cn.welravia.community.service.common.widget.ExpandText;
import cn.welravia.community.service.common.widget.ListViewNoScroll;
import cn.welravia.community.service.common.widget.PullToRefreshListView;
import cn.welravia.community.service.common.widget.ScrollSwipeRefreshLayout;
import cn.welravia.community.service.config.Constant;
import cn.welravia.community.service.config.ServiceUrlConfig;
import cn.welravia.community.service.module.bndemo.activity.BNDemoGuideActivity;
import cn.welravia.community.service.module.frame.activity.BrowserActivity;
import cn.welravia.community.service.module.frame.brower.MainWebChromeClient;
import cn.welravia.community.service.module.frame.brower.MainWebViewClient;
import cn.welravia.community.service.module.help.adapter.HelpMgrAdapter;
import cn.welravia.community.service.module.interview.activity.InterviewDetailActivity;
import cn.welravia.community.service.module.interview.activity.InterviewListActivity;
import cn.welravia.community.service.module.poor.adapter.PoorListAdapter;
import cn.welravia.community.service.module.poordemand.activity.PoordemandListActivity;
import cn.welravia.community.service.tools.AddPublicParam;
import cn.welravia.community.service.utils.BaiduNaviUtill;
import cn.welravia.community.service.utils.DataMgr;
import cn.welravia.community.service.utils.DateUtils;
import cn.welravia.community.service.utils.FileUtil;
import cn.welravia.community.service.utils.FormUtils;
import cn.welravia.community.service.utils.StringUtil;
import cn.welravia.community.service.utils.ViewUtil;
import cn.welravia.community.service.utils.location.Gps;
import cn.welravia.community.service.utils.location.LocationPo;
import cn.welravia.community.service.utils.location.LocationUtils;
import cn.welravia.community.service.utils.location.LocationUtils.MyLocationListener;
import cn.welravia.community.service.utils.location.PositionUtil;
import cn.welravia.web.jsbridge.BridgeWebView;
import cn.welravia.web.jsbridge.DefaultHandler;
import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.bo.BaseCommonResult;
import cn.welravia.wisdom.base.tools.JsonUtil;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.baidu.navisdk.adapter.BaiduNaviManager.RoutePlanListener;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HelpDetailNewActivity extends BaseActivity {

	private ExpandText povertyLevelCN;
	private ExpandText overcomePovertyLimitTime;
	private ExpandText familyIncome;
	private ExpandText avgIncome;
	ExpandText hj_addr;
	
	ExpandText requirement;
	
	private ExpandText revisitDate;
	
	ExpandText lastYearPeopleNum;
	ExpandText nowYearPeopleNum;
	ExpandText peopleNum;
	
	private LinearLayout locationBtn;
	private LinearLayout naviBtn;
	private LinearLayout tellBtn;
	
	private CommonTitleView titlebar;
	
	private BaseVolleyBo baseVolleyBo;
	
	/**
	 * Label mixed into the locate prompt and toasts, and also state: while it equals "重新定位" the
	 * locate button skips the confirm dialog and opens the map picker at the stored point. It
	 * becomes "重新定位" when the detail reply carries resMarker or a save succeeds, and goes back to
	 * "定位" when the stored point fails to parse.
	 */
	private String dwMsg = "定位";
	
	//------------家庭成员
	private ListViewNoScroll hcyListView = null ;
	private TextView hcynodata = null ;
	private PoorListAdapter hcyAdapter = null;
	/**
	 * Rows of the family member list; each map carries ciRsId, registryId and recYear, which the
	 * TIANE item click handler reads back, plus the display keys for PoorListAdapter.
	 */
	private List<Map<String, Object>> hcyData = null ;
	
	/**
	 * Shared formatter for familyIncome in getDatas; grouping is switched off right before use, so
	 * 12345.5 prints as "12345.5" rather than "12,345.5".
	 */
	private NumberFormat nf = NumberFormat.getInstance();
	
	//--------------帮扶责任人
	private TextView noData3 = null;
	private ListViewNoScroll recordList3 = null;
	private HelpMgrAdapter listAdapter3 = null;
	/**
	 * Rows of the help person list, rebuilt on each detail reply. Both click handlers of
	 * listAdapter3 find their row through the view tag, which must hold the row index, and read
	 * the dutyMobile, visitTotal and helpDutyId keys.
	 */
	private List<Map<String, Object>> listData3 = new ArrayList<Map<String, Object>>();
	/**
	 * Raw helpList objects, cleared and refilled together with listData3 so that index i refers to
	 * the same person in both lists.
	 */
	private List<JSONObject> mgrDetails = new ArrayList<JSONObject>();
	
	//-------------帮扶措施
	private TextView noData4 = null;
	private ListViewNoScroll recordList4 = null;
	private ListSimpleAdapter listAdapter4 = null;
	private List<Map<String, Object>> listData4 = new ArrayList<Map<String, Object>>();
	
	private String registryId;
	private String rgPoorHoldId;
	/**
	 * Falls back to the current year in initData when the extra is missing; every request and
	 * built URL sends it.
	 */
	private String recYear;
	
	private String mSDCardPath = null;
	/**
	 * Stored household longitude as a WGS84 decimal string; resMarkerY holds the latitude. Both
	 * stay null until the detail reply has resMarker or a point is picked, and the map launchers
	 * convert them to BD09 or GCJ-02 before use.
	 */
	private String resMarkerX = null;
    private String resMarkerY = null;
    
    /**
     * One-element holder handed to BaiduNaviUtill.initNavi together with this activity. BaiduNavi
     * reads element 0 and refuses to navigate while it is false, and initNavi is the only code
     * given the array.
     */
    private Boolean[] hasInitSuccess = new Boolean[]{Boolean.valueOf(false)};
    private ExpandImageUpload popImage;
    
    /**
     * Set when showEditDialog opens the living-conditions page; onResume then reloads webView6
     * from szqkUrl6 and clears the flag. freshBfjl does the same for webView8 and bfjlUrl6 after
     * the help-record editor.
     */
    private boolean freshScsh = false;
    private boolean freshBfjl = false;
    
    /**
     * Built on demand by getSzqkUrl, getSzqkUrl6 and getBfjlUrl6 just before the matching tab
     * loads them, so each stays null until its tab has been opened once.
     */
    private String szqkUrl;	//受助情况
    private String szqkUrl6;	//受助情况
    private String bfjlUrl6;  //天峨扶贫帮扶记录
    
  //-----------走访记录
    private View listFooterView;
    /**
     * Paging of the visit-supervision list: pageNum is the 1-based page last requested, pageSize
     * the fixed page length, and totalSize the server total, which is -1 before any reply.
     */
    private int pageNum = 1;
    private int pageSize = 20;
    private int totalSize = -1;
    
    /**
     * Merged last into each getTab7Data request, so its pageNum and pageSize override any
     * same-named parameter put earlier.
     */
    private Map<String, String> searchParams = new HashMap<String, String>();
    
    private ListCountView countView;
    private TextView moreView;
    private TextView noView;
    
    /**
     * True for a refresh (replace listData) and false for load-more (append); the success handler
     * reads it, and onError reads it to decide whether to roll back pageNum.
     */
    private boolean isClear = true;
    
    private List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
    private ListSimpleAdapter listAdapter = null;
    private PullToRefreshListView listView;
    /**
     * Becomes true after the first successful visit list reply. The YANSHAN tab listener fetches
     * only while it is false, so returning to the tab later keeps the loaded rows.
     */
    private boolean finishLoad;
    
    private ScrollSwipeRefreshLayout mSwipeLayout;
    private BridgeWebView webView;
    private ProgressBar progressBar;
    
    private ScrollSwipeRefreshLayout mSwipeLayout6;
    private BridgeWebView webView6;
    private ProgressBar progressBar6;
    
    private ScrollSwipeRefreshLayout mSwipeLayout8;
    private BridgeWebView webView8;
    private ProgressBar progressBar8;
    
    private RadioGroup tabHead;
    private RadioGroup tabHeadYs;
    private HorizontalScrollView hScrollView;
    BaseToggleMenuView btm_family;
    
    /**
     * Request code of the base-info editor; the map picker uses 1002, and onActivityResult tells
     * the two results apart by these values.
     */
    private final int EDIT_BASE_INFO = 1001;
	
	/**
	 * Finds the views, builds the tab layout for the current area and registers every click
	 * handler; loading happens in initData, which sets the ids the handlers read at click time.
	 */
	@Override
	protected void initComponents() {
		baseVolleyBo = new BaseVolleyBo(mContext);
		titlebar = (CommonTitleView) findViewById(R.id.titlebar);
		btm_family = (BaseToggleMenuView) findViewById(R.id.btm_family);
		titlebar.setTitleText("贫困户详情");
		// fromName and myHelp choose the title bar actions: coming from HelpListActivity outside
		// TIANE shows a right text that opens PoordemandListActivity, and the edit button appears
		// only for myHelp in TIANE.
		String fromName = getIntent().getStringExtra("fromName");
		boolean isMyHelp = getIntent().getBooleanExtra("myHelp", false);
		if("HelpListActivity".equals(fromName) && Constant.APP_AREA != Constant.Area.TIANE) {
			titlebar.setRightTxtVisibility(View.VISIBLE);
			titlebar.setRightTxtOnClickListen(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// registryId and recYear are read when clicked, after initData has set them.
					Intent intent = new Intent(mContext, PoordemandListActivity.class);
					intent.putExtra("registryId", registryId);
					intent.putExtra("recYear", recYear);
					startActivity(intent);
				}
			});
		}
		if(isMyHelp && Constant.APP_AREA == Constant.Area.TIANE){
			titlebar.setRightButtonVisibility(View.VISIBLE);
			titlebar.setRightButtonImage(R.drawable.head_edit_btn);
			titlebar.setRightButtonOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showEditDialog();
				}
			});
		}
		//基本信息
		povertyLevelCN = (ExpandText)findViewById(R.id.povertyLevelCN);
		overcomePovertyLimitTime = (ExpandText)findViewById(R.id.overcomePovertyLimitTime);
		familyIncome = (ExpandText)findViewById(R.id.familyIncome);
		avgIncome = (ExpandText)findViewById(R.id.avgIncome);
		hj_addr = (ExpandText)findViewById(R.id.hj_addr);
		certNumber = (ExpandText)findViewById(R.id.certNumber);
		peopleNum = (ExpandText)findViewById(R.id.peopleNum);
		lastYearPeopleNum = (ExpandText)findViewById(R.id.lastYearPeopleNum);
		nowYearPeopleNum = (ExpandText)findViewById(R.id.nowYearPeopleNum);
		
		//帮扶
		requirement = (ExpandText)findViewById(R.id.requirement);
		
		//天峨扶贫帮扶记录
		tiane_bankInfo = (LinearLayout) findViewById(R.id.tiane_bankInfo);
		tiane_add1 = (LinearLayout) findViewById(R.id.tiane_add1);
		tiane_add2 = (LinearLayout) findViewById(R.id.tiane_add2);
		
		//天峨扶贫家庭户主基本情况
		jt_addr = (ExpandText)findViewById(R.id.jt_addr);
		
		
		// initDirs returns the folder for the navigation SDK. Navigation is initialized only when
		// a non-blank path comes back; otherwise hasInitSuccess stays false and BaiduNavi reports
		// the map as still initializing.
		BaiduNaviUtill baiduNavi = new BaiduNaviUtill();
        mSDCardPath = baiduNavi.initDirs(mSDCardPath,APP_FOLDER_NAME);
        if (mSDCardPath.trim().length() > 0) {
        	baiduNavi.initNavi(mSDCardPath, APP_FOLDER_NAME, this, hasInitSuccess);
        }
		TabHost tabHost = (TabHost)findViewById(android.R.id.tabhost);
		// A TabHost found by id, rather than hosted by a TabActivity, needs setup before addTab
		// can be used.
		tabHost.setup();
		
		hScrollView = (HorizontalScrollView) findViewById(R.id.hs);
		tabHead = (RadioGroup)findViewById(R.id.tab_head);
		tabHeadYs = (RadioGroup)findViewById(R.id.tab_head_ys);
		// Three tab layouts exist. TIANE uses a horizontally scrolling row of plain Buttons with
		// seven tabs, YANSHAN uses tabHeadYs with five, and every other area uses tabHead with
		// four; the content ids behind each index differ per branch.
		if (Constant.APP_AREA.equals(Constant.Area.TIANE)) {
			hScrollView.setVisibility(View.VISIBLE);
			tabHead.setVisibility(View.GONE);
			tabHeadYs.setVisibility(View.GONE);
			Button radio0 = (Button)findViewById(R.id.jbxx6);
			Button radio1 = (Button)findViewById(R.id.jtcy6);
			Button radio2 = (Button)findViewById(R.id.bfcs6);
			Button radio3 = (Button)findViewById(R.id.bfjl6);
			Button radio4 = (Button)findViewById(R.id.szqk6);
			Button radio5 = (Button)findViewById(R.id.scsh6);
			Button radio6 = (Button)findViewById(R.id.te_bfjl);
			if(Constant.APP_AREA == Constant.Area.TIANE){
				// In this layout the help-measure and help-record buttons are hidden, so their
				// tabs can't be reached from the row.
				radio3.setVisibility(View.GONE);
				radio2.setVisibility(View.GONE);
			}
			
			webView = (BridgeWebView)findViewById(R.id.webView);
			progressBar=(ProgressBar)findViewById(R.id.myProgressBar);
			//禁止下拉刷新
			mSwipeLayout = (ScrollSwipeRefreshLayout) findViewById(R.id.swipe_container);
			mSwipeLayout.setEnabled(false);
			// Only webView gets JavaScript and zoom; webView6 and webView8 keep their default
			// settings apart from the user agent.
			WebSettings webSet = webView.getSettings();
			webSet.setUserAgentString(getUserAgent(webView));
			webSet.setJavaScriptEnabled(true);
	        webSet.setSupportZoom(true);
	        webSet.setBuiltInZoomControls(true);
	        webSet.setDisplayZoomControls(false);
			webView.setDefaultHandler(new DefaultHandler());
			webView.setWebViewClient(new MainWebViewClient(mContext, webView, null));
			webView.setWebChromeClient(new MainWebChromeClient(progressBar, mSwipeLayout));
			
			webView6 = (BridgeWebView)findViewById(R.id.webView6);
			progressBar6=(ProgressBar)findViewById(R.id.myProgressBar6);
			//禁止下拉刷新
			mSwipeLayout6 = (ScrollSwipeRefreshLayout) findViewById(R.id.swipe_container6);
			mSwipeLayout6.setEnabled(false);
			WebSettings webSet6 = webView6.getSettings();
			webSet6.setUserAgentString(getUserAgent(webView6));
			webView6.setDefaultHandler(new DefaultHandler());
			webView6.setWebViewClient(new MainWebViewClient(mContext, webView6, null));
			webView6.setWebChromeClient(new MainWebChromeClient(progressBar6, mSwipeLayout6));
			
			webView8 = (BridgeWebView)findViewById(R.id.webView8);
			progressBar8=(ProgressBar)findViewById(R.id.myProgressBar8);
			//禁止下拉刷新
			mSwipeLayout8 = (ScrollSwipeRefreshLayout) findViewById(R.id.swipe_container8);
			mSwipeLayout8.setEnabled(false);
			WebSettings webSet8 = webView8.getSettings();
			webSet8.setUserAgentString(getUserAgent(webView8));
			webView8.setDefaultHandler(new DefaultHandler());
			webView8.setWebViewClient(new MainWebViewClient(mContext, webView8, null));
			webView8.setWebChromeClient(new MainWebChromeClient(progressBar8, mSwipeLayout8));
			
			// The order of addTab fixes the indexes the buttons use: tab1=0, tab6=1, tab2=2,
			// tab3=3, tab4=4, tab5=5, tab8=6. For example, scsh6 switches to index 1 and te_bfjl
			// to index 6. All specs share an empty tag, so tabs are addressed only by index.
			tabHost.addTab(tabHost.newTabSpec("").setIndicator("").setContent(R.id.tab1));
			tabHost.addTab(tabHost.newTabSpec("").setIndicator("").setContent(R.id.tab6));
			tabHost.addTab(tabHost.newTabSpec("").setIndicator("").setContent(R.id.tab2));
			tabHost.addTab(tabHost.newTabSpec("").setIndicator("").setContent(R.id.tab3));
			tabHost.addTab(tabHost.newTabSpec("").setIndicator("").setContent(R.id.tab4));
			tabHost.addTab(tabHost.newTabSpec("").setIndicator("").setContent(R.id.tab5));
			tabHost.addTab(tabHost.newTabSpec("").setIndicator("").setContent(R.id.tab8));
			
			// A final copy, so the anonymous listeners below can capture the TabHost.
			final TabHost currTab = tabHost;
			radio0.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					switchToTab(currTab, 0);
					setTab4Te("jbxx6");
				}
			});
			// These Buttons are not in a RadioGroup, so selection is shown through setSelected;
			// setTab4Te clears all seven and selects one on every click.
			radio0.setSelected(true);
			radio1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					switchToTab(currTab, 2);
					setTab4Te("jtcy6");
				}
			});
			radio2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					switchToTab(currTab, 3);
					setTab4Te("bfcs6");
				}
			});
			radio3.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					switchToTab(currTab, 4);
					setTab4Te("bfjl6");
				}
			});
			radio4.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					switchToTab(currTab, 5);
					setTab4Te("szqk6");
					// The web tabs rebuild their URL and reload on every click, so each visit
					// shows the current server page for this household and year.
					getSzqkUrl();
					webView.loadUrl(szqkUrl);
				}
			});
			radio5.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					switchToTab(currTab, 1);
					setTab4Te("scsh6");
					getSzqkUrl6();
					webView6.loadUrl(szqkUrl6);
				}
			});
			radio6.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					switchToTab(currTab, 6);
					setTab4Te("te_bfjl");
					getBfjlUrl6();
					webView8.loadUrl(bfjlUrl6);
				}
			});
		} else if (Constant.APP_AREA.equals(Constant.Area.YANSHAN)) {
			hScrollView.setVisibility(View.GONE);
			tabHead.setVisibility(View.GONE);
			tabHeadYs.setVisibility(View.VISIBLE);
			
			// Tabs 0 to 3 match the default layout; tab7 becomes index 4 and is added only after
			// initTab7 has set up its list.
			tabHost.addTab(tabHost.newTabSpec("").setIndicator("").setContent(R.id.tab1));
			tabHost.addTab(tabHost.newTabSpec("").setIndicator("").setContent(R.id.tab2));
			tabHost.addTab(tabHost.newTabSpec("").setIndicator("").setContent(R.id.tab3));
			tabHost.addTab(tabHost.newTabSpec("").setIndicator("").setContent(R.id.tab4));
			
			((RadioButton)findViewById(R.id.jbxx_ys)).setText("基本信息");
			((RadioButton)findViewById(R.id.jtcy_ys)).setText("家庭成员");
			((RadioButton)findViewById(R.id.bfcs_ys)).setText("帮扶责任人");
			((RadioButton)findViewById(R.id.bfjl_ys)).setText("帮扶措施");
	
			initTab7();
			tabHost.addTab(tabHost.newTabSpec("").setIndicator("").setContent(R.id.tab7));
			((RadioButton)findViewById(R.id.zfjd_ys)).setText("走访监督");
			final TabHost currTab = tabHost;
			tabHeadYs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					if (checkedId == R.id.jbxx_ys) {
						switchToTab(currTab, 0);
					} else if (checkedId == R.id.jtcy_ys) {
						switchToTab(currTab, 1);
					} else if (checkedId == R.id.bfcs_ys) {
						switchToTab(currTab, 2);
					} else if (checkedId == R.id.bfjl_ys) {
						switchToTab(currTab, 3);
					} else if (checkedId == R.id.zfjd_ys) {
						// The visit list loads lazily on the first visit to this tab; after that,
						// new data comes only from pull-to-refresh or the footer.
						switchToTab(currTab, 4);
						if(!finishLoad){
							getTab7Data();
						}
					}
				}
			});
		} else  {
			hScrollView.setVisibility(View.GONE);
			tabHead.setVisibility(View.VISIBLE);
			tabHeadYs.setVisibility(View.GONE);
			
			tabHost.addTab(tabHost.newTabSpec("").setIndicator("").setContent(R.id.tab1));
			tabHost.addTab(tabHost.newTabSpec("").setIndicator("").setContent(R.id.tab2));
			tabHost.addTab(tabHost.newTabSpec("").setIndicator("").setContent(R.id.tab3));
			tabHost.addTab(tabHost.newTabSpec("").setIndicator("").setContent(R.id.tab4));

			((RadioButton)findViewById(R.id.jbxx)).setText("基本信息");
			((RadioButton)findViewById(R.id.jtcy)).setText("家庭成员");
			((RadioButton)findViewById(R.id.bfcs)).setText("帮扶责任人");
			((RadioButton)findViewById(R.id.bfjl)).setText("帮扶措施");
			final TabHost currTab = tabHost;
			tabHead.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					if (checkedId == R.id.jbxx) {
						switchToTab(currTab, 0);
					} else if (checkedId == R.id.jtcy) {
						switchToTab(currTab, 1);
					} else if (checkedId == R.id.bfcs) {
						switchToTab(currTab, 2);
					} else if (checkedId == R.id.bfjl) {
						switchToTab(currTab, 3);
					}
				}
			});
		}
		
		
		locationBtn = (LinearLayout)findViewById(R.id.locationBtn);
		naviBtn = (LinearLayout)findViewById(R.id.NaviBtn);
		tellBtn = (LinearLayout)findViewById(R.id.tellBtn);
		
		// Opened from the "poorSearch" module, the locate button is hidden, so a position can't be
		// set from that entry point.
		String module = getIntent().getStringExtra("module");
		//精准查询中，去掉该功能
		if("poorSearch".equals(module)){
			locationBtn.setVisibility(View.GONE);
		}
		
		noData3 = (TextView)findViewById(R.id.noData3);
		recordList3 = (ListViewNoScroll)findViewById(R.id.recordList3);
		listAdapter3 = new HelpMgrAdapter(mContext, listData3, R.layout.help_manager_item, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The tag must hold the row index; the phone number is taken from that row and
				// checked by doCallCheck(String).
				String phone = (String) listData3.get((Integer)v.getTag()).get("dutyMobile");
				doCallCheck(phone);
			}
		}, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The visit list opens only when visitTotal is neither "" nor "0". For example,
				// "3" calls getRecord with the row's helpDutyId, while "0" or a missing value
				// shows a notice.
				if(!("".equals(listData3.get((Integer)v.getTag()).get("visitTotal")) || "0".equals(listData3.get((Integer)v.getTag()).get("visitTotal")))) {
					String helpDutyId = (String) listData3.get((Integer)v.getTag()).get("helpDutyId");
					getRecord(helpDutyId);
				} else {
					AlertDialogUtils.showAlertDialog(mContext, "暂无走访记录");
				}
			}
		});
		recordList3.setAdapter(listAdapter3);
		
		revisitDate = (ExpandText)findViewById(R.id.revisitDate);
		noData4 = (TextView)findViewById(R.id.noData4);
		recordList4 = (ListViewNoScroll)findViewById(R.id.recordList4);
		listAdapter4 = new ListSimpleAdapter(mContext, listData4, R.layout.help_measure_item);
		recordList4.setAdapter(listAdapter4);
		
		//家庭成员
		this.hcyData = new ArrayList<Map<String, Object>>();
		
		this.hcynodata = (TextView) this.findViewById(R.id.hcynodata);
		this.hcyListView = (ListViewNoScroll) this.findViewById(R.id.lv_hcy) ;
		this.hcyAdapter = new PoorListAdapter(mContext, hcyData, R.layout.poor_help_member_item);
		this.hcyListView.setAdapter(this.hcyAdapter);
		
		hcyListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// Only TIANE opens a member page; other areas ignore member clicks. The URL uses
				// the row's own registryId and recYear rather than the activity fields.
				if (Constant.APP_AREA.equals(Constant.Area.TIANE)) {
					String ciRsId = (String) hcyData.get(position).get("ciRsId");
					String registryId = (String) hcyData.get(position).get("registryId");
					String recYear = (String) hcyData.get(position).get("recYear");
					String familyMemUrl = ServiceUrlConfig.GET_SERVER_URL() + "wap/rsRegist/familyInfo.json?urlType=tiane"
							+ "&ciRsId=" +ciRsId +"&registryId=" + registryId + "&year=" + recYear;
					Intent intent = new Intent(mContext, BrowserActivity.class);
					Bundle bundle = new Bundle();
					String url = AddPublicParam.addParamForUrl(familyMemUrl, mContext);
					bundle.putString("key_browser_url", url);
					intent.putExtras(bundle);
					intent.putExtra("key_from_main", true);
					intent.putExtra("tiane_fimaly", true);
					startActivity(intent);
					overridePendingTransition(R.anim.push_up_in, 0);
				}
				
			}
		});
		
		popImage = (ExpandImageUpload)findViewById(R.id.popImage);
		popImage.setOnAfertListener(new ExpandImageUpload.OnAfertListener() {
			
			@Override
			public void onAfter() {
				// Runs after an image upload; an empty value means nothing was uploaded, so no
				// request is sent. The save reply is not inspected.
				if(!"".equals(popImage.getValue())) {
					RequestParams params = RequestParamsUtil.getRequestParamsWithPubParams(mContext);
					params.put("registryId", registryId);
					params.put("picUrl", popImage.getValue());
					baseVolleyBo.sendRequest(ServiceUrlConfig.URL_POOR_SAVEFAMILY, params, new BaseRequestListener(mContext) {
						@Override
						protected void onSuccess(String json) {
						}
					});
				}
			}
		});
		
		mobilePhone = (ExpandText)findViewById(R.id.mobilePhone);
		
		// Both the button and the phone field dial the household number held in mobilePhone
		// through doCallCheck().
		tellBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doCallCheck();
			}
		});
		mobilePhone.registOnClick(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doCallCheck();
			}
		});
		
		naviBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checks which map apps are installed. With both, a dialog lets the user choose;
				// with one, it is launched directly; with none, a warning toast is shown.
				boolean isHaveBD = false;
				boolean isHaveGD = false;
				if (isAvilible(mContext,"com.baidu.BaiduMap")){
				    isHaveBD = true;
				}
				if (isAvilible(mContext,"com.autonavi.minimap")){
				    isHaveGD=true;
				}
				if(isHaveGD && isHaveBD) {
					AlertDialogUtils.showAlertDialog(mContext, "提示", "请选择导航类型!", "百度地图", "高德地图", new AlertDialogListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							startBaiduMap();
							AlertDialogUtils.dismissAlert(mContext);
						}
					}, new AlertDialogListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							startGaodeMap();
							AlertDialogUtils.dismissAlert(mContext);
						}
					});
				} else if(isHaveGD) {
					startGaodeMap();
				} else if(isHaveBD) {
					startBaiduMap();
				} else {
					TipsToast.makeWarningTips(HelpDetailNewActivity.this.mContext, "请安装百度或者高德地图!");
				}
			}
		});
		
		locationBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// getGPSStatusAndOpen gates the whole action; when it returns false, nothing else
				// happens.
				if(LocationUtils.getGPSStatusAndOpen(mContext,"为提高定位准确度请先打开GPS后再定位!")){
					// A point already exists, so the picker opens at it. Stored values are WGS84
					// and the picker gets BD09. If parsing fails, the stored point is dropped and
					// the state returns to "定位", so the next tap asks to locate afresh.
					if("重新定位".equals(dwMsg)){
						//有定位的点，先重新修正
						Intent intent = new Intent(mContext,HelpBaiduMapSelectActivity.class);
						try {
							double lat = Double.parseDouble(resMarkerY);
							double lng = Double.parseDouble(resMarkerX);
							Gps gps =PositionUtil.gps84_To_Bd09(lat, lng);
							intent.putExtra("longitude", gps.getWgLon());
							intent.putExtra("latitude", gps.getWgLat());
							startActivityForResult(intent, 1002);
							AlertDialogUtils.dismissAlert(mContext);
						} catch (Exception e) {
							TipsToast.makeErrorTips(mContext, "经纬度出错，请重新定位!");
							resMarkerY = "";
							resMarkerX = "";
							dwMsg = "定位";
						}
					}else{
						// No point yet: after confirmation a loading dialog is shown, the device
						// location is fetched and the picker opens there in BD09. The fix goes
						// into resMarkerX/Y at once, but sendGPSInfo runs only when the picker
						// returns through onActivityResult.
						AlertDialogUtils.showAlertDialog(mContext, "提示", "确定要对该贫困户" + dwMsg + "吗?", "确定", "取消", new AlertDialogListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								
								AlertDialogUtils.showLoadingDialog(mContext,"正在定位中,请稍候...");
								
								LocationUtils.getLocationPoint(mContext, new MyLocationListener(){
									@Override
									public void onSuccess(LocationPo locationPo) {
										//定位成功 
										RequestParams params = RequestParamsUtil.getRequestParamsWithPubParams(mContext);
										params.put("registryId", registryId);
										params.put("x", locationPo.getLongitude());
										params.put("y", locationPo.getLatitude());
										resMarkerX = String.valueOf(locationPo.getLongitude());
										resMarkerY = String.valueOf(locationPo.getLatitude());
										//选点
										Intent intent = new Intent(mContext,HelpBaiduMapSelectActivity.class);
										Gps gps =PositionUtil.gps84_To_Bd09(locationPo.getLatitude(), locationPo.getLongitude());
										intent.putExtra("longitude", gps.getWgLon());
										intent.putExtra("latitude", gps.getWgLat());
										startActivityForResult(intent, 1002);
										AlertDialogUtils.dismissAlert(mContext);
									}
									
									@Override
									public void onFail(LocationPo locationPo) {
										TipsToast.makeErrorTips(mContext, "定位失败！");
										AlertDialogUtils.dismissAlert(mContext);
									}
								});
								
								}
						}, null);
					}
				}
			}
		});
		// Runs last because it changes the visibility of views found above.
		doSpecial();
		
	}
	
	/**
	 * Handles the two results this screen starts: the map picker (1002) and the base-info editor
	 * (EDIT_BASE_INFO). Other codes and cancelled results are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picker returns BD09, which is converted back to WGS84 before saving, so resMarkerX/Y
		// always hold one datum.
		if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
			double longitude = data.getDoubleExtra("longitude", -1);
			double latitude = data.getDoubleExtra("latitude", -1);
			//保存坐标值
			RequestParams params = RequestParamsUtil.getRequestParamsWithPubParams(mContext);
			params.put("registryId", registryId);
			
			Gps gps =PositionUtil.bd09_To_Gps84(latitude, longitude);
			params.put("x", gps.getWgLon());
			params.put("y", gps.getWgLat());
			resMarkerX = String.valueOf(gps.getWgLon());
			resMarkerY = String.valueOf(gps.getWgLat());
			sendGPSInfo(params);
		} else if (requestCode == EDIT_BASE_INFO && resultCode == Activity.RESULT_OK) {
			getDatas();
		}
	}
	
	/**
	 * Sets up the YANSHAN visit list: pull-to-refresh restarts at page 1, a footer holds the
	 * "more" and "no data" texts, and an item click opens InterviewDetailActivity with the row's
	 * visitId.
	 */
	private void initTab7() {
		listView = findViewById(R.id.list_view);
		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				refreshExcute();
			}
		});
		
		listAdapter = new ListSimpleAdapter(mContext, listData, R.layout.interview_item_zfjd);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				try {
					Intent intent = new Intent(mContext, InterviewDetailActivity.class);
					// The code treats list positions as one higher than listData indexes. The
					// catch absorbs positions outside the data, such as the footer, whose index
					// lands past the end.
					intent.putExtra("visitId", listData.get(position-1).get("visitId").toString());
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		listFooterView = getLayoutInflater().inflate(R.layout.list_footer_view,null);
		listFooterView.setVisibility(View.GONE);
		moreView = listFooterView.findViewById(R.id.list_more);
		noView = listFooterView.findViewById(R.id.list_nodata);
		
		countView = findViewById(R.id.count_view);
		moreView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				addMoreData();
			}
		});
		// The footer is added once and later toggled by the three show/hide helpers.
		listView.addFooterView(listFooterView);
	}
	
	/**
	 * Restarts at page 1 in replace mode. The shared DataMgr refresh flag is cleared so that
	 * onResume does not start an extra getDatas for the same refresh.
	 */
	private void refreshExcute() {
		isClear = true;
		pageNum = 1;
		searchParams.put("pageNum", String.valueOf(pageNum));
		searchParams.put("pageSize", String.valueOf(pageSize));
		DataMgr.getInstance().setRefreshList(false);
		getTab7Data();
	}
	
	/**
	 * Advances pageNum before the request; onError steps it back if the request fails, so pressing
	 * "more" again asks for the same page.
	 */
	private void addMoreData() {
		isClear = false;
		searchParams.put("pageNum", String.valueOf(++pageNum));
		searchParams.put("pageSize", String.valueOf(pageSize));
		getTab7Data();
	}

	/**
	 * Footer showing only the clickable "more" text.
	 */
	private void showMoreListFooterView(){
		listFooterView.setVisibility(View.VISIBLE);
		
		moreView.setVisibility(View.VISIBLE);
		noView.setVisibility(View.GONE);
	}
	
	/**
	 * Footer showing only the message text, such as "暂无数据" or the last-page notice.
	 */
	private void showListFooterView(String text){
		noView.setVisibility(View.VISIBLE);
		noView.setText(text);
		
		moreView.setVisibility(View.GONE);
		listFooterView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Hides the footer together with both of its texts.
	 */
	private void hideListFooterView(){
		listFooterView.setVisibility(View.GONE);
		
		moreView.setVisibility(View.GONE);
		noView.setVisibility(View.GONE);;
	}
	
	/**
	 * Requests one page of visits for this registryId and recYear with isFilter "1". searchParams
	 * is merged last, so the lazy first call, made before any refresh or load-more, sends no
	 * pageNum or pageSize at all.
	 */
	private void getTab7Data() {
		RequestParams params = RequestParamsUtil.getRequestParamsWithPubParams(mContext);
		params.put("registryId", registryId);
		params.put("recYear", recYear);
		params.put("isFilter", "1");
		params.putAll(searchParams);
	 	baseVolleyBo.sendRequest(ServiceUrlConfig.URL_VISITRECORD_GETLIST, params, new BaseRequestListener(mContext) {
			protected void onSuccess(String json) {
				try {
					// Replace mode clears the old rows only once a reply has arrived, so a failed
					// refresh leaves the list as it was.
					if(isClear){
						listData.clear();
					}
					finishLoad = true;
					listView.onRefreshComplete();
					
					BaseCommonResult result = JsonUtil.getBaseCommonResult(json);
					totalSize = result.getTotalSize();
					for (int i = 0; i < result.getItemList().length(); i++) {
						JSONObject obj = (JSONObject)result.getItemList().get(i);
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("visitId", JsonUtil.getValue(obj, "visitId"));
						map.put("registryName", JsonUtil.getValue(obj, "registryName"));
						String visitTimeStr = JsonUtil.getValue(obj, "visitTimeStr");
						map.put("visitTimeStr", "走访时间： " + visitTimeStr);
						map.put("poorHoldCN", JsonUtil.getValue(obj, "poorHoldCN"));
						map.put("isAttachment", JsonUtil.getValue(obj, "isAttachment"));
						map.put("solveProblem", "解决问题：" + JsonUtil.getValue(obj, "solveProblem"));
						listData.add(map);
					}
					listAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
					listAdapter.notifyDataSetChanged();
				}finally {
					// The footer depends on the totals, with pageSize 20. A total of 0 shows
					// "暂无数据" and disables the list, and 15 hides the footer. A total of 45 shows
					// "more" on page 1 or 2 (45 > 20, 45 > 40) and the last-page text on page 3
					// (45 ≤ 60). If parsing failed before totalSize was set, the earlier value is
					// reused, and the initial -1 hides the footer.
					if(totalSize==0){
						showListFooterView("暂无数据");
						listView.setEnabled(false);
					}else if(totalSize<=pageSize*1){
						hideListFooterView();
						listView.setEnabled(true);
					}else if(totalSize<=pageNum*pageSize){
						showListFooterView("已经是最后一页");
					}else{
						showMoreListFooterView();
						listView.setEnabled(true);
					}
					// Shows the server total, not the number of rows loaded so far.
					countView.setListCount(String.valueOf(totalSize));
				}
			}

			@Override
			public void onError(String errorMsg, String errorDetail, int errorCode) {
				super.onError(errorMsg, errorDetail, errorCode);
				// 加载更多失败时回退页数，重试时请求同一页
				if (!isClear && pageNum > 1) {
					pageNum--;
					searchParams.put("pageNum", String.valueOf(pageNum));
				}
			}
	 	});
	}
	
	private void getSzqkUrl() {
		// Income tab URL built from rgPoorHoldId, registryId and recYear, then passed through
		// AddPublicParam.addParamForUrl to add the common parameters.
		String url = ServiceUrlConfig.SHEQ_URL + "/gmis/wap/incomeReoprt/index.jhtml?poorId=" + rgPoorHoldId + "&registryId=" + registryId + "&year=" + recYear + "&type=app";
        String url2 = AddPublicParam.addParamForUrl(url, mContext);
        szqkUrl = url2;
	}
	
	private void getSzqkUrl6() {
		// Living-conditions tab URL for webView6, built the same way and also reloaded by onResume
		// when freshScsh is set.
		String url = ServiceUrlConfig.GET_SERVER_URL() + "wap/rsRegist/see.json?flag=1&poorId=" + rgPoorHoldId + "&registryId=" + registryId + "&recYear=" + recYear + "&urlType=tiane";
        String url2 = AddPublicParam.addParamForUrl(url, mContext);
        szqkUrl6 = url2;
	}
	
	private void getBfjlUrl6() {
		// Help-record tab URL for webView8, also reloaded by onResume when freshBfjl is set.
		String url = ServiceUrlConfig.GET_SERVER_URL() + "wap/supportTEController/index.json?flag=1&poorId=" + rgPoorHoldId + "&registryId=" + registryId + "&recYear=" + recYear + "&urlType=tiane";
        String url2 = AddPublicParam.addParamForUrl(url, mContext);
        bfjlUrl6 = url2;
	}
	
	/**
	 * idName must equal a button's resource id name, for example "scsh6". It is resolved with
	 * getIdentifier at run time, so a name with no matching id fails on the last line.
	 */
	private void setTab4Te(String idName){
		((Button)findViewById(R.id.jbxx6)).setSelected(false);
		((Button)findViewById(R.id.jtcy6)).setSelected(false);
		((Button)findViewById(R.id.bfcs6)).setSelected(false);
		((Button)findViewById(R.id.bfjl6)).setSelected(false);
		((Button)findViewById(R.id.szqk6)).setSelected(false);
		((Button)findViewById(R.id.scsh6)).setSelected(false);
		((Button)findViewById(R.id.te_bfjl)).setSelected(false);
		((Button)findViewById(mContext.getResources().getIdentifier(idName,"id",mContext.getPackageName()))).setSelected(true);
	}
	
	/**
	 * Appends " versionName/versionCode" to the WebView's default agent, for example "...
	 * 2.3.1/45". If the package lookup throws, the default agent is returned unchanged.
	 */
	private String getUserAgent(WebView webView) {
		WebSettings webSet = webView.getSettings();
		String userAgent = webSet.getUserAgentString();
		String versionCode;
		try {
			versionCode = String.valueOf(mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionCode);
			String versionName = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName;
			userAgent = userAgent + " " + versionName + "/" + versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return	userAgent;
	}
	
	/**
	 * Adjusts field visibility per area. SUZHOU hides poverty level, deadline and family income
	 * and shows avgIncome. TIANE shows the bank and address blocks and jt_addr, and hides
	 * household address, ID number, people count, poverty level, the family menu, the deadline and
	 * requirement.
	 */
	private void doSpecial(){
		if(Constant.APP_AREA.equals(cn.welravia.community.service.config.Constant.Area.SUZHOU)){
			povertyLevelCN.setVisibility(View.GONE);
			overcomePovertyLimitTime.setVisibility(View.GONE);
			familyIncome.setVisibility(View.GONE);
			avgIncome.setVisibility(View.VISIBLE);
		} else if (Constant.APP_AREA.equals(cn.welravia.community.service.config.Constant.Area.TIANE)) {
			tiane_bankInfo.setVisibility(View.VISIBLE);
			tiane_add1.setVisibility(View.VISIBLE);
			tiane_add2.setVisibility(View.VISIBLE);
			
			jt_addr.setVisibility(View.VISIBLE);
			hj_addr.setVisibility(View.GONE);
			certNumber.setVisibility(View.GONE);
			peopleNum.setVisibility(View.GONE);
			povertyLevelCN.setVisibility(View.GONE);
			btm_family.setVisibility(View.GONE);
			overcomePovertyLimitTime.setVisibility(View.GONE);
			requirement.setVisibility(View.GONE);
			overcomePovertyLimitTime.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Dials the number in mobilePhone once FormUtils.mobilePhoneValid passes and the user
	 * confirms; an empty or invalid number only shows an error dialog. ACTION_CALL places the call
	 * directly, which on Android needs the CALL_PHONE permission.
	 */
	private void doCallCheck(){
		if(FormUtils.mobilePhoneValid(mobilePhone.getValue())){
			AlertDialogUtils.showAlertDialog(mContext, "提示", "您确定要拨打电话 " + mobilePhone.getValue() + " ? " ,new AlertDialogListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					Intent intentPhone = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + mobilePhone.getValue()));
					startActivity(intentPhone);
					AlertDialogUtils.dismissAlert(mContext);
				}
			});
		}else{
			AlertDialogUtils.showAlertDialog(mContext, "拨打失败，联系方式为空或者格式不正确");
		}
	}
	
	/**
	 * resultCode "0" in the reply data means the position was saved, and only then does dwMsg
	 * switch to "重新定位". The toast uses dwMsg before the switch, so a first save reads "定位成功".
	 */
	private void sendGPSInfo(RequestParams params) {
		baseVolleyBo.sendRequest(ServiceUrlConfig.URL_GPS_SAVE, params, new BaseRequestListener(mContext) {
			@Override
			protected void onSuccess(String json) {
				BaseCommonResult result = JsonUtil.getBaseCommonResult(json);
				String resultCode = JsonUtil.getValue(result.getData(), "resultCode");
				if("0".equals(resultCode)){
					TipsToast.makeSmileTips(mContext, dwMsg + "成功");
					dwMsg = "重新定位";
				} else {
					TipsToast.makeErrorTips(mContext, dwMsg + "失败");
				}
			}
		});
	}
	
	/**
	 * Does nothing when already on the target. Otherwise the direction follows the index order:
	 * going from 3 to 1 slides the old view out to the right and the new one in from the left, and
	 * going from 1 to 3 does the opposite. The out animation runs on the old view before
	 * setCurrentTab, the in animation on the new one after it.
	 */
	private void switchToTab(TabHost tabhost, int switchTo) {
		int currentTabl = tabhost.getCurrentTab();
		if (currentTabl != switchTo) {
			tabhost.getCurrentView().startAnimation(AnimationUtils.makeOutAnimation(mContext, currentTabl > switchTo));
			tabhost.setCurrentTab(switchTo);
			tabhost.getCurrentView().startAnimation(AnimationUtils.makeInAnimation(mContext, currentTabl <= switchTo ? false : true));
		}
	}

	/**
	 * Reads the ids from the intent before the first load; every request and URL in this screen
	 * depends on them.
	 */
	@Override
	protected void initData() {
		recYear = getIntent().getStringExtra("recYear");
		registryId = getIntent().getStringExtra("registryId");
		rgPoorHoldId = getIntent().getStringExtra("rgPoorHoldId");
		// A missing or empty recYear becomes the current year, formatted "yyyy".
		if(StringUtil.isEmpty(recYear)){
			recYear = DateUtils.getToday("yyyy");
		}
		getDatas();
		
	}
	/**
	 * Requests the household detail and maps each part of the reply: poorHold goes to poorHoldInfo
	 * and tiane_bankInfo, regist to registInfo and poor_detail_family, helpList to listData3, and
	 * memList to hcyData. initHelpRecord starts right after the request is sent, without waiting
	 * for this reply, so both run side by side.
	 */
	@SuppressWarnings("deprecation")
	private void getDatas() {
		try {
			ViewGroup registInfo = (ViewGroup)findViewById(R.id.registInfo);
			ViewGroup poorHoldInfo = (ViewGroup)findViewById(R.id.poorHoldInfo);
			ViewGroup viewGroupOfFamily = (ViewGroup) findViewById(R.id.poor_detail_family);
			RequestParams params = RequestParamsUtil.getRequestParamsWithPubParams(mContext);
			params.put("registryId", registryId);
			params.put("recYear", recYear);
			baseVolleyBo.sendRequest(ServiceUrlConfig.URL_POOR_DETAIL, params, new BaseRequestListener(mContext,"数据获取") {
				protected void onSuccess(String json) {
					try {
						BaseCommonResult result = JsonUtil.getBaseCommonResult(json);
						// Nothing is shown unless data has a non-null poorHold; every other
						// section is read only inside this check.
						if(result.getData().has("poorHold") && !result.getData().isNull("poorHold") && result.getData() != null) {
							JSONObject data = result.getData();
							String domain = JsonUtil.getValue(data,"domain");
							if(!data.isNull("poorHold")) {
								JSONObject poorHoldObj = data.getJSONObject("poorHold");
								// A flag of "1" becomes "是"; anything else, including a missing
								// value, becomes "否" before the views are filled.
								if("1".equals(poorHoldObj.optString("isArmy", ""))){
									poorHoldObj.put("isArmy", "是");
								}else{
									poorHoldObj.put("isArmy", "否");
								}
								if("1".equals(poorHoldObj.optString("isRelocate", ""))){
									poorHoldObj.put("isRelocate", "是");
								}else{
									poorHoldObj.put("isRelocate", "否");
								}
								ViewUtil.fillingPage(poorHoldInfo, poorHoldObj);
								
								ViewUtil.fillingPage(tiane_bankInfo, poorHoldObj);
								// The unit is appended to what the view now shows after filling;
								// an empty value gets no unit.
								if (!TextUtils.isEmpty(nowYearPeopleNum.getValue())) {
									//显示单位人
									nowYearPeopleNum.setValue(nowYearPeopleNum.getValue() + "(人)");
								}
								if (!TextUtils.isEmpty(lastYearPeopleNum.getValue())) {
									//显示单位人
									lastYearPeopleNum.setValue(lastYearPeopleNum.getValue() + "(人)");
								}
							}
							if(!data.isNull("regist")){
								JSONObject registObj = data.getJSONObject("regist");
								// registObj is used twice. registInfo is filled first with the raw
								// values. Then familyIncome, avgIncome, zeroEmployed and spFamily
								// are rewritten and poor_detail_family is filled, so only that
								// second group shows the formatted text.
								JsonUtil.addUnit(registObj, "peopleNum", "人");
								ViewUtil.fillingPage(registInfo, registObj);
								// A stored marker means the household already has a position, so
								// the locate button switches to re-locate mode.
								if(!registObj.isNull("resMarker")) {
									JSONObject resMarker = registObj.getJSONObject("resMarker");
									resMarkerX = resMarker.getString("x");
									resMarkerY = resMarker.getString("y");
									dwMsg = "重新定位";
								}
								String picUrl = JsonUtil.getValue(registObj, "picUrl");
								if(!"".equals(picUrl)){
									// picUrl is relative and gets the reply's domain prefixed; an
									// empty value means no image is shown.
									popImage.showImage(domain + picUrl);
								}
								if(!registObj.isNull("familyIncome")) {
									double familyIncome = registObj.getDouble("familyIncome");
									nf.setGroupingUsed(false);
									registObj.put("familyIncome", nf.format(familyIncome) + " 元");
								}
								
								if(!data.isNull("income")){
									JSONObject incomeObj = data.getJSONObject("income");
									String avgIncome = JsonUtil.getValue(incomeObj, "avgIncome");
									// avgIncome comes from the separate income object and
									// overrides whatever registObj held under that key.
									if(!StringUtil.isEmpty(avgIncome)) {
										registObj.put("avgIncome", avgIncome + " 元");
									}
								}
								
								String zeroEmployed = JsonUtil.getValue(registObj, "zeroEmployed");
								registObj.put("zeroEmployed", "1".equals(zeroEmployed) ? "是" : "否");
								
								String spFamily = JsonUtil.getValue(registObj, "spFamily");
								registObj.put("spFamily", "1".equals(spFamily) ? "是" : "否");
								
								ViewUtil.fillingPage(viewGroupOfFamily, registObj);
							}
							if(!data.isNull("helpList")) {
								// Cleared only when helpList is present; a reply without it leaves
								// the previous rows on screen.
								listData3.clear();
								mgrDetails.clear();
								JSONArray helpList = result.getData().getJSONArray("helpList");
								if(helpList != null && helpList.length() > 0) {
									noData3.setVisibility(View.GONE);
									for (int i = 0; i < helpList.length(); i++) {
										JSONObject obj = (JSONObject)helpList.get(i);
										mgrDetails.add(obj);
										Map<String, Object> map = new HashMap<String, Object>();
										map.put("helpDutyId", JsonUtil.getValue(obj, "helpDutyId"));
										map.put("dutyName", JsonUtil.getValue(obj, "dutyName"));
										map.put("dutyPost", "职  务:" + JsonUtil.getValue(obj, "dutyPost"));
										map.put("dutyMobile", JsonUtil.getValue(obj, "dutyMobile"));
										map.put("dutyPolitics", "政治面貌:" + JsonUtil.getValue(obj, "dutyPolitics"));
										map.put("helpUnitName", "帮扶单位:" + JsonUtil.getValue(obj, "helpUnitName"));
										map.put("visitTotal", JsonUtil.getValue(obj, "visitTotal"));
										// A gender other than 男 or 女 leaves the row without a
										// dutyGender key.
										if("男".equals(JsonUtil.getValue(obj, "dutyGender"))){
											map.put("dutyGender", R.drawable.icon_man);
										} else if("女".equals(JsonUtil.getValue(obj, "dutyGender"))){
											map.put("dutyGender", R.drawable.icon_woman);
										}
										listData3.add(map);
									}
									listAdapter3.notifyDataSetChanged();
								} else {
									listAdapter3.notifyDataSetChanged();
									noData3.setVisibility(View.VISIBLE);
								}
							}
							if(!data.isNull("memList")) {
								hcyData.clear();
								JSONArray memList = data.getJSONArray("memList");
								for (int i = 0; i < memList.length(); i++) {
									JSONObject rsObj = (JSONObject)memList.get(i);
									Map<String, Object> map = new HashMap<String, Object>();
									map.put("ciRsId", JsonUtil.getValue(rsObj, "ciRsId"));
									map.put("recYear", JsonUtil.getValue(rsObj, "recYear"));
									map.put("registryId", JsonUtil.getValue(rsObj, "registryId"));
									if (!StringUtil.isEmpty(JsonUtil.getValue(rsObj, "picUrl"))) {
										// Member photos use result.getDomain(), while the
										// household picture uses the domain field inside data.
										map.put("photo", FileUtil.getFilePath(result.getDomain()+JsonUtil.getValue(rsObj, "picUrl")));
									}
									map.put("name", JsonUtil.getValue(rsObj, "name"));
									map.put("educationCN", JsonUtil.getValue(rsObj, "educationCN"));
									map.put("ethnicCN", JsonUtil.getValue(rsObj, "ethnicCN"));
									map.put("politicsCN", JsonUtil.getValue(rsObj, "politicsCN"));
									map.put("holderRelationCN", JsonUtil.getValue(rsObj, "holderRelationCN"));
									map.put("birthday", JsonUtil.getValue(rsObj, "birthday"));
									map.put("mobilePhone", StringUtil.isEmptyRepalce(JsonUtil.getValue(rsObj, "mobilePhone"),"暂无"));
									String genderCN = JsonUtil.getValue(rsObj, "genderCN");
									// Any gender text other than 男, including an empty one, shows
									// the woman icon.
									if("男".equals(genderCN)){
										map.put("gender", R.drawable.popu_man);
									}else{
										map.put("gender", R.drawable.popu_woman);
									}
									hcyData.add(map);
								}
								hcyAdapter.notifyDataSetChanged();
								// An empty memList clears the rows and shows the no-data text.
								if (memList.length() == 0) {
									hcynodata.setVisibility(View.VISIBLE);
								} else {
									hcynodata.setVisibility(View.GONE);
								}
							}
						
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			 });
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs even if building the detail request threw, so the measures still load.
		initHelpRecord();
	}
	
	/**
	 * Loads the help measures into listData4, plus an optional revisit date. An empty measure
	 * shows "暂无", and an empty report or trackCN shows "". The no-data text appears when the item
	 * list is null or empty.
	 */
	private void initHelpRecord() {
		RequestParams params = RequestParamsUtil.getRequestParamsWithPubParams(mContext);
		params.put("registryId", registryId);
		params.put("recYear", recYear);
		baseVolleyBo.sendRequest(ServiceUrlConfig.URL_HELP_MEASURE_LIST, params, new BaseRequestListener(mContext,null) {
			
			@Override
			protected void onSuccess(String json) {
				try {
					BaseCommonResult result = JsonUtil.getBaseCommonResult(json);
					listData4.clear();
					JSONArray items = result.getItemList();
					JSONObject data = result.getData();
					if(data != null) {
						if(!data.isNull("visit")) {
							JSONObject visit = data.getJSONObject("visit");
							// revisitDate is shown only when the reply carries a visit object and
							// is not hidden again here.
							revisitDate.setVisibility(View.VISIBLE);
							revisitDate.setValue(JsonUtil.getValue(visit, "revisitDate"));
						}
						if(items != null && items.length() != 0) {
							noData4.setVisibility(View.GONE);
							for (int i = 0; i < items.length(); i++) {
								JSONObject obj = (JSONObject)items.get(i);
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("measure", StringUtil.isEmptyRepalce(JsonUtil.getValue(obj, "measure"), "暂无"));
								map.put("report", StringUtil.isEmptyRepalce(JsonUtil.getValue(obj, "report"), ""));
								map.put("trackCN", StringUtil.isEmptyRepalce(JsonUtil.getValue(obj, "trackCN"), ""));
								listData4.add(map);
							}
						} else {
							noData4.setVisibility(View.VISIBLE);
						}
						listAdapter4.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Runs each time the page returns to view, including after BrowserActivity, so the reload
	 * flags set by other paths are checked here.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// A shared DataMgr flag asks for a reload when this page comes back into view; it is
		// cleared after one reload.
		if(DataMgr.getInstance().isRefreshList()){
			getDatas();
			DataMgr.getInstance().setRefreshList(false);
		}
		// showEditDialog sets these flags when it opens a page, so the matching web tab reloads
		// once on return.
		if (freshScsh) {
			webView6.loadUrl(szqkUrl6);
			freshScsh = false;
		}
		if (freshBfjl) {
			webView8.loadUrl(bfjlUrl6);
			freshBfjl = false;
		}
	}
	
	@Override
	protected int getMainContentViewId() {
		return R.layout.help_detail_new;
	}
	
	/**
	 * Opens InterviewListActivity for one help person's visits to this household.
	 */
	private void getRecord(String helpDutyId) {
		Intent intent = new Intent(mContext,InterviewListActivity.class);
		intent.putExtra("helpDutyId", helpDutyId);
		intent.putExtra("registryId", registryId);
		startActivity(intent);
	}
	
	/**
	 * Works like doCallCheck() but for a number passed in, such as a help person's dutyMobile from
	 * listData3.
	 */
	private void doCallCheck(final String mobile) {
		if(FormUtils.mobilePhoneValid(mobile)){
			AlertDialogUtils.showAlertDialog(mContext, "提示", "您确定要拨打电话 " + mobile + " ? " ,new AlertDialogListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					Intent intentPhone = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + mobile));
					startActivity(intentPhone);
					AlertDialogUtils.dismissAlert(mContext);
				}
			});
		}else{
			AlertDialogUtils.showAlertDialog(mContext, "拨打失败，联系方式为空或者格式不正确");
		}
	}
	
	/**
	 * After super.finish(), cancels any pending location lookup and the requests sent through
	 * baseVolleyBo.
	 */
	@Override
	public void finish() {
		super.finish();
		LocationUtils.cancelLocationPoint();
		if(baseVolleyBo != null){
			baseVolleyBo.cancel();
		}
	}
	
	/**
	 * Starts turn-by-turn navigation with the Baidu navigation SDK from the device position to the
	 * stored household point, both as WGS84 nodes. It needs GPS on, hasInitSuccess[0] true and a
	 * stored point; each failure shows a toast and closes any open dialog. The start node is
	 * passed to DemoRoutePlanListener for the guide screen.
	 */
	private void BaiduNavi() {
		if(LocationUtils.getGPSStatusAndOpen(mContext,"请先打开GPS后再使用导航功能!")) {
			if(!hasInitSuccess[0]) {
			    Toast.makeText(this, "正在初始化地图，请稍后再进行导航!", Toast.LENGTH_SHORT).show();
			    AlertDialogUtils.dismissAlert(mContext);
			    return;
			}
			
			if(null != resMarkerX && null != resMarkerY) {
				AlertDialogUtils.showLoadingDialog(mContext,"正在定位中,请稍候...");
			    LocationUtils.getLocationPoint(mContext, new MyLocationListener(){
					@Override
					public void onSuccess(LocationPo locationPo) {
						BNRoutePlanNode sNode = new BNRoutePlanNode(locationPo.getLongitude(), locationPo.getLatitude(), "起点", null, BNRoutePlanNode.CoordinateType.WGS84);
						// The stored strings are parsed here with the end node's longitude first,
						// matching the order used for the start node.
						BNRoutePlanNode eNode = new BNRoutePlanNode(Double.valueOf(resMarkerX), Double.valueOf(resMarkerY), "终点", null, BNRoutePlanNode.CoordinateType.WGS84);
						
						if (sNode != null && eNode != null) {
							List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
							list.add(sNode);
							list.add(eNode);
							AlertDialogUtils.showLoadingDialog(mContext,"正在启动导航，请稍候...");
							BaiduNaviManager.getInstance().launchNavigator(HelpDetailNewActivity.this, list, 1, true, new DemoRoutePlanListener(sNode));
						}
					}
					@Override
					public void onFail(LocationPo locationPo) {
						AlertDialogUtils.dismissAlert(mContext);
						TipsToast.makeErrorTips(mContext, "定位失败！");
					}
				});
			} else {
				Toast.makeText(this, "该贫困户没有绑定经纬度坐标!", Toast.LENGTH_SHORT).show();
				AlertDialogUtils.dismissAlert(mContext);
			}
		}
	}
	
	/**
	 * Receives the outcome of route planning. On success it opens BNDemoGuideActivity with the
	 * start node under ROUTE_PLAN_NODE; on failure it closes the loading dialog and shows a toast.
	 */
	public class DemoRoutePlanListener implements RoutePlanListener {
	
	    private BNRoutePlanNode mBNRoutePlanNode = null;
	
	    public DemoRoutePlanListener(BNRoutePlanNode node) {
	        mBNRoutePlanNode = node;
	    }
	
	    @Override
	    public void onJumpToNavigator() {
	        
	        // This activity is added to the static activityList before the scan. The guide is not
	        // started again if an activity whose class name ends with BNDemoGuideActivity is
	        // already in the list.
	        HelpDetailNewActivity.activityList.add(HelpDetailNewActivity.this);
	        for (Activity ac : activityList) {
	            if(ac.getClass().getName().endsWith("BNDemoGuideActivity")){
	                return;
	            }
	        }
	        
	        Intent intent = new Intent(HelpDetailNewActivity.this, BNDemoGuideActivity.class);
	        Bundle bundle = new Bundle();
	        // The node is stored as a Serializable, so the guide screen reads it back by the same
	        // key.
	        bundle.putSerializable(ROUTE_PLAN_NODE, mBNRoutePlanNode);
	        intent.putExtras(bundle);
	        startActivity(intent);
	        AlertDialogUtils.dismissAlert(mContext);
	    }
	
	    @Override
	    public void onRoutePlanFailed() {
	    	AlertDialogUtils.dismissAlert(mContext);
	    	Toast.makeText(HelpDetailNewActivity.this, "导航失败：定位服务未开启或两点距离太近！", Toast.LENGTH_SHORT).show();
	    }
	}
	
	
	/**
	 * Extra key shared with the guide screen for the start node.
	 */
	public static final String ROUTE_PLAN_NODE = "routePlanNode";
	/**
	 * Folder name passed to both initDirs and initNavi.
	 */
	private static final String APP_FOLDER_NAME = "BNSDKSimpleDemo";
	
	/**
	 * Static, so it is shared by every instance and outlives this screen.
	 */
	public static List<Activity> activityList =new LinkedList<Activity>();
	public void startBaiduMapSelect(float x, float y){
		
	}
	/**
	 * Shows the stored point as a marker in the Baidu map app through its URI scheme, after
	 * converting it from WGS84 to BD09. It needs the app installed and both coordinates non-empty.
	 */
	public void startBaiduMap(){
		if (isAvilible(mContext,"com.baidu.BaiduMap")){
			if (TextUtils.isEmpty(resMarkerX) || TextUtils.isEmpty(resMarkerY)) {
				TipsToast.makeErrorTips(mContext, "该贫困户没有绑定经纬度坐标!");
				return;
			}
		    Intent i1 = new Intent();
		    double lat = Double.parseDouble(resMarkerY);
		    double lng = Double.parseDouble(resMarkerX);
		    Gps gps =PositionUtil.gps84_To_Bd09(lat, lng);
			// The location parameter takes latitude first, then longitude.
			i1.setData(Uri.parse("baidumap://map/marker?location="+gps.getWgLat()+","+gps.getWgLon() +
					"&title=终点&content=makeamarker&traffic=on&src=andr.fp.fptest"));
		    startActivity(i1);
		}else{
			TipsToast.makeErrorTips(mContext, "您尚未安装百度地图！请先安装百度地图！");
		}
	}
	/**
	 * Same as startBaiduMap for the Gaode map app, which takes GCJ-02, so the point is converted
	 * with gps84_To_Gcj02. setPackage limits the intent to that app.
	 */
	public void startGaodeMap(){
		if (isAvilible(mContext,"com.autonavi.minimap")){
			if (TextUtils.isEmpty(resMarkerX) || TextUtils.isEmpty(resMarkerY)) {
				TipsToast.makeErrorTips(mContext, "该贫困户没有绑定经纬度坐标!");
				return;
			}
			double lat = Double.parseDouble(resMarkerY);
		    double lng = Double.parseDouble(resMarkerX);
		    Gps gps =PositionUtil.gps84_To_Gcj02(lat, lng);
			Intent intent = new Intent("android.intent.action.VIEW",
					android.net.Uri.parse("androidamap://viewMap?sourceApplication=helpPoor&poiname=终点&lat="+gps.getWgLat()+"&lon="+gps.getWgLon()+"&dev=0")); 
			intent.setPackage("com.autonavi.minimap");
			startActivity(intent);
		}else{
			TipsToast.makeErrorTips(mContext, "您尚未安装高德地图！请先安装高德地图！");
		}
	}
	
	/**
	 * Lists all installed packages and checks for an exact package name match; a null list gives
	 * false.
	 */
	public static boolean isAvilible(Context context, String packageName){
		final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
		List<PackageInfo > pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
		List<String > pName = new ArrayList<String >();// 用于存储所有已安装程序的包名
		// 从pinfo中将包名字逐一取出，压入pName list中
		if (pinfo != null ){
			for ( int i = 0 ; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				pName.add(pn);
			}
		}
		return pName.contains(packageName);// 判断pName中是否有目标程序的包名，有TRUE，没有FALSE
	}
	LinearLayout tiane_bankInfo;	//天峨扶贫 帮扶教育情况等
	LinearLayout tiane_add1;	//天峨扶贫 家庭住址_县乡村
	LinearLayout tiane_add2;	//天峨扶贫 家庭住址_门牌等
	private ExpandText mobilePhone;	//电话	
	ExpandText certNumber; 	//身份证号
	ExpandText jt_addr;
	
	
	/**
	 * TIANE edit menu with three choices. Base info opens HelpEditBaseInfoActivity for a result,
	 * so getDatas reruns on RESULT_OK. The help-record and living-conditions choices open server
	 * pages in BrowserActivity and set freshBfjl or freshScsh, so onResume reloads webView8 or
	 * webView6 on return.
	 */
	public void showEditDialog() {
		AlertDialogUtils.showAlertDialog(mContext, "提示", "请选择编辑内容", "基本信息", "帮扶记录", "生产生活条件", new AlertDialogListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(mContext, HelpEditBaseInfoActivity.class);
				intent.putExtra("registryId", registryId);
				intent.putExtra("recYear", recYear);
				startActivityForResult(intent, EDIT_BASE_INFO);
				dialog.dismiss();
			}
		},  new AlertDialogListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String familyMemUrl = ServiceUrlConfig.GET_SERVER_URL() + "wap/supportTEController/index.json"
						+ "?registryId=" + registryId + "&recYear=" + recYear + "&type=edit";
				Intent intent = new Intent(mContext, BrowserActivity.class);
				Bundle bundle = new Bundle();
				String url = AddPublicParam.addParamForUrl(familyMemUrl, mContext);
				bundle.putString("key_browser_url", url);
				intent.putExtras(bundle);
				intent.putExtra("key_from_main", true);
				startActivity(intent);
				overridePendingTransition(R.anim.push_up_in, 0);
				dialog.dismiss();
				// Set after the browser starts; onResume reads it when this screen becomes visible
				// again.
				freshBfjl = true;
			}
		}, new AlertDialogListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//生产生活条件
				String familyMemUrl = ServiceUrlConfig.GET_SERVER_URL()
						+"wap/livinConditionController/detail.json?urlType=tiane&registryId=" + registryId + "&recYear=" + recYear;
				Intent intent = new Intent(mContext, BrowserActivity.class);
				Bundle bundle = new Bundle();
				String url = AddPublicParam.addParamForUrl(familyMemUrl, mContext);
				bundle.putString("key_browser_url", url);
				intent.putExtras(bundle);
				intent.putExtra("key_from_main", true);
				startActivity(intent);
				overridePendingTransition(R.anim.push_up_in, 0);
				dialog.dismiss();
				freshScsh = true;
			}
		});
	}
	
	
	
}
