/*
 * Runs an attendance check-in screen. At start it asks LocationUtils for the current position. On
 * success it uses a Handler to fill the read-only address field and give the photo widget that
 * address. initData fetches today's check-in record, and handleData switches the layout between
 * the not-yet-checked-in state and the checked-in state. The submit button calls postData, which
 * needs a located address and a photo, sends both with the coordinates, and passes a successful
 * reply back to handleData so the screen changes to the checked-in view. The location callback
 * writes longitude, latitude and checkAddress, and postData reads them.
 */
package cn.welravia.community.service.module.inspection.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.activity.BaseActivity;
import cn.welravia.community.service.common.bo.BaseVolleyBo;
import cn.welravia.community.service.common.bo.RequestParams;
import cn.welravia.community.service.common.dialog.TipsToast;
import cn.welravia.community.service.common.http.BaseRequestListener;
import cn.welravia.community.service.common.title.CommonTitleView;
import cn.welravia.community.service.common.title.RequestParamsUtil;
import cn.welravia.community.service.common.widget.ExpandImageUpload;
import cn.welravia.community.service.config.ServiceUrlConfig;
import cn.welravia.community.service.utils.DateUtils;
import cn.welravia.community.service.utils.FileUtil;
import cn.welravia.community.service.utils.ImageUtils;
import cn.welravia.community.service.utils.location.LocationPo;
import cn.welravia.community.service.utils.location.LocationUtils;
import cn.welravia.community.service.utils.location.LocationUtils.MyLocationListener;
import cn.welravia.wisdom.base.bo.BaseCommonResult;
import cn.welravia.wisdom.base.tools.JsonUtil;

import org.json.JSONObject;

public class InspectionYLActivity extends BaseActivity {
	private CommonTitleView title;
	private TextView weekAndTime;
	private LinearLayout locateLayout;
	private EditText occurred;
	private ExpandImageUpload popImage;
	private Button submit;// 签到按钮
	/**
	 * Created in initComponents with the no-argument constructor, so it handles messages on that
	 * thread's Looper, where the views can be touched.
	 */
	private Handler handler ;
	private TextView submitTimeStr;// 签到时间
	private BaseVolleyBo baseVolleyBo;
	/**
	 * Set only by a successful location fix, as the string form of the reported coordinate, and
	 * sent unchanged with the check-in; latitude works the same way.
	 */
	private String longitude;
	private String latitude;
	/**
	 * Stays null until the first successful location fix; postData refuses to submit while it is
	 * null.
	 */
	private String checkAddress;
	private LinearLayout defaultLayout;// 默认显示地址和图片的布局
	private LinearLayout addressLayout;// 显示签到字样的地址布局
	private LinearLayout submitLayout;// 签到成功后，显示时间，地址，图片的布局
	private TextView defaultDetail;
	/**
	 * URL prefix read from the init or save reply; it is put before the relative picUrl to load or
	 * preview the photo.
	 */
	private String domain;
	private TextView imageTip;// 签到，显示
	
	@Override
	protected int getMainContentViewId() {
		return R.layout.activity_inspection_yl;
	}

	@Override
	protected void initComponents() {
		title = (CommonTitleView) findViewById(R.id.title);
		title.setTitleText("考勤签到");
		title.setRightTxtVisibility(View.VISIBLE);
		title.setRightTxtText("签到记录");
		title.setRightTxtOnClickListen(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent( mContext, InspectionYLRecordActivity.class );
				startActivity(intent);
			}
		});
		weekAndTime = (TextView) findViewById(R.id.weekAndTime);
		// Shows the weekday name followed by the date, taken from the device clock.
		weekAndTime.setText(DateUtils.getToday( "EEEE   yyyy-MM-dd" ) );
		addressLayout = (LinearLayout) findViewById(R.id.addressLayout);
		locateLayout = (LinearLayout) findViewById(R.id.locateLayout);
		locateLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the locate row retries positioning; each success overwrites the stored
				// coordinates and address.
				getAddress() ;
			}
		});
		occurred = (EditText) findViewById(R.id.occurred);
		// The address comes only from the location fix, so the field is for display only.
		occurred.setEnabled(false);
		defaultLayout = (LinearLayout) findViewById(R.id.defaultLayout);
		defaultDetail = (TextView) findViewById(R.id.defaultDetail);
		imageTip = (TextView) findViewById(R.id.imageTip);
		popImage = (ExpandImageUpload) findViewById(R.id.popImage);
		popImage.setPicType("photo");
		popImage.setOnClickListener( new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popImage.setOnClickListener( popImage.onClickListenerChoose );				
			}
		});
		submit = (Button) findViewById(R.id.submit);
		submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				postData() ;
			}
		});
		submitTimeStr = (TextView) findViewById(R.id.submitTimeStr);
		submitLayout = (LinearLayout) findViewById(R.id.submitLayout);
		
		baseVolleyBo = new BaseVolleyBo( mContext );
		handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Only what == 1 is ever posted, from the getAddress success callback; if the fix
				// has no address, the previous text stays in place.
				if ( msg.what == 1 ) {					
					if ( checkAddress != null ) {
						occurred.setText( checkAddress );
						popImage.setAddress( checkAddress );
					}
				}
			}
			
		};
		
		// Starts locating as soon as the views exist; a failed fix leaves checkAddress null until
		// the user taps the locate row.
		getAddress();
	}

	private void getAddress(){
		LocationUtils.getLocationAddress(mContext, new MyLocationListener(){

			@Override
			public void onSuccess(LocationPo locationPo) {
				longitude = locationPo.getLongitude() + "";
				latitude = locationPo.getLatitude() + "";
				checkAddress = locationPo.getAddress();
				Message msg = new Message();
				msg.what = 1;
				// The views are updated through the handler rather than directly inside the
				// location callback.
				handler.sendMessage(msg);
			}

			// A failed fix posts no message, so the earlier coordinates and address stay as they
			// were.
			@Override
			public void onFail(LocationPo locationPo) {				
			}
			
		});
	}
	
	
	
	@Override
	protected void initData() {
		initCheck();
	}
	
	private void initCheck(){
		RequestParams params = RequestParamsUtil.getRequestParamsWithPubParams( mContext );
		baseVolleyBo.sendRequest(ServiceUrlConfig.URL_INSPECTION_YL_INIT, params, new BaseRequestListener( mContext ) {

			@Override
			protected void onSuccess(String data) {
				handleData(data);
			}
			
		});
	}
	
	/**
	 * Reads the reply shape that both the init request and the save request return: data.domain
	 * plus data.checkRecord, whose checkType picks the layout. A missing checkRecord throws and is
	 * caught, which leaves the screen unchanged; a checkType other than "1" or "2" also changes
	 * nothing.
	 */
	private void handleData( String data ){
		try {
			BaseCommonResult result = JsonUtil.getBaseCommonResult(data);
			JSONObject obj = result.getData();
			if ( obj != null ) {
			    
			    domain = JsonUtil.getValue( result.getData(), "domain" );
				
				JSONObject object = obj.getJSONObject("checkRecord");
				String type = JsonUtil.getValue( object, "checkType" );
				// "1" means not yet checked in: show the submit button and the address row, and
				// hide the result panel.
				if ( "1".equals(type) ) {
					submit.setVisibility(View.VISIBLE);
					//当为未签到状态时，隐藏签到时间图片
					submitLayout.setVisibility(View.GONE);
					addressLayout.setVisibility(View.VISIBLE);
					defaultLayout.setVisibility(View.GONE);
			
				}
				else if ( "2".equals(type) ) {
					// "2" means already checked in; only the hour and minute are shown, so a
					// checkTimeStr ending in 14:05:33 appears as 14:05.
					String time = JsonUtil.getValue( object, "checkTimeStr" );
					submitTimeStr.setText( DateUtils.formatDate( time, "yyyy-MM-dd HH:mm:ss", "HH:mm" ) );
					addressLayout.setVisibility(View.GONE);
					defaultLayout.setVisibility(View.VISIBLE);
					defaultDetail.setText( JsonUtil.getValue( object, "checkAddress" ) );	
					// 如果已签到状态，则隐藏签到和底下提交
					submit.setVisibility(View.GONE);
					imageTip.setVisibility(View.GONE);
					submitLayout.setVisibility(View.VISIBLE);
					final String picUrl = JsonUtil.getValue( object, "picUrl" );
					// An empty picUrl means no stored photo, so the image widget is disabled
					// instead of loaded; otherwise tapping it previews the file resolved from
					// domain plus picUrl.
					if ( !"".equals( picUrl ) ) {				
						popImage.showImage( domain + picUrl );
						popImage.setOnClickListener( new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								ImageUtils.PreviewImage( mContext, FileUtil.getFilePath( domain + picUrl ));
							}
						});
				   }
				  else {
					  popImage.setImageViewEnAble( false );
				   }
				}
				
			}
			
			
		} catch (Exception e) {
			// A parse failure only prints the stack trace; the layout keeps whatever state it
			// already had.
			e.printStackTrace();
		}
		
	}
	
	private void postData(){	    
		// checkAddress is set only by a successful location fix, so this check blocks submitting
		// until one has arrived.
		if ( checkAddress == null ) {
			TipsToast.makeTips( mContext, "地址不能为空！" );
			return ;
		}
		// An empty value from the upload widget means no photo has been taken yet.
		if ( "".equals( popImage.getValue() )  ) {
			TipsToast.makeTips( mContext, "请先拍照再签到！" );
			return ;
		}
		RequestParams params = RequestParamsUtil.getRequestParamsWithPubParams( mContext );
		params.put( "picUrl", popImage.getValue() );
		params.put( "longitude", longitude );
		params.put( "latitude", latitude );
		params.put( "checkAddress", checkAddress );
		baseVolleyBo.sendRequest( ServiceUrlConfig.URL_INSPECTION_YL_SAVE, params, new BaseRequestListener( mContext ) {

			@Override
			protected void onSuccess(String data) {
				try {
					BaseCommonResult result = JsonUtil.getBaseCommonResult(data);
					// A non-null checkRecord in the reply counts as success; the same reply then
					// goes to handleData, which hides the submit button when checkType is "2".
					if ( !result.getData().isNull("checkRecord") ) {
						TipsToast.makeSuccessTips( mContext, "签到成功" );
						handleData(data);
					}
					else {
						TipsToast.makeErrorTips( mContext, "签到失败" );
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		});
		
	}

}
