/*
 * Personal center screen: it shows the stored name and phone, the app version and the device IMSI,
 * and routes taps to the detail, password, about, video, IMSI upload, version check, manual
 * download and logout actions. All three network calls share the BaseVolleyBo field, and
 * checkVersion and downLoadShouCe recreate it if it is null. The version check stores the version
 * fields in AppContextUtil and posts them. It then parses the reply twice: with Gson into
 * VersionCheckResp, which is handed to VersionUpdateActivity, and with JSONObject to choose which
 * dialog to show. Logout clears the stored user data and restarts LoginActivity in a fresh task.
 */
package cn.welravia.community.service.module.center;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.activity.BaseDownloadActivity;
import cn.welravia.community.service.common.bo.BaseVolleyBo;
import cn.welravia.community.service.common.bo.RequestParams;
import cn.welravia.community.service.common.dialog.AlertDialogUtils;
import cn.welravia.community.service.common.dialog.TipsToast;
import cn.welravia.community.service.common.http.BaseRequestListener;
import cn.welravia.community.service.common.title.RequestParamsUtil;
import cn.welravia.community.service.common.widget.CircleImageView;
import cn.welravia.community.service.config.Constant;
import cn.welravia.community.service.config.ServiceUrlConfig;
import cn.welravia.community.service.module.login.activity.LoginActivity;
import cn.welravia.community.service.module.login.db.NewUserTable;
import cn.welravia.community.service.module.version.activity.VersionUpdateActivity;
import cn.welravia.community.service.po.VersionCheckResp;
import cn.welravia.community.service.tools.MenuTools;
import cn.welravia.community.service.utils.GridTopUtil;
import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.bo.BaseCommonResult;
import cn.welravia.wisdom.base.tools.AppContextUtil;
import cn.welravia.wisdom.base.tools.AppHelper;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: CenterActivity
 * @Description: 个人中心
 */
public class CenterActivity extends BaseActivity{
	
	private ImageButton top_left;
	
	//姓名
	private TextView name;
	/**
	 * Filled once in initComponents from AppHelper.getMobileIMSI and not refreshed while the
	 * screen is open.
	 */
	private TextView imsi;
	//电话
	private TextView tel;
	
	//退出登陆
	private LinearLayout loginOut;
	
	//版本更新
	private RelativeLayout rlVersion;
	//密码
	private RelativeLayout rlPassword;
	//IMSI
	private RelativeLayout rlIMSI;
	//关于
	private RelativeLayout rlAbout;
	//视频监控
	private RelativeLayout rlVideo;
	//管理员视频监控
	private View rlVideoLine;
		
	private TextView version;
	
	/**
	 * Set in the version-check success callback and read later by the update dialog buttons, so it
	 * holds the reply of the most recent check.
	 */
	private VersionCheckResp versionCheckResp;
	
	/**
	 * Created in initComponents. checkVersion and downLoadShouCe still null-check it before use.
	 */
	private BaseVolleyBo baseVolleyBo;

	//用户操作手册
	RelativeLayout rlShouCe;
	
	//头像
	private CircleImageView photo;


	
	@Override
	protected int getMainContentViewId() {
		return R.layout.center_activity;
	}

	@Override
	protected void initComponents() {
		baseVolleyBo = new BaseVolleyBo(mContext);
		
		top_left = (ImageButton) findViewById(R.id.top_left);
		// mContext is cast to Activity here, so the back button behaves like the hardware back
		// key.
		top_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((Activity) mContext).onBackPressed();
			}
		});
		
		// Tapping the name, the phone number or the photo opens the same CenterDetailActivity
		// through toDetailActivity.
		name = (TextView) findViewById(R.id.name);
		name.setText(AppContextUtil.getValue(mContext, "partyName"));
		name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toDetailActivity();
			}
		});
		
		tel = (TextView) findViewById(R.id.tel);
		tel.setText(AppContextUtil.getValue(mContext, "mobilePhone"));
		tel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toDetailActivity();
			}
		});
		
		version = (TextView) findViewById(R.id.version);
		// The "HELP_POOR_" prefix of the version name is swapped for a label. For example,
		// "HELP_POOR_1.2" is shown as "当前版本1.2".
		version.setText(AppHelper.getVersionName(mContext).replace("HELP_POOR_", "当前版本"));
		
		imsi = (TextView) findViewById(R.id.imsi);
		imsi.setText(AppHelper.getMobileIMSI(mContext));
		
		rlIMSI = (RelativeLayout) findViewById(R.id.rlIMSI);
		rlIMSI.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The upload runs only from the confirm button. The cancel listener is null, so
				// cancelling just closes the dialog.
				AlertDialogUtils.showAlertDialog(mContext, "提示",
						"确定要上报IMSI码？", "确定", "取消",
						new AlertDialogUtils.AlertDialogListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								updateIMSI();
							}
						}, null);
				
			}
		});
		
		rlAbout = (RelativeLayout) findViewById(R.id.rlAbout);
		rlAbout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, CenterAboutActivity.class);
				startActivity(intent);
			}
		});
		
		rlPassword = (RelativeLayout) findViewById(R.id.rlPassword);
		rlPassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, CenterPasswordActvity.class);
				startActivity(intent);
			}
		});
		
		rlVersion = (RelativeLayout) findViewById(R.id.rlVersion);
		rlVersion.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				checkVersion();
			}
		});
		
		rlShouCe  = (RelativeLayout) findViewById(R.id.rlShouCe);
		
		// This code makes the manual row visible only for the TIANE area build. Its click listener
		// is attached whatever the area.
		if(Constant.APP_AREA == Constant.Area.TIANE){
			rlShouCe.setVisibility(View.VISIBLE);
		}
		
		rlShouCe.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				downLoadShouCe();
			}
		});
		//头像
		photo = (CircleImageView) findViewById(R.id.photo);
		
		photo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toDetailActivity();
			}
		});
		//退出登陆
		loginOut = (LinearLayout) findViewById(R.id.loginOut);
		loginOut.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String title = CenterActivity.this.getResources().getString(R.string.tips);
				String strMsg = "确定要注销？";
				AlertDialogUtils.showAlertDialog(mContext, title, strMsg, "确定", "取消",
						new AlertDialogUtils.AlertDialogListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The stored user name is read here, before AppContextUtil.clear runs,
						// because the user row is deleted by looking up that stored value.
						NewUserTable userTable = new NewUserTable(mContext);
						userTable.deleteItemByName(AppContextUtil.getValue(mContext, "userName"));
						
						AppContextUtil.clear(mContext);
						// The cached grid info in the GridTopUtil singleton is cleared as well, so
						// it does not carry over to the next user who logs in.
						GridTopUtil.getInstance().gridInfo.clear();
						
						Intent intent = new Intent(mContext, LoginActivity.class);
						// NEW_TASK together with CLEAR_TASK removes every activity already in the
						// task, so back navigation cannot return to the signed-in screens after
						// logout.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						mContext.startActivity(intent);
					}
				}, null);
				
			}
		});
		
		// The video row and its divider are looked up and shown only for the SUZHOU area. In other
		// builds rlVideo and rlVideoLine stay null.
		if(Constant.APP_AREA.equals(Constant.Area.SUZHOU)){
			//管理员视频
			rlVideoLine = findViewById(R.id.rlVideoLine);
			rlVideoLine.setVisibility(View.VISIBLE);
			
			rlVideo = (RelativeLayout) findViewById(R.id.rlVideo);
			rlVideo.setVisibility(View.VISIBLE);
			rlVideo.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(mContext, CenterVideoActivity.class);
					startActivity(intent);
				}
			});
		}
		

	}

	private void toDetailActivity(){
		Intent intent = new Intent(mContext, CenterDetailActivity.class);
		startActivity(intent);
	}
	
	@Override
	protected void initData() {
		
		
	}
	
	
	/**
	 * 更新IMSI码
	 */
	public void updateIMSI() {
		// An empty IMSI stops the upload with a warning, and no request is sent.
		if(StringUtil.isEmpty(AppHelper.getMobileIMSI(mContext))){
			TipsToast.makeWarningTips(mContext, "无法获取到IMSI号");
			return;
		}
		
		// The request carries the shared public parameters plus the IMSI and the stored user name.
		RequestParams params = RequestParamsUtil
				.getRequestParamsWithPubParams(mContext);
		params.put("imsi", AppHelper.getMobileIMSI(mContext));
		params.put("username",AppContextUtil.getValue(mContext, "userName"));
		baseVolleyBo.sendRequest(ServiceUrlConfig.URL_IMSI_UPLOAD, params, new BaseRequestListener(mContext) {
			@Override
			protected void onSuccess(String json) {
				BaseCommonResult result = JsonUtil.getBaseCommonResult(json);
				
				String resultCode = JsonUtil.getValue(result.getData(), "resultCode");;
				// Only resultCode "0" produces a success toast. Any other code shows nothing from
				// this callback.
				if("0".equals(resultCode)){
					TipsToast.makeSuccessTips(mContext, "IMSI上报成功");
				}
			}
		});
	}

	/**
	 * 检查版本.
	 */
	public void checkVersion() {
		if (baseVolleyBo == null) {
			baseVolleyBo = new BaseVolleyBo(mContext);
		}

		// Unlike the IMSI and manual requests, this one starts from empty RequestParams and sends
		// only appVer and versionType.
		RequestParams params = new RequestParams();

		// 当前应用版本
		try {
			// getPackageInfo can throw NameNotFoundException. The outer catch turns that into the
			// error dialog, which also closes this screen.
			String versionCode = String.valueOf(mContext
					.getPackageManager()
					.getPackageInfo(mContext.getPackageName(),
							PackageManager.GET_CONFIGURATIONS).versionCode);
			String versionName = mContext
					.getPackageManager()
					.getPackageInfo(mContext.getPackageName(),
							PackageManager.GET_CONFIGURATIONS).versionName;
			// versionType is everything before the last underscore, for example "HELP_POOR" from
			// "HELP_POOR_1.2". A name with no underscore makes lastIndexOf return -1, substring(0,
			// -1) throws, and the outer catch handles it.
			String versionType = versionName.substring(0, versionName.lastIndexOf("_"));
			// The three version values are stored before the request is sent, so they are saved
			// even if the request then fails.
			AppContextUtil.setValue(mContext, "version_code", versionCode);
			AppContextUtil.setValue(mContext, "version_name", versionName);
			AppContextUtil.setValue(mContext, "version_type", versionType);

			params.put("appVer", versionCode);
			//区分不同的版本
			params.put("versionType", versionType);
			baseVolleyBo.sendRequest(
					ServiceUrlConfig.URL_REQUEST_CHECK_VERSION, params,
					new BaseRequestListener(mContext, "版本检测") {

						@Override
						protected void onSuccess(String json) {
							try {
								Type type = new TypeToken<VersionCheckResp>() {
								}.getType();
								Gson gson = new Gson();
								// The whole reply is kept as VersionCheckResp for the update
								// screen, separately from the JSONObject parse below that decides
								// which dialog to show.
								versionCheckResp = gson.fromJson(
										json, type);

								JSONObject jsonObject = new JSONObject(json);
								String status = JsonUtil
										.getValue(jsonObject, "status");
								// A status other than "0" shows the parse-error dialog, and
								// confirming it closes this screen.
								if ("0".equals(status)) {
									JSONObject data = jsonObject
											.getJSONObject("data");

									String resultCode = JsonUtil.getValue(
											data,
											"resultCode");
									// A resultCode of "1" or "2" only shows the no-new-version
									// tip. Otherwise the upgrade flag inside data.appInfo decides
									// between a forced and an optional prompt.
									if ("1".endsWith(resultCode) || "2".equals(resultCode)) {
										TipsToast.makeSmileTips(mContext, mContext.getResources()
												.getString(R.string.not_new_version));
									} else {
										String title = mContext.getResources()
												.getString(R.string.upgrade_tips);
										JSONObject appJson = data.getJSONObject("appInfo");
										String upgrade = JsonUtil.getValue(appJson,"upgrade");

										// An upgrade flag of "0" is the forced case: both buttons
										// finish this screen. "确定" also opens the update screen,
										// and "退出" leaves without updating.
										if ("0".equals(upgrade)) {

											String strMsg = mContext.getResources()
													.getString(R.string.find_new_version_forced_upgrade);
											AlertDialogUtils.showAlertDialog(
													mContext, title, strMsg,
													"确定", "退出",
													new AlertDialogUtils.AlertDialogListener() {
														@Override
														public void onClick(DialogInterface dialog, int which) {
															dialog.dismiss();
															
															Intent intent = new Intent(
																	mContext,
																	VersionUpdateActivity.class);

															Bundle bundle = new Bundle();
															// putSerializable requires VersionCheckResp to
															// implement Serializable. The update screen receives
															// the reply under the key "entity".
															bundle.putSerializable(
																	"entity",
																	versionCheckResp);
															intent.putExtras(bundle);

															startActivity(intent);
															CenterActivity.this.finish();
														}
													},
													new AlertDialogUtils.AlertDialogListener() {
														@Override
														public void onClick(DialogInterface dialog, int which) {
															dialog.dismiss();
															CenterActivity.this.finish();
														}
													});
										} else {
											String strMsg = mContext.getResources()
													.getString(R.string.find_new_version);
											AlertDialogUtils.showAlertDialog(
													mContext, title, strMsg,
													"确定", "取消",
													new AlertDialogUtils.AlertDialogListener() {
														@Override
														public void onClick(DialogInterface dialog, int which) {
															dialog.dismiss();
															
															Intent intent = new Intent(mContext,VersionUpdateActivity.class);

															Bundle bundle = new Bundle();
															bundle.putSerializable("entity", versionCheckResp);
															intent.putExtras(bundle);

															startActivity(intent);
															CenterActivity.this.finish();
														}
													},
													new AlertDialogUtils.AlertDialogListener() {
														@Override
														public void onClick(DialogInterface dialog, int which) {
															// In the optional case, "取消" only dismisses the
															// dialog and leaves this screen open.
															dialog.dismiss();
														}
													});
										}
									}
								} else {
									AlertDialogUtils.showAlertDialog(
											mContext,
											"版本验证数据解析异常",
											new AlertDialogUtils.AlertDialogListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													dialog.dismiss();
													CenterActivity.this.finish();
												}
											});
								}
							} catch (Exception e) {
								// Any exception in the reply handling, including a missing data or
								// appInfo object, ends in the same error dialog that finishes the
								// screen.
								e.printStackTrace();
								AlertDialogUtils
										.showAlertDialog(
												mContext,
												"版本验证数据解析异常",
												new AlertDialogUtils.AlertDialogListener() {
													@Override
													public void onClick(DialogInterface dialog, int which) {
														dialog.dismiss();
														CenterActivity.this.finish();
													}
												});
							}
						}

						
					});

		} catch (Exception e) {
			// This catch covers failures before the request is sent, such as the package lookup or
			// the versionType substring.
			e.printStackTrace();
			AlertDialogUtils.showAlertDialog(mContext, "版本验证数据解析异常",
					new AlertDialogUtils.AlertDialogListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							CenterActivity.this.finish();
						}
					});
		}

	}

	@Override
	public void finish() {
		// Every finish path, including those from the version dialogs, passes through here and
		// runs MenuTools.exitActivityWithAnim after super.finish.
		super.finish();

		MenuTools.exitActivityWithAnim(this);

	}

	/**
	 * 下载用户操作手册
	 */
	private void downLoadShouCe(){
		if (baseVolleyBo == null) {
			baseVolleyBo = new BaseVolleyBo(mContext);
		}

		// Only the shared public parameters are sent; the server picks the manual.
		RequestParams params = RequestParamsUtil
				.getRequestParamsWithPubParams(mContext);

		baseVolleyBo.sendRequest(
				ServiceUrlConfig.URL_GET_MANUAL, params,
				new BaseRequestListener(mContext) {
					@Override
					protected void onSuccess(String json) {
						try {
							// The reply must contain data.url. A missing key throws JSONException
							// and shows the "页面参数有误！" toast, while any other exception shows the
							// download-error toast.
							JSONObject jsonObject = new JSONObject(json);
							Intent intent = new Intent(
									mContext,
									BaseDownloadActivity.class);
							System.out.println(jsonObject.getJSONObject("data").getString("url"));
							System.out.println("operate_manual.doc");
							// BaseDownloadActivity receives the returned URL as filePath and the
							// fixed name "operate_manual.doc" as fileName.
							intent.putExtra("filePath",
									jsonObject.getJSONObject("data").getString("url"));
							intent.putExtra("fileName",
									"operate_manual.doc");
							startActivity(intent);
						} catch (JSONException e) {
							e.printStackTrace();
							TipsToast.makeErrorTips(mContext, "页面参数有误！");
						} catch (Exception e) {
							e.printStackTrace();
							TipsToast.makeErrorTips(mContext, "附件下载异常！");
						}
					}
				});
	}
}
