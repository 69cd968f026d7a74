/*
 * Shows a month calendar of past check-ins and the details of the selected day. getRecord requests
 * one month of records. It stores each record's day of the month in list and the record itself at
 * the same index in dataList. It then moves or resets the calendar and shows either the selected
 * day's record or a no-data message. The arrow rows work out the target year and month before the
 * request, and the calendar changes page only when the reply arrives. list is the same object
 * handed to the calendar view, so it is cleared and refilled in place, never replaced.
 */
package cn.welravia.community.service.module.inspection.activity;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.activity.BaseActivity;
import cn.welravia.community.service.common.bo.BaseVolleyBo;
import cn.welravia.community.service.common.bo.RequestParams;
import cn.welravia.community.service.common.http.BaseRequestListener;
import cn.welravia.community.service.common.title.CommonTitleView;
import cn.welravia.community.service.common.title.RequestParamsUtil;
import cn.welravia.community.service.common.widget.ExpandImageUpload;
import cn.welravia.community.service.common.widget.calendarview.MonthDateView;
import cn.welravia.community.service.config.ServiceUrlConfig;
import cn.welravia.community.service.utils.FileUtil;
import cn.welravia.community.service.utils.ImageUtils;
import cn.welravia.wisdom.base.bo.BaseCommonResult;
import cn.welravia.wisdom.base.tools.JsonUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class InspectionYLRecordActivity extends BaseActivity{
	private CommonTitleView title;
	private LinearLayout iv_left, iv_right;
	private TextView tv_year, tv_month;
	private MonthDateView monthDateView;
	/**
	 * Day numbers of the current month's records, kept in the same order as dataList; always
	 * changed in place because this instance is given to monthDateView.
	 */
	private List<Integer> list = new ArrayList<Integer>(); // 日历点
	private TextView noData;
	private LinearLayout addressLayout;//地址布局
	private TextView addressDetail;
	private LinearLayout timeLayout;
	private TextView timeDetail;
	private ExpandImageUpload popImage;
	private BaseVolleyBo baseVolleyBo;
	private String domain;
	/**
	 * Record objects kept in step with list: dataList.get(i) belongs to day list.get(i).
	 */
	private List<JSONObject> dataList = new ArrayList<JSONObject>();
	/**
	 * Year and month of the last request; month is always two digits, produced by getMonth.
	 */
	private String year;
	private String month;

	@Override
	protected int getMainContentViewId() {
		return R.layout.activity_inspection_yl_record;
	}

	@Override
	protected void initComponents() {
		title = (CommonTitleView) findViewById(R.id.title);
		title.setTitleText("签到记录");
		iv_left = (LinearLayout) findViewById(R.id.iv_left);
		iv_right = (LinearLayout) findViewById(R.id.iv_right);
		monthDateView = (MonthDateView) findViewById(R.id.monthDateView);
		tv_year = (TextView) findViewById(R.id.year_text);
		tv_month = (TextView) findViewById(R.id.month_text);
		monthDateView.setTextView(tv_year, tv_month);
		monthDateView.setDateClick(new MonthDateView.DateClick() {
			@Override
			public void onClickOnDate() {
				// Finds the first record whose day equals the selected day. Each non-matching
				// entry checked before a match hides the detail views, so a day with no record
				// ends on the no-data message. With an empty list nothing changes and the previous
				// details stay on screen.
				if ( list.size() > 0 ) {
					for ( int i = 0; i < list.size(); i++ ) {
						if ( monthDateView.getmSelDay() == list.get(i) ) {
							showData(dataList.get(i));
							break;
						}
						else {
							noData.setVisibility( View.VISIBLE );
							addressLayout.setVisibility(View.GONE);
							timeLayout.setVisibility(View.GONE);
							popImage.setVisibility(View.GONE);
						}
					}
				}
			}

		});
		setOnlistener();
		
		baseVolleyBo = new BaseVolleyBo( mContext );
		// Passes the shared instance; getRecord later clears and refills this same list.
		monthDateView.setDaysHasThingList(list);
		// These views are looked up after the date-click listener is registered; the listener
		// reads them only when it runs, not when it is registered.
		noData = (TextView) findViewById( R.id.noData );
		addressLayout = (LinearLayout) findViewById( R.id.addressLayout );
		addressDetail = (TextView) findViewById( R.id.addressDetail );
		timeLayout = (LinearLayout) findViewById( R.id.timeLayout );
		timeDetail = (TextView) findViewById( R.id.timeDetail );
		popImage = (ExpandImageUpload) findViewById( R.id.popImage );
		
		
		
		Calendar calendar = Calendar.getInstance();
		year = String.valueOf( calendar.get( Calendar.YEAR ) );
		// Calendar.MONTH counts from 0, hence the +1: a value of 2 becomes 3 and is then formatted
		// as "03".
		month = getMonth( calendar.get( Calendar.MONTH ) + 1 );
		
	}

	/**
	 * Fills the detail panel from one record. An empty picUrl disables the image widget; otherwise
	 * the widget loads domain plus picUrl, and a tap previews the resolved file.
	 */
	private void showData( JSONObject object ){
		noData.setVisibility( View.GONE );
		addressLayout.setVisibility(View.VISIBLE);
		timeLayout.setVisibility(View.VISIBLE);
		popImage.setVisibility(View.VISIBLE);
		try {
			addressDetail.setText( JsonUtil.getValue( object, "checkAddress" ) );
			timeDetail.setText( JsonUtil.getValue( object, "checkTimeStr" ) );
			final String picUrl = JsonUtil.getValue( object, "picUrl" );
			if ( !"".equals( picUrl ) ) {				
				popImage.showImage(domain + picUrl);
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
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	private void setOnlistener() {
		// 监听上一个月
		iv_left.setOnClickListener( new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// When getmSelMonth() is 0 the request asks for month 12 of the previous year;
				// otherwise getmSelMonth() is used as it is, so 4 becomes "04".
				if ( monthDateView.getmSelMonth() < 1 ) {
					year = String.valueOf( monthDateView.getmSelYear() - 1 );
					month = "12";
				}
				else {
					year = String.valueOf( monthDateView.getmSelYear() );
					month = getMonth( monthDateView.getmSelMonth() );
				}
				// The calendar view itself moves only in the getRecord success callback, which
				// uses this button id to choose the direction.
				getRecord( year, month, R.id.iv_left );
			}
		});

		// 监听下个月
		iv_right.setOnClickListener( new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A getmSelMonth() of 11 or more rolls over to month 01 of the next year;
				// otherwise 2 is added, so 4 gives "06".
				if ( monthDateView.getmSelMonth() + 2 > 12 ) {
					year = String.valueOf( monthDateView.getmSelYear() + 1 );
					month = "01";
				}
				else {
					year = String.valueOf( monthDateView.getmSelYear() );
					month = getMonth( monthDateView.getmSelMonth() + 2 );
				}
				getRecord( year, month, R.id.iv_right );
			}
		});
	}
	
	/**
	 * Pads to two digits: 3 gives "03" and 11 gives "11".
	 */
	private String getMonth( int month ){
		String monthStr ;
		if ( month < 10 ) {
			monthStr = "0" + String.valueOf( month );
		}
		else {
			monthStr = String.valueOf( month );
		}
		return monthStr;
	}

	@Override
	protected void initData() {		
		// A btnId of 0 matches neither arrow, so the reply resets the calendar to today.
		getRecord( year, month, 0 );
	}
	
	/**
	 * 获取签到记录
	 * @param year
	 * @param month
	 * @param btnId
	 */
	private void getRecord( String year, String month, final int btnId ){
		RequestParams params = RequestParamsUtil.getRequestParamsWithPubParams( mContext );
		// If either value is null, the request carries neither the year nor the month field.
		if ( year != null && month != null ) {
			params.put( "year", year );
			params.put( "month", month );
		}
		params.put( "pageSize", "31");
		baseVolleyBo.sendRequest(ServiceUrlConfig.URL_INSPECTION_YL_LIST, params, new BaseRequestListener( mContext ) {

			@Override
			protected void onSuccess(String data) {
				try {
					// Both lists are cleared before parsing, so a reply that fails partway leaves
					// only the records read up to that point.
					list.clear();
					dataList.clear();
					BaseCommonResult result = JsonUtil.getBaseCommonResult(data);
					domain = JsonUtil.getValue( result.getData(), "domain" );
					for ( int i = 0; i < result.getItemList().length(); i++ ) {
						JSONObject obj = (JSONObject) result.getItemList().get(i);
						String checkTime = JsonUtil.getValue( obj, "checkTimeStr" );
						int dateNum = getIntFromDate( checkTime );
						// A record with no checkTimeStr gives 0 and is dropped from both lists,
						// which keeps the two lists aligned.
						if ( dateNum !=0 ) {
							list.add( dateNum );
							dataList.add( obj );
						}
					}
				  // The calendar moves here, after the data has arrived, so its selected day is
				  // checked against the new month's list below.
				  if ( R.id.iv_left == btnId ) {
//				      点击了左侧按钮
					  monthDateView.onLeftClick();
				  }
				  else if ( R.id.iv_right == btnId ) {
//				      点击了右侧按钮
					  monthDateView.onRightClick();
				  }
				  else {
//				      啥都没做
					  monthDateView.setTodayToView();
				  }
				  // Same lookup as the date-click listener: if two records share a day, the first
				  // one wins.
				  if ( list.size() > 0 ) {
						for ( int i = 0; i < list.size(); i++ ) {
							if ( monthDateView.getmSelDay() == list.get(i) ) {
								showData(dataList.get(i));
								break;
							}
							else {
								noData.setVisibility( View.VISIBLE );
								addressLayout.setVisibility(View.GONE);
								timeLayout.setVisibility(View.GONE);
								popImage.setVisibility(View.GONE);
							}
						}
					}
					else {
						// No records this month: show only the no-data message.
						noData.setVisibility( View.VISIBLE );
						addressLayout.setVisibility(View.GONE);
						timeLayout.setVisibility(View.GONE);
						popImage.setVisibility(View.GONE);
					}		 
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			}
			
		});
	}
	
	/**
	 * 根据得到的正常日期得到点击的整数
	 * @param date
	 * @return
	 */
	private int getIntFromDate( String date ){
		// 0 doubles as the "no day" result that getRecord filters out.
		int dateNum = 0;
		if ( date == null || "".equals( date ) ) {
			return dateNum ;
		}
		// Takes characters 8 to 9, which hold the day when the string starts with yyyy-MM-dd: a
		// value whose positions 8 and 9 are "07" gives 7. A non-empty string shorter than 10
		// characters throws, and the catch in getRecord then stops processing the rest of the
		// reply.
		String target = date.substring( 8, 10 );
		dateNum = Integer.valueOf( target );
		return dateNum;
	}
	

}
