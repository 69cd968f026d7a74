/*
 * Builds a home screen that shows the latest notice, a menu grid of at most four entries, this
 * month's visit figures and a list of assigned households. initComponents binds the views and
 * attaches the adapters to the shared lists menuList and listData, so each later network load only
 * refills a list and calls notifyDataSetChanged. initData waits for UserOrgTools to finish its
 * setup, and only on success does it fire the notice, menu, IMSI, year and monthly-data requests.
 * Taps on the buttons and notice views all go through onClick, which picks a target screen by view
 * id. The back key asks for confirmation and then closes the app after a one-second animation.
 */
package cn.welravia.community.service.module.frame.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.welravia.common.utils.AppContextUtil;
import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.activity.BaseActivity;
import cn.welravia.community.service.common.bo.BaseVolleyBo;
import cn.welravia.community.service.common.bo.RequestParams;
import cn.welravia.community.service.common.dialog.AlertDialogUtils;
import cn.welravia.community.service.common.dialog.TipsToast;
import cn.welravia.community.service.common.http.BaseRequestListener;
import cn.welravia.community.service.common.title.RequestParamsUtil;
import cn.welravia.community.service.common.widget.GridViewNoScroll;
import cn.welravia.community.service.config.Constant;
import cn.welravia.community.service.config.ServiceUrlConfig;
import cn.welravia.community.service.module.center.CenterActivity;
import cn.welravia.community.service.module.frame.adapter.HomeMenuAdapter;
import cn.welravia.community.service.module.frame.adapter.HomeSZMyHelpAdapter;
import cn.welravia.community.service.module.help.activity.HelpDetailNewActivity;
import cn.welravia.community.service.module.inspection.activity.InspectionMgrActivity;
import cn.welravia.community.service.module.interview.activity.InterviewListActivity;
import cn.welravia.community.service.module.notice.activity.NoticeDetailActivity;
import cn.welravia.community.service.module.notice.activity.NoticeListActivity;
import cn.welravia.community.service.module.poor.activity.PoorSearchActivity;
import cn.welravia.community.service.module.teammemregistry.activity.TeamMemRegistryListActivity;
import cn.welravia.community.service.po.MenuEntity;
import cn.welravia.community.service.tools.MenuTools;
import cn.welravia.community.service.tools.UserOrgTools;
import cn.welravia.community.service.utils.DateUtils;
import cn.welravia.community.service.utils.GridTopUtil;
import cn.welravia.community.service.utils.SysYearUtil;
import cn.welravia.community.service.utils.location.LocationUtils;
import cn.welravia.wisdom.base.animation.TVOffAnimation;
import cn.welravia.wisdom.base.bo.BaseCommonResult;
import cn.welravia.wisdom.base.tools.AppHelper;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.xm.stat.utils.FFcsStat;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 苏州
 *
 */
public class MainSZActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Root view that exitApp animates before the process ends.
	 */
	private ViewGroup mainView;

	private Button btn_sz_kqdk;
	private Button btn_sz_zfdj;
	private Button btn_sz_query;
	private Button btn_sz_mine;
	private TextView tv_sz_bfdx_count;
	private TextView tv_sz_byzf_count;
	private TextView tv_sz_dbqk;
	private TextView tv_sz_gg_title;
	private TextView tv_sz_gg_time;
	private TextView tv_sz_gg_more;
	private TextView tv_sz_bfjd;
	private ListView lv_sz_wdbf;
	private LinearLayout linear_sz_gg_detail;
	/**
	 * Id of the notice shown in the header, set by initNotice; while it is empty, tapping the
	 * notice area does nothing.
	 */
	private String noticeId;
	/**
	 * Placeholder for an empty household list; only initMainData touches it, and only to hide it
	 * when at least one household arrives.
	 */
	private TextView tv_noData;

	private HomeMenuAdapter homeMenuAdapter;
	private HomeSZMyHelpAdapter adapter;
	/**
	 * 菜单
	 */
	private GridViewNoScroll gridView;
	/**
	 * Backs homeMenuAdapter and is only changed in place with clear and addAll, so the adapter
	 * keeps the same list; after reBuildMenu it holds at most four entries.
	 */
	private List<MenuEntity> menuList = new ArrayList<MenuEntity>();
	/**
	 * Backs the household list; each map uses the keys name, mobilePhone, visitTimes,
	 * visitTimeStr, poorHoldCN and registryId, all filled in initMainData.
	 */
	private List<Map<String, String>> listData = new ArrayList<Map<String, String>>();
	private BaseVolleyBo bo = null;

	@Override
	protected void initComponents() {
		bo = new BaseVolleyBo(mContext);
		mainView = (ViewGroup) findViewById(R.id.mainView);
		btn_sz_kqdk = (Button) findViewById(R.id.btn_sz_kqdk);
		btn_sz_zfdj = (Button) findViewById(R.id.btn_sz_zfdj);
		btn_sz_query = (Button) findViewById(R.id.btn_sz_query);
		btn_sz_mine = (Button) findViewById(R.id.btn_sz_mine);
		tv_sz_bfdx_count = (TextView) findViewById(R.id.tv_sz_bfdx_count);
		tv_sz_byzf_count = (TextView) findViewById(R.id.tv_sz_byzf_count);
		tv_sz_dbqk = (TextView) findViewById(R.id.tv_sz_dbqk);
		tv_sz_gg_more = (TextView) findViewById(R.id.tv_sz_gg_more);
		tv_sz_gg_title = (TextView) findViewById(R.id.tv_sz_gg_title);
		tv_sz_gg_time = (TextView) findViewById(R.id.tv_sz_gg_time);
		tv_sz_bfjd = (TextView) findViewById(R.id.tv_sz_bfjd);
		lv_sz_wdbf = (ListView) findViewById(R.id.lv_sz_wdbf);
		linear_sz_gg_detail = (LinearLayout) findViewById(R.id.linear_sz_gg_detail);
		gridView = (GridViewNoScroll) findViewById(R.id.homeTopGrid);
		tv_noData = (TextView) findViewById(R.id.tv_no_data);

		//暂时去除
		tv_sz_bfjd.setVisibility(View.GONE);

		homeMenuAdapter = new HomeMenuAdapter(mContext, menuList);
		gridView.setAdapter(homeMenuAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes menuList directly, which holds because the grid's adapter is
				// built on that same list.
				MenuTools.startApplication(MainSZActivity.this,
						menuList.get(position));
				overridePendingTransition(R.anim.push_up_in, 0);
			}
		});
		
		adapter = new HomeSZMyHelpAdapter(mContext, listData,
				R.layout.item_sz_main, new HomeSZMyHelpAdapter.OnCallPhone() {
					@Override
					public void callPhone(int position) {// 拨打电话
						// A missing or empty phone number shows an error toast instead of the
						// confirmation dialog.
						if (!TextUtils.isEmpty(listData.get(position).get(
								"mobilePhone"))) {
							AlertDialogUtils.showAlertDialog(mContext,
									"提示",
									"是否拨打"
											+ listData.get(position).get(
													"mobilePhone") + "？", "确定",
									"取消", new AlertDialogUtils.AlertDialogListener() {

										@Override
										public void onClick(
												DialogInterface dialog, int which) {
											String phoneNumber = listData.get(
													position).get("mobilePhone");
											// ACTION_CALL places the call directly without opening
											// the dialer, which on Android needs the CALL_PHONE
											// permission.
											Intent intentPhone = new Intent(
													Intent.ACTION_CALL, Uri
															.parse("tel:"
																	+ phoneNumber));
											startActivity(intentPhone);
										}
									}, null);
						} else {
							TipsToast.makeErrorTips(mContext,"该贫困户没有电话号码!");
						}
					}
				});
		lv_sz_wdbf.setAdapter(adapter);
		lv_sz_wdbf.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				Intent intent = new Intent(mContext,
						HelpDetailNewActivity.class);
				// The detail screen gets a fixed caller name along with the household's registryId
				// taken from the tapped row.
				intent.putExtra("fromName", "HelpListActivity");
				intent.putExtra("registryId", listData.get(position).get(
						"registryId").toString());
				startActivity(intent);

			}
		});
		// All seven clickable views share this activity as their listener; onClick tells them
		// apart by view id.
		btn_sz_kqdk.setOnClickListener(this);
		btn_sz_zfdj.setOnClickListener(this);
		btn_sz_query.setOnClickListener(this);
		btn_sz_mine.setOnClickListener(this);
		tv_sz_gg_more.setOnClickListener(this);
		tv_sz_bfjd.setOnClickListener(this);
		linear_sz_gg_detail.setOnClickListener(this);

	}

	@Override
	protected void initData() {
		// Every data load waits for the user-org setup to succeed; if it fails, onFail does
		// nothing and the screen keeps its empty state.
		UserOrgTools.getInstance().initUserOrg(mContext,
				new UserOrgTools.OnUserOrgSelect() {
					@Override
					public void onSuccess() {
						// These calls are issued in this order, but most of them only send
						// requests, so their responses can come back in any order.
						initNotice();
						initHomeMenu();
						GridTopUtil.getInstance().getTopGridInfo(mContext, null);

						// 检测IMSI码
						checkIMSI();

						SysYearUtil.getInstance().getYears(mContext);
						
						//初始化用户数据
						initMainData();
					}

					@Override
					public void onFail() {

					}
				});
	}

	/**
	 * @desc 检测IMSI码 , 如果为空的话，就直接上传；如果发现不通过，就提示用户IMS码绑定问题
	 */
	private void checkIMSI() {
		// The IMSI check runs only when the configured area is the Suzhou constant; other areas
		// skip it entirely.
		if (Constant.APP_AREA.equals(Constant.Area.SUZHOU)) {

			if (AppContextUtil.getValue(mContext, "imsi") == null
					|| "".equals(AppContextUtil.getValue(mContext, "imsi"))) {// 本地未记住IMSI，上传IMSI至服务器

				// No IMSI is stored locally, so the device's IMSI is uploaded with isUpdate false,
				// which shows no success toast.
				uploadIMSI(false);

			} else {// 本地已记住IMSI时，获取本机IMSI进行比对

				// A stored IMSI that differs from the device's opens a dialog; "是" uploads again
				// with isUpdate true, and "否" just closes it.
				if(!AppHelper.getMobileIMSI(mContext).equals(
						AppContextUtil.getValue(mContext, "imsi"))){//本机IMSI与已绑定的不匹配

					AlertDialogUtils.showCustomAlertDialog(mContext, "提示",
							"当前手机imsi码与账号已经绑定imsi码不匹配，是否重新上报替换?", "是",
							"否", new AlertDialogUtils.AlertDialogListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									uploadIMSI(true);
									dialog.dismiss();
								}
							},
							new AlertDialogUtils.AlertDialogListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});

				}
			}
		}
	}
	
	/**
	 * 获取公告
	 */
	private void initNotice() {
		RequestParams params = RequestParamsUtil
				.getRequestParamsWithPubParams(mContext);
		// Page size 1 on page 1 asks for a single notice, the one shown in the header.
		params.put("pageSize", "1");
		params.put("pageNum", "1");
		bo.sendRequest(ServiceUrlConfig.URL_NOTICELIST, params,
				new BaseRequestListener(mContext, null) {
					@Override
					protected void onSuccess(String json) {
						try {
							BaseCommonResult result = JsonUtil
									.getBaseCommonResult(json);
							JSONArray itemList = result.getItemList();
							Map<String, Object> map;
							// The labels and noticeId are overwritten for each item, so if the
							// server sends more than one, the last one in the array is what shows.
							if (itemList.length() > 0) {
								for (int i = 0; i < itemList.length(); i++) {
									JSONObject obj = itemList.getJSONObject(i);
									map = new HashMap<String, Object>();
									map.put("noticeId",
											JsonUtil.getValue(obj,
													"noticeId"));
									map.put("title",
											JsonUtil.getValue(obj,
													"noticeTitle"));
									map.put("time",
											DateUtils.getDate(JsonUtil
													.getValue(obj,
															"createdt")));
									map.put("content",
											JsonUtil.getValue(obj,
													"noticeContent"));
									// 显示在title栏里
									tv_sz_gg_title.setText(JsonUtil.getValue(obj,
											"noticeTitle"));
									tv_sz_gg_time.setText(DateUtils
											.getDate(JsonUtil.getValue(obj,
													"createdt")));
									noticeId = JsonUtil.getValue(obj,
											"noticeId");
								}
							} else {
								// With no notices the title shows a placeholder and the time label
								// is hidden.
								tv_sz_gg_title.setText("暂无公告");
								tv_sz_gg_time.setVisibility(View.GONE);
							}
							// 开启轨迹上传
							startLocationTrack();
						} catch (Exception e) {
							// A parse failure is only printed, which also means startLocationTrack
							// is not reached for that response.
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * @method 上传本机信息至服务器
	 */
	private void uploadIMSI(final boolean isUpdate) {

		RequestParams params = RequestParamsUtil
				.getRequestParamsWithPubParams(mContext);
		params.put("imsi", AppContextUtil.getMobileIMSI(mContext));
		params.put("username", AppContextUtil.getValue(mContext,
				"userName"));

		bo.sendRequest(ServiceUrlConfig.URL_IMSI_UPLOAD, params,
				new BaseRequestListener(mContext) {

					@Override
					protected void onSuccess(String json) {
						BaseCommonResult result = JsonUtil
								.getBaseCommonResult(json);
						String resultCode = JsonUtil.getValue(
								result.getData(), "resultCode");
						// Only a resultCode of "0" counts as success, and the toast appears only
						// for a user-confirmed replacement; any other code is ignored without a
						// message.
						if ("0".equals(resultCode)) {
							if (isUpdate) {
								TipsToast.makeSuccessTips(mContext, "IMSI更新成功");
							}
						}
					}
				});
	}

	/**
	 * 获取首页菜单
	 */
	private void getHomeMenu() {
		RequestParams params = RequestParamsUtil
				.getRequestParamsWithPubParams(mContext);
		bo.sendRequest(ServiceUrlConfig.URL_HOME_MENU, params,
				new BaseRequestListener(mContext, null) {
					@Override
					protected void onSuccess(String json) {
						try {
							// The list is cleared before parsing, so a response that fails to
							// parse leaves the grid empty; the catch block still notifies the
							// adapter so the grid shows that.
							menuList.clear();
							MenuEntity menuEntity;
							List<MenuEntity> menus = new ArrayList<MenuEntity>();
							JSONArray data = new JSONObject(json)
									.getJSONArray("data");
							for (int i = 0; i < data.length(); i++) {
								JSONObject item = data.getJSONObject(i);
								// Only top-level menus whose name contains "精准扶贫" are used, and
								// their child menus are flattened into a single list in server
								// order.
								if (JsonUtil.getValue(
										item.getJSONObject("menu"), "menuName")
										.contains("精准扶贫")) {
									JSONArray childList = item
											.getJSONArray("childList");
									for (int j = 0; j < childList.length(); j++) {
										JSONObject childMenu = childList
												.getJSONObject(j).getJSONObject(
														"menu");
										menuEntity = new MenuEntity();
										menuEntity.setMenuName(JsonUtil
												.getValue(childMenu, "menuName"));
										menuEntity.setMenuType(JsonUtil
												.getValue(childMenu, "menuType"));
										menuEntity.setUrl(JsonUtil.getValue(
												childMenu, "url"));
										// When the server sends an empty icon,
										// MenuTools.getMenuIcon chooses one from the menu's "main"
										// value and its name.
										if ("".equals(JsonUtil.getValue(
												childMenu, "icon"))) {
											MenuTools.getMenuIcon(menuEntity,
													JsonUtil.getValue(childMenu,
															"main"), JsonUtil
															.getValue(childMenu,
																	"menuName"));
										} else {
											menuEntity.setIcon(JsonUtil
													.getValue(childMenu, "icon"));
										}
										// The "main" value is stored as the package name;
										// MenuTools starts the menu with it and reBuildMenu
										// compares it with a class name.
										menuEntity.setPackageName(JsonUtil
												.getValue(childMenu, "main"));
										menus.add(menuEntity);
									}
								}
							}
							menuList.addAll(reBuildMenu(menus));
							homeMenuAdapter.notifyDataSetChanged();
						} catch (Exception e) {
							e.printStackTrace();
							homeMenuAdapter.notifyDataSetChanged();
						}
					}
				});
	}

	/**
	 * @Title: initHomeMenu
	 */
	public void initHomeMenu() {
		// Constant.IS_DEFAULT_MENU chooses between the built-in menu list and the server menu;
		// either way the result goes through reBuildMenu.
		if (Constant.IS_DEFAULT_MENU) {// 使用默认菜单
			menuList.clear();
			List<MenuEntity> menus = HomeMenu.getSZHomeMenu();
			menuList.addAll(reBuildMenu(menus));
			homeMenuAdapter.notifyDataSetChanged();
		} else {
			getHomeMenu();
		}
	}

	/**
	 * Returns the first four menus, or all of them if there are fewer, and an empty list for null.
	 * It also checks the fifth entry: for six menus it returns entries 0 to 3, and if entry 4
	 * opens TeamMemRegistryListActivity it makes tv_sz_bfjd visible, which nothing here hides
	 * again.
	 */
	public List<MenuEntity> reBuildMenu(List<MenuEntity> menus) {
		List<MenuEntity> reMenus = new ArrayList<MenuEntity>();

		// 首页只显示前4个菜单
		for (int i = 0; menus != null && i < menus.size() && i < 4; i++) {
			reMenus.add(menus.get(i));
		}

		if(menus != null && menus.size() > 4){
			if (menus.get(4).getPackageName().equals(TeamMemRegistryListActivity.class.getName())) {
				tv_sz_bfjd.setVisibility(View.VISIBLE);
			} 
		}

		return reMenus;
	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.activity_main_sz;
	}

	@Override
	public void onClick(View v) {
		// Each branch only starts a screen; the ids compared are those of the views bound in
		// initComponents.
		if (v.getId() == btn_sz_kqdk.getId()) {
			Intent intent = new Intent(mContext, InspectionMgrActivity.class);
			startActivity(intent);
			
		} else if (v.getId() == btn_sz_zfdj.getId()) {
			Intent intent = new Intent(mContext, InterviewListActivity.class);
			startActivity(intent);
			
		} else if (v.getId() == btn_sz_query.getId()) {
			Intent intent = new Intent(mContext, PoorSearchActivity.class);
			startActivity(intent);
			
		} else if (v.getId() == btn_sz_mine.getId()) {
			Intent intent = new Intent(mContext, CenterActivity.class);
			startActivity(intent);
			
		} else if (v.getId() == tv_sz_gg_more.getId()) {
			Intent intent = new Intent(mContext, NoticeListActivity.class);
			startActivity(intent);
			
		} else if (v.getId() == tv_sz_bfjd.getId()) {
			Intent intent = new Intent(mContext,
					TeamMemRegistryListActivity.class);
			startActivity(intent);
			
		} else if (v.getId() == linear_sz_gg_detail.getId()) {
			// Before a notice has loaded, or when there are none, noticeId is empty and the tap is
			// ignored.
			if(!TextUtils.isEmpty(noticeId)){
				Intent intent = new Intent(mContext, NoticeDetailActivity.class);
				intent.putExtra("noticeId", noticeId);
				startActivity(intent);
			}
		}
	}

	/**
	 * @Title: startLocationTrack
	 */
	private void startLocationTrack() {
		// Location tracking starts only when the stored "latlng_time" equals today's date as text
		// in yyyy-MM-dd form; any other value, including a missing one, leaves it off.
		String currentLatLngTime = AppContextUtil.getValue(mContext,
				"latlng_time");
		if (DateUtils.getToday("yyyy-MM-dd").equals(currentLatLngTime)) {
			// 开启轨迹上传
			LocationUtils.startLocationTrackService(mContext, false);
		} else {
			System.out.println("不开启轨迹上传服务");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * @desc 初始化主页面list数据
	 */
	public void initMainData(){
		//显示加载框
		AlertDialogUtils.showLoadingDialog(mContext);
		RequestParams params = RequestParamsUtil
				.getRequestParamsWithPubParams(mContext);
		Calendar c = Calendar.getInstance();
		// Calendar.MONTH counts from zero, so 1 is added and single digits get a leading zero:
		// March is 2, which becomes "3" and then "03", while November becomes "11".
		String month = (c.get(Calendar.MONTH) + 1) + "";
		if (c.get(Calendar.MONTH) + 1 < 10) {
			month = "0" + month;
		}
		params.put("statYear", c.get(Calendar.YEAR));
		params.put("statMonth", month);

		bo.sendRequest(ServiceUrlConfig.URL_MYFP_LIST, params,
				new BaseRequestListener(mContext) {
					@Override
					protected void onSuccess(String json) {
						

						try {
							// A missing "data" object throws JSONException, which the catch below
							// only prints, so the labels and list stay as they were.
							JSONObject data = new JSONObject(json).getJSONObject("data");
							JSONArray zfList = data.optJSONArray("zflist");
							// The key is read as spelled, "myTile"; if it is absent, the empty
							// object makes the defaults below apply.
							JSONObject myTitle = data.optJSONObject("myTile");
							if(myTitle == null){
								myTitle = new JSONObject();
							}
							if(zfList != null){
								// The household count is the length of zflist; if zflist is
								// absent, the label keeps whatever text it had before.
								tv_sz_bfdx_count.setText(zfList.length()+"");// 本月帮扶对象
								
							}
							// Visits default to "0" when the field is missing. If myTile itself is
							// absent, an empty object is used so the defaults apply.
							tv_sz_byzf_count.setText(myTitle.optString("visitTimes", "0"));// 本月走访次数
							String dbqk = "未达标";
							// unReach defaults to "1", so a missing value counts as not reached;
							// only an explicit "0" shows "已达标".
							if("0".equals(myTitle.optString("unReach", "1"))){
								dbqk = "已达标";
							}
							tv_sz_dbqk.setText(dbqk);// 达标情况

							// The old rows are removed before refilling, so a repeat load replaces
							// the list instead of adding to it.
							listData.clear();
							// 有帮扶对象时隐藏暂无帮扶户提示语
							if (zfList != null && zfList.length() > 0) {
								tv_noData.setVisibility(View.GONE);
							}
							if(zfList != null){
								for (int i = 0; i < zfList.length(); i++) {
									Map<String,String> map = new HashMap<String,String>();
									JSONObject zfrs = zfList.optJSONObject(i).optJSONObject("zfrs");
									JSONObject zfxq = zfList.optJSONObject(i).optJSONObject("zfxq");
									map.put("name", zfrs.optString("name"));
									map.put("mobilePhone", zfrs.optString("mobilePhone"));
									map.put("visitTimes", "本月走访" + zfxq.optString("visitTimes", "0")+ "次");
									// A JSON null comes back from optString as the text "null"; in
									// that case only the label prefix is shown, with no time.
									if("null".equals(zfxq.optString("visitTimeStr", ""))){
										map.put("visitTimeStr", "最后走访时间：");
									}else{
										map.put("visitTimeStr", "最后走访时间："+ zfxq.optString("visitTimeStr", ""));
									}
									map.put("poorHoldCN", zfxq.optString("poorHoldCN"));
									map.put("registryId", zfrs.optString("registryId"));
									listData.add(map);
								}
							}
							
							// The adapter is notified first so the height calculation below
							// measures the new rows.
							adapter.notifyDataSetChanged();
							//自适应布局
							setListViewHeightBasedOnChildren(lv_sz_wdbf);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
		
	}
	
	/** 
     * 动态设置ListView的高度根据每个item的高度和总的数目
     * @param listView
     */  
    public static void setListViewHeightBasedOnChildren(ListView listView) {  
        if (listView == null) {  
            return;  
        }  
        // 获取ListView对应的Adapter  
        ListAdapter listAdapter = listView.getAdapter();   
      
        if (listAdapter == null) {  
            return;  
        }  
        int totalHeight = 0;  
        // Every row is built and measured with a 0 spec, which is MeasureSpec UNSPECIFIED, so each
        // row reports its natural height.
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目  
            View listItem = listAdapter.getView(i, null, listView);  
            listItem.measure(0, 0); // 计算子项View 的宽高  
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度  
        }  
      
        ViewGroup.LayoutParams params = listView.getLayoutParams();  
        // The height is the sum of the rows plus one divider between each pair: three rows of 100
        // px with 2 px dividers give 300 + 2 × 2 = 304 px, enough to show every row without the
        // list scrolling.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));  
        // listView.getDividerHeight()获取子项间分隔符占用的高度  
        // params.height最后得到整个ListView完整显示需要的高度  
        listView.setLayoutParams(params);  
    }
    
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
		// Back is caught on key-down to ask for confirmation, and that event is consumed; all others
		// are passed on to the superclass.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				// 回退事件
				String title = getResources().getString(R.string.tips);
				String strMsg = getResources().getString(
						R.string.are_you_sure_to_exit);
				AlertDialogUtils.showAlertDialog(mContext, title, strMsg,
						"确定", "取消", new AlertDialogUtils.AlertDialogListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Usage time is uploaded and the dialog closed before exitApp
								// starts the closing animation.
								FFcsStat.uploadUserTime(mContext);
								dialog.dismiss();
								exitApp();
							}

						}, null);
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}
    
    /**
     * Plays a one-second TVOffAnimation on the root view and ends the process with System.exit(0)
     * when the animation finishes.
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
				onPause();
				System.exit(0);
			}
		});
		// With this 1000 ms duration, the process ends about one second after the user confirms
		// the exit.
		animation.setDuration(1000);
		mainView.startAnimation(animation);
	}

}
