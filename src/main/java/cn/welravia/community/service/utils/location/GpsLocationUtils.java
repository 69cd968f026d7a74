/*
 * Requests GPS-provider fixes from the Android LocationManager in two independent slots on one
 * shared instance: a single fix guarded by a timeout, and a continuous track. Location updates and
 * the timeout are all delivered on the main looper, so listener callbacks run on the main thread.
 * For the single fix, both the location path and the timeout path call stopGPSLocationPoint before
 * notifying, and that call cancels the other path. The track keeps calling onSuccess until
 * stopGPSLocationTrack is called.
 */
package cn.welravia.community.service.utils.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import cn.welravia.community.service.config.Constant;

/**
 * GPS定位：单次定位及实时定位轨迹，坐标为WGS84
 */
public class GpsLocationUtils {

	// GPS定位回调接口
	public static interface OnGPSLocationListener {
		void onSuccess(Location location);

		void onFail();
	}

	/** 单次定位超时时间(毫秒)，超时未定位到即为定位失败 */
	private static final int POINT_TIME_OUT = 30 * 1000;

	private static GpsLocationUtils instance;

	/**
	 * Bound to the main looper, the same looper the location updates use. A timeout and a location
	 * callback therefore never run at the same time.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	private LocationManager pointManager;

	private LocationListener pointListener;

	/**
	 * Posted on handler after updates are requested, and cleared by stopGPSLocationPoint so a late
	 * timeout cannot report onFail after a success.
	 */
	private Runnable pointTimeOut;

	private LocationManager trackManager;

	private LocationListener trackListener;

	public static synchronized GpsLocationUtils getInstance() {
		if (instance == null) {
			instance = new GpsLocationUtils();
		}
		return instance;
	}

	/**
	 * GPS单次定位，GPS未开启或超时未定位到则回调onFail
	 *
	 * @param mContext
	 * @param listener
	 */
	public void getGPSLocationPoint(Context mContext,
			final OnGPSLocationListener listener) {
		// Clears any earlier single request, including its pending timeout, before a new one
		// starts.
		stopGPSLocationPoint();
		LocationManager locationManager = (LocationManager) mContext
				.getSystemService(Context.LOCATION_SERVICE);
		// With GPS disabled the caller is told at once and nothing is registered, so no state is
		// left to stop.
		if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			listener.onFail();
			return;
		}
		pointManager = locationManager;
		pointListener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				stopGPSLocationPoint();
				listener.onSuccess(location);
			}
		};
		pointTimeOut = new Runnable() {
			@Override
			public void run() {
				stopGPSLocationPoint();
				listener.onFail();
			}
		};
		try {
			// Asks for updates at most every 1000 ms with no minimum distance, and the first
			// update ends the request. A missing location permission raises SecurityException,
			// which the catch handles by cleaning up and calling onFail.
			pointManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
					1000, 0, pointListener, Looper.getMainLooper());
			handler.postDelayed(pointTimeOut, POINT_TIME_OUT);
		} catch (SecurityException e) {
			stopGPSLocationPoint();
			listener.onFail();
		}
	}

	/**
	 * GPS实时定位轨迹，每隔 GPS_TRACK_COLLECT_RATE 回调一次
	 *
	 * @param mContext
	 * @param listener
	 */
	public void getGPSLocationTrack(Context mContext,
			final OnGPSLocationListener listener) {
		// Removes the previous track listener so that repeated calls never leave two listeners
		// reporting.
		if (trackManager != null) {
			trackManager.removeUpdates(trackListener);
		}
		trackManager = (LocationManager) mContext
				.getSystemService(Context.LOCATION_SERVICE);
		trackListener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				listener.onSuccess(location);
			}
		};
		// The manager and listener are assigned before this check, so stopGPSLocationTrack still
		// clears them after an early onFail.
		if (!trackManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			listener.onFail();
			return;
		}
		try {
			trackManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
					Constant.GPS_TRACK_COLLECT_RATE, 0, trackListener,
					Looper.getMainLooper());
		} catch (SecurityException e) {
			listener.onFail();
		}
	}

	/**
	 * 停止GPS单次定位
	 */
	public void stopGPSLocationPoint() {
		if (pointTimeOut != null) {
			handler.removeCallbacks(pointTimeOut);
			pointTimeOut = null;
		}
		if (pointManager != null) {
			pointManager.removeUpdates(pointListener);
			pointManager = null;
			pointListener = null;
		}
	}

	/**
	 * 停止GPS实时定位轨迹
	 */
	public void stopGPSLocationTrack() {
		if (trackManager != null) {
			trackManager.removeUpdates(trackListener);
			trackManager = null;
			trackListener = null;
		}
	}
}
