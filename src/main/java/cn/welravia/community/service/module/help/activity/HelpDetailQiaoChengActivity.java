/*
 * Shows one household's detail record, loaded by registryId and recYear, across three tabs: basic
 * information, family members and responsible helpers. It also handles sign-in and sign-out check
 * records, saving the household's GPS point, phone calls and Baidu navigation to the saved point.
 * initComponents wires views and listeners and creates baseVolleyBo, which every request needs.
 * initData then resolves recYear and calls getDatas, initSignData and getLocationAddress in that
 * order. getDatas sets registryId, which later requests and child screens read. resMarkerX/Y,
 * dwMsg and the sign-state fields are shared between the network callbacks and the click handlers.
 */
package cn.welravia.community.service.module.help.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.bo.BaseVolleyBo;
import cn.welravia.community.service.common.bo.RequestParams;
import cn.welravia.community.service.common.dialog.AlertDialogUtils;
import cn.welravia.community.service.common.dialog.AlertDialogUtils.AlertDialogListener;
import cn.welravia.community.service.common.dialog.TipsToast;
import cn.welravia.community.service.common.http.BaseRequestListener;
import cn.welravia.community.service.common.title.CommonTitleView;
import cn.welravia.community.service.common.title.RequestParamsUtil;
import cn.welravia.community.service.common.widget.ExpandImageUpload;
import cn.welravia.community.service.common.widget.ExpandImageUpload.OnAfertListener;
import cn.welravia.community.service.common.widget.ExpandText;
import cn.welravia.community.service.common.widget.ListViewNoScroll;
import cn.welravia.community.service.config.ServiceUrlConfig;
import cn.welravia.community.service.module.bndemo.activity.BNDemoGuideActivity;
import cn.welravia.community.service.module.help.adapter.HelpMgrAdapter;
import cn.welravia.community.service.module.interview.activity.InterviewListActivity;
import cn.welravia.community.service.module.poor.activity.PopulationAddActivity;
import cn.welravia.community.service.module.poor.activity.PopulationDetailActivity;
import cn.welravia.community.service.module.poor.adapter.PoorListAdapter;
import cn.welravia.community.service.utils.BaiduNaviUtill;
import cn.welravia.community.service.utils.DataMgr;
import cn.welravia.community.service.utils.DateUtils;
import cn.welravia.community.service.utils.FileUtil;
import cn.welravia.community.service.utils.FormUtils;
import cn.welravia.community.service.utils.StringUtil;
import cn.welravia.community.service.utils.ViewUtil;
import cn.welravia.community.service.utils.location.LocationPo;
import cn.welravia.community.service.utils.location.LocationUtils;
import cn.welravia.community.service.utils.location.LocationUtils.MyLocationListener;
import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.bo.BaseCommonResult;
import cn.welravia.wisdom.base.tools.JsonUtil;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.baidu.navisdk.adapter.BaiduNaviManager.RoutePlanListener;

import java.io.Serializable;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 类描述：扶贫帮扶模块贫困户详情页面
 */
public class HelpDetailQiaoChengActivity extends BaseActivity {

	/**
	 * holdId, name (81) and checkId (82) are copied from the server check record in initSignButton
	 * for check types 2 and 3. signOutData sends holdId and name, while submitSignData sends
	 * registryId and holdName instead.
	 */
	private String holdId;
	private String name;
    private String checkId;
    /**
     * Holds "1", "2" or "3", mirroring the latest checkType or a dialog choice. The request
     * callbacks read it to pick the sign-in or sign-out toast.
     */
    private String signType;
    /**
     * latitude, longitude (85) and address (86) are filled asynchronously by getLocationAddress.
     * They stay null if that lookup fails or has not returned yet, and are sent as they are with
     * sign data.
     */
    private String latitude;
    private String longitude;
    private String address;
    /**
     * Taken from the regist object's "name" in getDatas; submitSignData sends it as holdName.
     */
    private String holdName;
    private Button sign;

	private CommonTitleView titlebar;
	private LinearLayout locationBtn;
	private LinearLayout naviBtn;
	private LinearLayout tellBtn;
	private ExpandImageUpload popImage;
	private ExpandText mobilePhone;
	private ImageView personAdd;
	/**
	 * Shared formatter for familyIncome; grouping is switched off before each use, so 12345.5
	 * prints as "12345.5" rather than "12,345.5".
	 */
	private NumberFormat nf = NumberFormat.getInstance();

	/**
	 * Created in initComponents and used for every request; finish cancels it, so pending
	 * responses from a closed screen are dropped.
	 */
	private BaseVolleyBo baseVolleyBo;

    /**
     * Read from the launching intent at the start of getDatas; it is the key for the detail, sign,
     * photo and GPS requests and is passed to child screens.
     */
    private String registryId;
	/**
	 * From the intent, or the current year ("yyyy") when the extra is empty.
	 */
	private String recYear;
	/**
	 * holdNo and reOrgCode (104) come from the regist object and are forwarded to
	 * PopulationAddActivity; they are null until the detail response arrives.
	 */
	private String holdNo;
	private String reOrgCode;
	private String registAddr;
	private String registHouseNo;

	// 列表展示字段变量
	// 户成员
	private ListViewNoScroll hcyListView = null;
	private TextView hcynodata = null;
	private PoorListAdapter hcyAdapter = null;
	/**
	 * Backing list of hcyAdapter; it is cleared and refilled each time a memList arrives, and row
	 * taps index into it by position.
	 */
	private List<Map<String, Object>> hcyData = null;

	// 列表展示字段变量 帮扶责任人
	private TextView noData3 = null;
	private ListViewNoScroll recordList3 = null;
	private HelpMgrAdapter listAdapter3 = null;
	/**
	 * Row maps for HelpMgrAdapter; the row buttons carry their row index as an Integer view tag,
	 * which the click listeners use to look up the row here.
	 */
	private List<Map<String, Object>> listData3 = new ArrayList<Map<String, Object>>();
	/**
	 * Raw JSON of each helpList entry, kept in the same order as listData3 and cleared together
	 * with it.
	 */
	private List<JSONObject> mgrDetails = new ArrayList<JSONObject>();

	/**
	 * Static list that onJumpToNavigator appends this activity to before it checks for a running
	 * guide screen.
	 */
	public static List<Activity> activityList = new LinkedList<Activity>();

	/**
	 * Set from initDirs; navigation is initialised only when this path is non-blank.
	 */
	private String mSDCardPath = null;
	public static final String ROUTE_PLAN_NODE = "routePlanNode";
	private static final String APP_FOLDER_NAME = "BNSDKSimpleDemo";

	/**
	 * resMarkerX holds the longitude and resMarkerY (129) the latitude of the household, as
	 * strings. Null means no coordinates are known, which BaiduNavi reports instead of navigating.
	 */
	private String resMarkerX = null;
	private String resMarkerY = null;
	/**
	 * A one-element array so initNavi can flip the flag after it returns; BaiduNavi reads element
	 * 0 and refuses to navigate while it is false.
	 */
	private Boolean[] hasInitSuccess = new Boolean[] { false };
	
	/**
	 * The action word used in the location prompt and toasts; it becomes "重新定位" once the household
	 * has coordinates, either from the detail response or after a successful save.
	 */
	private String dwMsg="定位";

	@Override
	protected void initComponents() {
		// Created first because the photo, GPS and sign listeners wired below all send requests
		// through it.
		baseVolleyBo = new BaseVolleyBo(mContext);


		// 资料编辑页面跳转
		titlebar = (CommonTitleView) findViewById(R.id.titlebar);
		titlebar.setTitleText("贫困户详情");
		// 添加编辑按钮
		titlebar.setRightButtonImage(R.drawable.head_edit_btn);
		titlebar.setRightButtonVisibility(View.VISIBLE);
		// The edit button passes registryId and recYear and finishes this screen, so the edit page
		// replaces it instead of returning to it.
		titlebar.setRightButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try {
					Intent i = new Intent(mContext, HelpEditActivity.class);
					i.putExtra("registryId", registryId);
					i.putExtra("recYear", recYear);
					startActivity(i);
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		BaiduNaviUtill baiduNavi = new BaiduNaviUtill();

		// 初始化百度地图路径
		mSDCardPath = baiduNavi.initDirs(mSDCardPath, APP_FOLDER_NAME);
		if (mSDCardPath.trim().length() > 0) {
			// 初始化百度导航
			baiduNavi.initNavi(mSDCardPath, APP_FOLDER_NAME,
					HelpDetailQiaoChengActivity.this, hasInitSuccess);
		}
		((RadioButton) findViewById(R.id.jbxx)).setText("基本信息");
		((RadioButton) findViewById(R.id.jtcy)).setText("家庭成员");
		((RadioButton) findViewById(R.id.bfcs)).setText("帮扶责任人");

        sign = (Button)findViewById(R.id.sign);

		locationBtn = (LinearLayout) findViewById(R.id.locationBtn);
		naviBtn = (LinearLayout) findViewById(R.id.NaviBtn);
		tellBtn = (LinearLayout) findViewById(R.id.tellBtn);
		String mode=getIntent().getStringExtra("module");
		// When opened from the "poorSearch" module, the location button is hidden, so coordinates
		// cannot be saved from that flow.
		if("poorSearch".equals(mode)){
			locationBtn.setVisibility(View.GONE);
		}
		TabHost tabHost = (TabHost) findViewById(android.R.id.tabhost);
		// setup must run before addTab. The tabs have empty tags and indicators because switching
		// is driven entirely by the RadioGroup below.
		tabHost.setup();
		tabHost.addTab(tabHost.newTabSpec("").setIndicator("").setContent(
				R.id.tab1));
		tabHost.addTab(tabHost.newTabSpec("").setIndicator("").setContent(
				R.id.tab2));
		tabHost.addTab(tabHost.newTabSpec("").setIndicator("").setContent(
				R.id.tab3));
		// title change TabHost
		RadioGroup tabHead = (RadioGroup) findViewById(R.id.tab_head);
		// Maps the three radio ids to tab indexes 0 to 2 and shows the add-member icon only on the
		// family tab. personAdd is assigned a few lines below, so this listener must not fire
		// before that assignment.
		tabHead.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.jbxx) {
					personAdd.setVisibility(View.GONE);
					switchToTab(tabHost, 0);
				} else if (checkedId == R.id.jtcy) {
					personAdd.setVisibility(View.VISIBLE);
					switchToTab(tabHost, 1);
				} else if (checkedId == R.id.bfcs) {
					personAdd.setVisibility(View.GONE);
					switchToTab(tabHost, 2);
				}
			}
		});

		personAdd = (ImageView) findViewById(R.id.personAdd);
		personAdd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the add-member form with the household keys; onResume reloads the detail
				// when the DataMgr refresh flag is set.
				Intent i = new Intent(mContext, PopulationAddActivity.class);
				i.putExtra("from", "detail");
				i.putExtra("registryId", registryId);
				i.putExtra("recYear", recYear);
				i.putExtra("holdNo", holdNo);
				i.putExtra("reOrgCode", reOrgCode);
				startActivity(i);
			}
		});


		// 帮扶责任人列表
		noData3 = (TextView) findViewById(R.id.noData3);
		recordList3 = (ListViewNoScroll) findViewById(R.id.recordList3);
		// The first listener dials the helper's dutyMobile, and the second opens that helper's
		// visit records.
		listAdapter3 = new HelpMgrAdapter(mContext,
				listData3, R.layout.help_manager_item, new OnClickListener() {
					@Override
					public void onClick(View v) {
						String mobile = (String) listData3.get((Integer) v
								.getTag()).get("dutyMobile");
						// 拨打电话
						doCallCheck(mobile);
					}
				}, new OnClickListener() {// 跳转到走访记录表list页面

					@Override
					public void onClick(View v) {
						// A row whose visitTotal is the empty string or "0" gets an alert instead
						// of the visit list.
						if("".equals(listData3.get((Integer) v.getTag()).get("visitTotal")) || "0".equals(listData3.get((Integer)v.getTag()).get("visitTotal"))){
							AlertDialogUtils.showAlertDialog(mContext, "暂无走访记录");
						}else{
						String helpDutyId = (String) listData3.get(
								(Integer) v.getTag()).get("helpDutyId");
						getRecord(helpDutyId);
						}
					}
				});
		recordList3.setAdapter(listAdapter3);

		// 户成员列表
		hcyData = new ArrayList<Map<String, Object>>();
		hcynodata = (TextView) findViewById(R.id.hcynodata);
		hcyListView = (ListViewNoScroll) findViewById(R.id.lv_hcy);
		hcyAdapter = new PoorListAdapter(
				HelpDetailQiaoChengActivity.this.mContext, hcyData,
				R.layout.poor_help_member_item);
		hcyListView.setAdapter(hcyAdapter);
		hcyListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The whole row map is handed to the detail screen; it is a HashMap, so the
				// Serializable cast holds.
				Map<String, Object> map = hcyData.get(position);
				Intent i = new Intent(mContext, PopulationDetailActivity.class);
				i.putExtra("map", (Serializable) map);
				startActivity(i);

			}
		});

		popImage = (ExpandImageUpload) findViewById(R.id.popImage);
		popImage.setOnAfertListener(new OnAfertListener() {
			@Override
			public void onAfter() {
				// Runs after an image upload; when the widget has a non-empty value, the picture
				// URL is saved against registryId and the success response is ignored.
				if (!"".equals(popImage.getValue())) {
					RequestParams params = RequestParamsUtil
							.getRequestParamsWithPubParams(mContext);
					params.put("registryId", registryId);
					System.out.println("registryId:" + registryId);
					params.put("picUrl", popImage.getValue());
					baseVolleyBo.sendRequest(
							ServiceUrlConfig.URL_POOR_SAVEFAMILY, params,
							new BaseRequestListener(HelpDetailQiaoChengActivity.this.mContext) {
								@Override
								protected void onSuccess(String json) {
								}
							});
				}
			}
		});

		mobilePhone = (ExpandText) findViewById(R.id.mobilePhone);

		// tellBtn and the phone field both go through the no-argument doCallCheck, which dials the
		// value shown in mobilePhone.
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
				BaiduNavi();
			}
		});

		locationBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The location flow requires GPS to be on, then runs in order: confirm dialog,
				// loading dialog, one-shot location fix, then sendGPSInfo with x set to longitude
				// and y set to latitude.
				boolean isOpenGPS = LocationUtils.getGPSStatusAndOpen(mContext,
						"为提高定位准确度请先打开GPS后再定位!");
				if (isOpenGPS) {
					AlertDialogUtils.showAlertDialog(mContext, "提示", "确定要对该贫困户"
							+ dwMsg + "吗?", "确定", "取消",
							new AlertDialogListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									AlertDialogUtils.showLoadingDialog(mContext,
											"正在定位中,请稍候...");
									LocationUtils.getLocationPoint(mContext,
											new MyLocationListener() {
												@Override
												public void onSuccess(
														LocationPo locationPo) {
													RequestParams params = RequestParamsUtil
															.getRequestParamsWithPubParams(mContext);
													params.put("registryId", registryId);
													params.put("x", locationPo
															.getLongitude());
													params.put("y", locationPo
															.getLatitude());
													// resMarkerX/Y are updated before the server
													// replies, so navigation uses the new point even if
													// the save later fails.
													resMarkerX = String
															.valueOf(locationPo
																	.getLongitude());
													resMarkerY = String
															.valueOf(locationPo
																	.getLatitude());
													sendGPSInfo(params);
												}

												@Override
												public void onFail(
														LocationPo locationPo) {
													// On a failed fix, only the loading dialog is closed
													// and an error tip is shown; no request is sent.
													AlertDialogUtils.dismissAlert(mContext);
													TipsToast
															.makeErrorTips(
																	mContext,
																	"定位失败！");
												}
											});
								}
							}, null);
				}
			}
		});

	}

	/**
	 * Dials only numbers that FormUtils accepts, after a confirmation. ACTION_CALL places the call
	 * directly, which needs the CALL_PHONE permission.
	 */
	private void doCallCheck() {
		if (FormUtils.mobilePhoneValid(mobilePhone.getValue())) {
			AlertDialogUtils.showAlertDialog(mContext, "提示", "您确定要拨打电话 "
					+ mobilePhone.getValue() + " ? ",
					new AlertDialogListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intentPhone = new Intent(
									Intent.ACTION_CALL, Uri
											.parse("tel:"
													+ mobilePhone.getValue()));
							startActivity(intentPhone);
							AlertDialogUtils.dismissAlert(mContext);
						}
					});
		} else {
			AlertDialogUtils.showAlertDialog(mContext, "拨打失败，联系方式为空或者格式不正确");
		}
	}

	/**
	 * Success means data.resultCode equals "0". Only then does dwMsg switch, so the next prompt
	 * and toast use the relocate wording.
	 */
	private void sendGPSInfo(RequestParams params) {
		baseVolleyBo.sendRequest(ServiceUrlConfig.URL_GPS_SAVE, params,
				new BaseRequestListener(mContext) {
					@Override
					protected void onSuccess(String json) {
						BaseCommonResult result = JsonUtil
								.getBaseCommonResult(json);
						String resultCode = JsonUtil.getValue(
								result.getData(), "resultCode");
						if ("0".equals(resultCode)) {
							TipsToast.makeSmileTips(mContext, dwMsg+"成功");
							dwMsg="重新定位";
						} else {
							TipsToast.makeErrorTips(mContext, dwMsg+"失败");
						}
					}
				});
	}

	/**
	 * Does nothing when the target is already shown. When going from tab 2 to 0, currentTabl >
	 * switchTo, so the old view slides out to the right and the new one slides in from the left;
	 * going forward reverses both directions.
	 */
	private void switchToTab(TabHost tabHost, int switchTo) {
		int currentTabl = tabHost.getCurrentTab();
		if (currentTabl != switchTo) {
			tabHost.getCurrentView().startAnimation(
					AnimationUtils.makeOutAnimation(mContext,
							currentTabl > switchTo ? true : false));
			tabHost.setCurrentTab(switchTo);
			tabHost.getCurrentView().startAnimation(
					AnimationUtils.makeInAnimation(mContext,
							currentTabl <= switchTo ? false : true));
		}
	}

	@Override
	protected void initData() {
		recYear = getIntent().getStringExtra("recYear");
		if (StringUtil.isEmpty(recYear)) {
			recYear = DateUtils.getToday("yyyy");
		}
		// getDatas must run before initSignData, because getDatas assigns registryId synchronously
		// before sending its request, and initSignData sends that id.
		getDatas();
		initSignData();
		getLocationAddress();
	}

    /**
     * Sends registryId as holdId, the given status and the last known location. checkId is null
     * until a type 2 or 3 record has been seen. The checkRecord in the reply re-renders the button
     * whatever the resultCode; a missing checkRecord throws and is caught, leaving the button as
     * it was.
     */
    private void submitSignData(String type) {
        // webService
        RequestParams params = RequestParamsUtil
                .getRequestParamsWithPubParams(mContext);
        params.put("holdId", registryId);
        params.put("holdName", holdName);
        params.put("checkStatus", type);
        params.put("longitude", longitude);
        params.put("latitude", latitude);
        params.put("checkAddress", address);
        params.put("checkId", checkId);
        baseVolleyBo.sendRequest(ServiceUrlConfig.URL_CHECK_SAVE, params,
                new BaseRequestListener(mContext,null) {
                    @Override
                    protected void onSuccess(String json) {
                        try {
                            JSONObject object = new JSONObject(json);
                            JSONObject data=object.getJSONObject("data");
                            String resultCode = data.getString("resultCode");
                            if ("0".equals(resultCode)) {
                                // Chooses the toast from the signType field rather than the type
                                // parameter; the callers pass signType, so the two match.
                                if("1".equals(signType)){
                                    TipsToast.makeTips(mContext, "签到成功");
                                }else if("2".equals(signType)){
                                    TipsToast.makeTips(mContext, "签退成功");
                                }
                            }
                            JSONObject checkRecord = data.getJSONObject("checkRecord");
                            initSignButton(checkRecord);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Closes the open record stored by initSignButton, sending its holdId, name and checkId with
     * status "2". No location is sent here.
     */
    private void signOutData() {
        // webService
        RequestParams params = RequestParamsUtil
                .getRequestParamsWithPubParams(mContext);
        params.put("holdId", holdId);
        params.put("holdName", name);
        params.put("checkStatus", "2");
        params.put("checkId", checkId);
        baseVolleyBo.sendRequest(ServiceUrlConfig.URL_CHECK_SAVE, params,
                new BaseRequestListener(mContext,null) {
                    @SuppressLint("ResourceAsColor")
                    @Override
                    protected void onSuccess(String json) {
                        try {
                            JSONObject object = new JSONObject(json);
                            JSONObject data=object.getJSONObject("data");
                            String resultCode = data.getString("resultCode");
                            if ("0".equals(resultCode)) {
                                if("1".equals(signType)){
                                    TipsToast.makeTips(mContext, "签到成功");
                                }else if("2".equals(signType)||"3".equals(signType)){
                                    TipsToast.makeTips(mContext, "签退成功");
                                }
                            }
                            JSONObject checkRecord = data.getJSONObject("checkRecord");
                            initSignButton(checkRecord);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Asks the server for the latest check record of registryId. When "data" is null,
     * initSignButton is never called, so the button gets no click listener from this class.
     */
    private void initSignData() {
        RequestParams params = RequestParamsUtil.getRequestParamsWithPubParams(mContext);
        params.put("holdId", registryId);
        baseVolleyBo.sendRequest(ServiceUrlConfig.URL_CHECK_INIT, params, new BaseRequestListener(mContext,null) {
            @SuppressLint("ResourceAsColor")
            @Override
            protected void onSuccess(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if(!jsonObject.isNull("data")){
                        JSONObject data=jsonObject.getJSONObject("data");
                        JSONObject checkRecord =data.getJSONObject("checkRecord");
                        initSignButton(checkRecord);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }


    /**
     * Each branch replaces the button's click listener. Type "1" offers a sign-in, and "2" offers
     * a sign-out of the stored record. "3" means a record at the household named in checkRecord
     * was not signed out, and the user is asked to close it or sign in anyway. Any other checkType
     * leaves the button unchanged.
     */
    private void initSignButton(JSONObject checkRecord){
        String checkType=JsonUtil.getValue(checkRecord,"checkType");
        if("1".equals(checkType)){
            signType="1";
            sign.setText("签到");
            sign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    submitSignData(signType);
                }
            });
        }else if("2".equals(checkType)){
            signType="2";
            sign.setText("签退");
            name=JsonUtil.getValue(checkRecord,"holdName");
            checkId=JsonUtil.getValue(checkRecord,"checkId");
            holdId=JsonUtil.getValue(checkRecord,"holdId");
            sign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    submitSignData(signType);
                }
            });
        }else if("3".equals(checkType)){
            sign.setText("签到");
            signType="3";
            // The yellow background marks this pending state; either dialog choice turns it red.
            sign.setBackgroundResource(R.drawable.button_yellow);
            name=JsonUtil.getValue(checkRecord,"holdName");
            checkId=JsonUtil.getValue(checkRecord,"checkId");
            holdId=JsonUtil.getValue(checkRecord,"holdId");
            sign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialogUtils.showAlertDialog(HelpDetailQiaoChengActivity.this.mContext, "提示", "在"+"\""
                                    + name + "\"户中未签退，是否需要签退", "确定", "取消",new AlertDialogListener() {
                                // 确认签退
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    signType="2";
                                    sign.setBackgroundResource(R.drawable.button_red);
                                    // The sign-out reply calls initSignButton again, which resets
                                    // the button from the new record.
                                    signOutData();
                                }
                            }, new AlertDialogListener() {
                                // 取消签退，强制签到
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                    // Choosing cancel turns the next tap into a sign-in; that
                                    // sign-in still carries the checkId stored from the type "3"
                                    // record.
                                    signType="1";
                                    sign.setBackgroundResource(R.drawable.button_red);
                                    sign.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            submitSignData(signType);
                                        }
                                    });
                                }
                            });
                }
            });
        }
    }

	/**
	 * A one-shot lookup at startup whose result is only used by submitSignData; a failure leaves
	 * the three fields null.
	 */
	private void getLocationAddress() {
		LocationUtils.getLocationAddress(mContext, new MyLocationListener() {
			@Override
			public void onSuccess(LocationPo locationPo) {
				longitude = String.valueOf(locationPo.getLongitude());
				latitude = String.valueOf(locationPo.getLatitude());
				address = locationPo.getAddress();
			}
			@Override
			public void onFail(LocationPo locationPo) {
			}
		});
	}


    // 获取数据方法
	private void getDatas() {
		// Runs at startup and again from onResume, and fills every tab from one response. The
		// BaseRequestListener label "数据获取" is passed with the request.
		try {
			ViewGroup registInfo = (ViewGroup) findViewById(R.id.registInfo);
			ViewGroup poorHoldInfo = (ViewGroup) findViewById(R.id.poorHoldInfo);
			ViewGroup poorLive = (ViewGroup) findViewById(R.id.poorLive);
			final ViewGroup viewGroupOfFamily = (ViewGroup) findViewById(R.id.poor_detail_family);
			registryId = getIntent().getStringExtra("registryId");
			// webService
			RequestParams params = RequestParamsUtil
					.getRequestParamsWithPubParams(mContext);
			params.put("registryId", registryId);
			params.put("recYear", recYear);
			baseVolleyBo.sendRequest(ServiceUrlConfig.URL_POOR_DETAIL_QC, params,
					new BaseRequestListener(mContext, "数据获取") {
						@Override
						protected void onSuccess(String json) {
							try {
								BaseCommonResult result = JsonUtil
										.getBaseCommonResult(json);
								// Nothing is filled unless the response carries a non-null
								// poorHold object.
								if (result.getData().has("poorHold")
										&& !result.getData().isNull("poorHold")
										&& result.getData() != null) {
									JSONObject data = result.getData();
									// domain is prefixed to the household picUrl before the image
									// is shown.
									String domain = JsonUtil.getValue(data, "domain");
									if(!data.isNull("poorHold")){
										JSONObject poorHoldObj = data.getJSONObject("poorHold");
										ViewUtil.fillingPage(poorHoldInfo, poorHoldObj);
									}
									if (!data.isNull("regist")) {
										JSONObject registObj = data.getJSONObject("regist");
										holdNo = JsonUtil.getValue(registObj, "holdNo");
										reOrgCode = JsonUtil.getValue(registObj, "reOrgCode");
										registAddr = JsonUtil.getValue(registObj, "registAddr");
										registHouseNo = JsonUtil.getValue(registObj,"registHouseNo");
										// Gender, ethnicity, birthday and registAddr from poorHold
										// overwrite the regist values before filling. The
										// registAddr field was read at the previous step, so it
										// keeps regist's own value.
										if(!data.isNull("poorHold")){
											JSONObject poorHoldObj = data.getJSONObject("poorHold");
											registObj.put("genderCN", JsonUtil.getValue(poorHoldObj,"genderCN"));
											registObj.put("ethnicCN", JsonUtil.getValue(poorHoldObj,"ethnicCN"));
											registObj.put("birthday", JsonUtil.getValue(poorHoldObj, "birthday"));
											registObj.put("registAddr", JsonUtil.getValue(poorHoldObj, "registAddr"));
										}
										// registInfo is filled here with the raw values; the
										// income and yes/no conversions below only affect
										// viewGroupOfFamily.
										ViewUtil.fillingPage(registInfo, registObj);
                                        holdName=JsonUtil.getValue(registObj,"name");
										// A saved resMarker gives navigation its destination and
										// switches the location prompt to relocate wording.
										if(!registObj.isNull("resMarker")){
											JSONObject resMarker=registObj.getJSONObject("resMarker");
											resMarkerX=resMarker.getString("x");
											resMarkerY=resMarker.getString("y");
											dwMsg="重新定位";
										}
										String picUrl =JsonUtil.getValue(registObj, "picUrl");
										if (!"".equals(picUrl)) {
											popImage.showImage(domain+picUrl);
										}
										// For example, 3500.0 becomes "3500 元".
										if(!registObj.isNull("familyIncome")){
											double familyIncome=registObj.getDouble("familyIncome");
											nf.setGroupingUsed(false);
											registObj.put("familyIncome",nf.format(familyIncome)+ " 元");
										}
										String zeroEmployed=JsonUtil.getValue(registObj, "zeroEmployed");
										// Only "1" becomes "是"; any other value, including a
										// missing one, becomes "否".
										registObj.put("zeroEmployed", "1".equals(zeroEmployed)?"是":"否");
										String spFamily=JsonUtil.getValue(registObj, "spFamily");
										registObj.put("spFamily", "1".equals(spFamily)?"是":"否");
										ViewUtil.fillingPage(viewGroupOfFamily, registObj);
									}
									if (!data.isNull("helpList")) {
										// 重新加载时清空旧数据，避免重复
										listData3.clear();
										mgrDetails.clear();
										JSONArray helpList = result.getData().getJSONArray("helpList");
										// notifyDataSetChanged is called on both branches, so the
										// rows cleared above also disappear when the new list is
										// empty.
										if (helpList != null && helpList.length() > 0) {
											noData3.setVisibility(View.GONE);
											for (int i = 0; i < helpList.length(); i++) {
												JSONObject obj = (JSONObject) helpList.get(i);
												mgrDetails.add(obj);
												Map<String, Object> map = new HashMap<String, Object>();
												//设置跳转到走访记录展示
												map.put("helpDutyId",JsonUtil.getValue(obj, "helpDutyId"));
												map.put("dutyName",JsonUtil.getValue(obj, "dutyName"));
												map.put("dutyPost","职  务:"+JsonUtil.getValue(obj, "dutyPost"));
												map.put("dutyMobile",JsonUtil.getValue(obj, "dutyMobile"));
												map.put("dutyPolitics","政治面貌:"+JsonUtil.getValue(obj, "dutyPolitics"));
												map.put("helpUnitName","帮扶单位:"+JsonUtil.getValue(obj, "helpUnitName"));
												map.put("visitTotal",JsonUtil.getValue(obj, "visitTotal"));
												// The gender icon is stored only for "男" or "女"; any
												// other value leaves the key absent.
												if("男".equals(JsonUtil.getValue(obj, "dutyGender"))){
													map.put("dutyGender", R.drawable.icon_man);
												}else if("女".equals(JsonUtil.getValue(obj, "dutyGender"))){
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

									if (!data.isNull("live")) {
										JSONObject liveObj = data.getJSONObject("live");
										ViewUtil.fillingPage(poorLive, liveObj);
									}
									if (!data.isNull("memList")) {
										// Each member becomes a flat map that the adapter renders
										// and PopulationDetailActivity later receives whole.
										hcyData.clear();
										JSONArray memList = data.getJSONArray("memList");
										for (int i = 0; i < memList.length(); i++) {
											JSONObject rsObj = (JSONObject) memList.get(i);
											Map<String, Object> map = new HashMap<String, Object>();
											map.put("from", "detail");
											map.put("registryId", registryId);
											map.put("ciRsId",
													JsonUtil.getValue(rsObj, "ciRsId"));
											if (!StringUtil.isEmpty(JsonUtil.getValue(rsObj, "picUrl"))) {
												// The member photo path uses result.getDomain(),
												// unlike the household image, which uses the
												// "domain" value from data.
												map.put("photo",FileUtil.getFilePath(result.getDomain() + JsonUtil.getValue(rsObj, "picUrl")));
											}
											if(!data.isNull("poorHold")){
												JSONObject poorHoldObj = data.getJSONObject("poorHold");
												map.put("rgPoorHoldId",JsonUtil.getValue(poorHoldObj,"rgPoorHoldId"));
												map.put("recYear",recYear);
											}
											map.put("name",JsonUtil.getValue(rsObj, "name"));
											map.put("educationCN",JsonUtil.getValue(rsObj, "educationCN"));
											map.put("ethnicCN",JsonUtil.getValue(rsObj, "ethnicCN"));
											map.put("politicsCN",JsonUtil.getValue(rsObj, "politicsCN"));
											map.put("other_mobilePhone", JsonUtil.getValue(rsObj, "mobilePhone"));
											map.put("other_ethnic", JsonUtil.getValue(rsObj, "ethnic"));
											map.put("other_education", JsonUtil.getValue(rsObj, "education"));
											map.put("other_politics", JsonUtil.getValue(rsObj, "politics"));
											map.put("certNumber", JsonUtil.getValue(rsObj, "certNumber"));
											map.put("holderRelationCN", JsonUtil.getValue(rsObj, "holderRelationCN"));
											map.put("birthday", JsonUtil.getValue(rsObj, "birthday"));
										    map.put("height", JsonUtil.getValue(rsObj, "height"));
											map.put("weight", JsonUtil.getValue(rsObj, "weight"));
											map.put("coatSize", JsonUtil.getValue(rsObj, "coatSize"));
											map.put("waistSize", JsonUtil.getValue(rsObj, "waistSize"));
											map.put("sheoSize", JsonUtil.getValue(rsObj, "sheoSize"));
											map.put("resumeWorkCN", JsonUtil.getValue(rsObj, "resumeWorkCN"));
											map.put("skillWorkCN", JsonUtil.getValue(rsObj, "skillWorkCN"));
											map.put("isMedicalInsurance", JsonUtil.getValue(rsObj, "isMedicalInsurance"));
											// The shown mobilePhone falls back to "暂无" when empty,
											// while the raw value is kept under other_mobilePhone.
											map.put("mobilePhone",StringUtil.isEmptyRepalce(JsonUtil.getValue(rsObj, "mobilePhone"),"暂无"));
											String genderCN = JsonUtil.getValue(rsObj,"genderCN");
											map.put("genderCN", genderCN);
											// Any genderCN other than "男", including an empty one,
											// gets the female icon.
											if ("男".equals(genderCN)) {
												map.put("gender", R.drawable.popu_man);
											} else {
												map.put("gender", R.drawable.popu_woman);
											}
											hcyData.add(map);
										}
										hcyAdapter.notifyDataSetChanged();
										// The empty-state text follows memList's length: visible
										// for 0 entries, hidden otherwise.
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
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads only when the shared refresh flag is set, then clears the flag so later resumes
		// do not reload again.
		if (DataMgr.getInstance().isRefreshList()) {
			getDatas();
			DataMgr.getInstance().setRefreshList(false);
		}
	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.help_detail_qc;
	}

	/**
	 * Opens the visit list for one helper of this household.
	 */
	private void getRecord(String helpDutyId) {
		Intent intent = new Intent(mContext, InterviewListActivity.class);
		intent.putExtra("helpDutyId", helpDutyId);
		intent.putExtra("registryId", registryId);
		startActivity(intent);
	}

	/**
	 * Same flow as the no-argument version, but dials the number given by a helper row.
	 */
	private void doCallCheck(final String mobile) {
		if (FormUtils.mobilePhoneValid(mobile)) {
			AlertDialogUtils.showAlertDialog(mContext, "提示", "您确定要拨打电话 "
					+ mobile + " ? ", new AlertDialogListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intentPhone = new Intent(Intent.ACTION_CALL,
							Uri.parse("tel:" + mobile));
					startActivity(intentPhone);
					AlertDialogUtils.dismissAlert(mContext);
				}
			});
		} else {
			AlertDialogUtils.showAlertDialog(mContext, "拨打失败，联系方式为空或者格式不正确");
		}
	}

	@Override
	public void finish() {
		// Stops any pending location fix and cancels outstanding requests so their callbacks do
		// not touch a closing screen.
		super.finish();
		LocationUtils.cancelLocationPoint();
		if (baseVolleyBo != null) {
			baseVolleyBo.cancel();
		}
	}

	/**
	 * Checks run in order: GPS on, navigation initialised, destination known. Only then is a fresh
	 * fix taken as the start node, and the route from that fix to resMarkerX/Y is launched.
	 */
	private void BaiduNavi(){
		boolean isOpenGPS=LocationUtils.getGPSStatusAndOpen(mContext, "请先打开GPS后再使用导航功能!");
		if(isOpenGPS){
			if (!hasInitSuccess[0]) {
				Toast.makeText(HelpDetailQiaoChengActivity.this, "正在初始化地图，请稍后再进行导航!",
						Toast.LENGTH_SHORT).show();
			}else if(resMarkerX == null
					|| resMarkerY == null){
				Toast.makeText(HelpDetailQiaoChengActivity.this, "该贫困户没有绑定经纬度坐标!",
						Toast.LENGTH_SHORT).show();
			}else{
				AlertDialogUtils.showLoadingDialog(HelpDetailQiaoChengActivity.this.mContext, "正在定位中,请稍候...");
				LocationUtils.getLocationPoint(mContext, new MyLocationListener() {
					@Override
					public void onSuccess(LocationPo locationPo) {
						BNRoutePlanNode sNode = new BNRoutePlanNode(locationPo.getLongitude(),
								locationPo.getLatitude(), "起点",null,BNRoutePlanNode.CoordinateType.WGS84);
						// The stored strings are parsed as longitude (X) and latitude (Y), in the
						// same WGS84 type as the start node.
						BNRoutePlanNode eNode = new BNRoutePlanNode(Double.valueOf(resMarkerX),Double.valueOf(resMarkerY),
								"终点", null, BNRoutePlanNode.CoordinateType.WGS84);
						if (sNode != null && eNode != null) {
							List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
							list.add(sNode);
							list.add(eNode);
							// This loading dialog is closed by DemoRoutePlanListener on either
							// outcome.
							AlertDialogUtils.showLoadingDialog(HelpDetailQiaoChengActivity.this.mContext, "正在启动导航，请稍候...");
							BaiduNaviManager.getInstance().launchNavigator(HelpDetailQiaoChengActivity.this,
									list,1, true, new DemoRoutePlanListener(sNode));
						}
					}
					@Override
					public void onFail(LocationPo locationPo) {
						AlertDialogUtils.dismissAlert(mContext);
						TipsToast.makeErrorTips(mContext, "定位失败！");
					}
				});
			}

		}
	}
	/**
	 * 内部类，实现RoutePlanListener接口， 可中转到导航过程界面;回调的时候，判断是否成功。
	 */
	public class DemoRoutePlanListener implements RoutePlanListener {
		/**
		 * The start node handed to BNDemoGuideActivity when the route is ready.
		 */
		private BNRoutePlanNode mBNRoutePlanNode = null;
		public DemoRoutePlanListener(BNRoutePlanNode node) {
			mBNRoutePlanNode = node;
		}
		@Override
		public void onJumpToNavigator() {
			activityList.add(HelpDetailQiaoChengActivity.this);
			// If any activity in the static list has a class name ending in "BNDemoGuideActivity",
			// no second guide screen is started.
			for (Activity ac : activityList) {
				if (ac.getClass().getName().endsWith("BNDemoGuideActivity")) {
					return;
				}
			}
			Intent intent = new Intent(HelpDetailQiaoChengActivity.this,
					BNDemoGuideActivity.class);
			Bundle bundle = new Bundle();
			// The guide screen reads the node under the ROUTE_PLAN_NODE key.
			bundle.putSerializable(ROUTE_PLAN_NODE, mBNRoutePlanNode);
			intent.putExtras(bundle);
			startActivity(intent);
			AlertDialogUtils.dismissAlert(mContext);
		}
		@Override
		public void onRoutePlanFailed() {
			// On failure, the "starting navigation" dialog is closed and a toast is shown.
			AlertDialogUtils.dismissAlert(mContext);
			Toast.makeText(HelpDetailQiaoChengActivity.this, "导航失败：定位服务未开启或两点距离太近！",
					Toast.LENGTH_SHORT).show();
		}
	}
}
