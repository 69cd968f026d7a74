/*
 * Runs location requests through the Baidu LocationClient in two independent slots held by one
 * shared instance: a single fix and a continuous track. Each start method first stops and discards
 * its slot's previous client, then builds a new one through createClient and starts it. Results
 * are filtered by isSuccess into onSuccess or onFail. The single-fix client stops itself on its
 * first result, while the track client keeps reporting until stopBDLocationTrack is called.
 */
package cn.welravia.community.service.utils.location;

import android.content.Context;

import cn.welravia.community.service.config.Constant;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 百度定位：单次定位及实时定位轨迹，坐标为百度经纬度(bd09ll)
 */
public class BdLocationUtils {

	// 百度定位回调接口
	public static interface OnBDlocationListener {
		void onSuccess(BDLocation location);

		void onFail();
	}

	/**
	 * Created lazily in getInstance. Both clients live in this one object, so a new request from
	 * any caller replaces the previous one in the same slot.
	 */
	private static BdLocationUtils instance;

	/** 单次定位 */
	private LocationClient pointClient;

	/** 实时定位轨迹 */
	private LocationClient trackClient;

	public static synchronized BdLocationUtils getInstance() {
		if (instance == null) {
			instance = new BdLocationUtils();
		}
		return instance;
	}

	/**
	 * 单次定位，定位结果返回后即停止
	 *
	 * @param mContext
	 * @param listener
	 */
	public void getBDlocationPoint(Context mContext,
			final OnBDlocationListener listener) {
		// Stopping first means a second call replaces a request that is still running, and the
		// earlier listener gets no callback.
		stopBDlocationPoint();
		pointClient = createClient(mContext, 0, new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// The client is stopped before the listener is notified, so only the first result
				// reaches the listener. pointClient is already null by the time the callback runs.
				stopBDlocationPoint();
				if (isSuccess(location)) {
					listener.onSuccess(location);
				} else {
					listener.onFail();
				}
			}
		});
		pointClient.start();
	}

	/**
	 * 实时定位轨迹，每隔 GPS_TRACK_COLLECT_RATE 回调一次
	 *
	 * @param mContext
	 * @param listener
	 */
	public void getBDLocationTrack(Context mContext,
			final OnBDlocationListener listener) {
		stopBDLocationTrack();
		trackClient = createClient(mContext, Constant.GPS_TRACK_COLLECT_RATE,
				new BDLocationListener() {
					@Override
					public void onReceiveLocation(BDLocation location) {
						if (isSuccess(location)) {
							listener.onSuccess(location);
						} else {
							listener.onFail();
						}
					}
				});
		trackClient.start();
	}

	/**
	 * 停止实时定位轨迹
	 */
	public void stopBDLocationTrack() {
		if (trackClient != null) {
			trackClient.stop();
			trackClient = null;
		}
	}

	/**
	 * 停止单次定位
	 */
	public void stopBDlocationPoint() {
		if (pointClient != null) {
			pointClient.stop();
			pointClient = null;
		}
	}

	/**
	 * Uses the application context so the client does not keep a reference to an Activity.
	 * scanSpan is 0 for the single fix and GPS_TRACK_COLLECT_RATE for the track.
	 */
	private LocationClient createClient(Context mContext, int scanSpan,
			BDLocationListener bdListener) {
		LocationClient client = new LocationClient(
				mContext.getApplicationContext());
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(scanSpan);
		option.setIsNeedAddress(true);
		client.setLocOption(option);
		client.registerLocationListener(bdListener);
		return client;
	}

	/**
	 * GPS定位结果及网络定位结果为定位成功
	 */
	private boolean isSuccess(BDLocation location) {
		// A null result, or any type other than a GPS or network fix, counts as a failure.
		return location != null
				&& (location.getLocType() == BDLocation.TypeGpsLocation
				|| location.getLocType() == BDLocation.TypeNetWorkLocation);
	}
}
