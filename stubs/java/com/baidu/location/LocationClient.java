// Stand-in for the Baidu location SDK's com.baidu.location.LocationClient (not served). The fix
// comes from Android's LocationManager (GPS and network providers); the coordinates are given in
// the option's coordinate type and the address, when asked for, comes from Android's Geocoder.
// Only the members the app calls.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import cn.welravia.community.service.utils.location.Gps;
import cn.welravia.community.service.utils.location.PositionUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationClient {

	/** 单次定位超时时间(毫秒)，超时未定位到则返回定位失败 */
	private static final int TIME_OUT = 30 * 1000;

	private Context context;

	private LocationManager locationManager;

	private LocationClientOption option = new LocationClientOption();

	private List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();

	private Handler handler = new Handler(Looper.getMainLooper());

	private Runnable timeOut = new Runnable() {
		@Override
		public void run() {
			stop();
			// Both failures here report latitude and longitude as 0. The Baidu SDK instead reports
			// a failed fix with 4.9E-324 (Double.MIN_VALUE) in both.
			deliver(new BDLocation(BDLocation.TypeCriteriaException, 0, 0, null));
		}
	};

	private LocationListener androidListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			// 间隔小于1000毫秒时只定位一次
			if (option.scanSpan < 1000) {
				stop();
			}
			receive(location);
		}
	};

	public LocationClient(Context context) {
		this.context = context;
		this.locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		List<String> providers = new ArrayList<String>();
		if (option.openGps
				&& locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			providers.add(LocationManager.GPS_PROVIDER);
		}
		if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			providers.add(LocationManager.NETWORK_PROVIDER);
		}
		if (providers.isEmpty()) {
			stop();
			deliver(new BDLocation(BDLocation.TypeCriteriaException, 0, 0, null));
			return;
		}
		try {
			for (String provider : providers) {
				locationManager.requestLocationUpdates(provider,
						Math.max(option.scanSpan, 1000), 0, androidListener,
						Looper.getMainLooper());
			}
			if (option.scanSpan < 1000) {
				handler.postDelayed(timeOut, TIME_OUT);
			}
		} catch (SecurityException e) {
			stop();
			deliver(new BDLocation(BDLocation.TypeServerError, 0, 0, null));
		}
	}

	public void stop() {
		handler.removeCallbacks(timeOut);
		locationManager.removeUpdates(androidListener);
	}

	/**
	 * 转换为设定的坐标类型，需要时在后台线程取地址，再回到主线程回调
	 */
	private void receive(final Location location) {
		final int locType = LocationManager.GPS_PROVIDER.equals(location
				.getProvider()) ? BDLocation.TypeGpsLocation
				: BDLocation.TypeNetWorkLocation;
		final Gps gps;
		if ("bd09ll".equals(option.coorType)) {
			gps = PositionUtil.gps84_To_Bd09(location.getLatitude(), location.getLongitude());
		} else {
			gps = new Gps(location.getLatitude(), location.getLongitude());
		}
		if (!option.needAddress) {
			deliver(new BDLocation(locType, gps.getWgLat(), gps.getWgLon(), null));
			return;
		}
		new Thread() {
			public void run() {
				String addrStr = null;
				try {
					List<Address> list = new Geocoder(context, Locale.CHINA)
							.getFromLocation(location.getLatitude(),
									location.getLongitude(), 1);
					if (list != null && !list.isEmpty()) {
						Address address = list.get(0);
						StringBuilder sb = new StringBuilder();
						for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
							sb.append(address.getAddressLine(i));
						}
						addrStr = sb.toString();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				final BDLocation bdLocation = new BDLocation(locType,
						gps.getWgLat(), gps.getWgLon(), addrStr);
				handler.post(new Runnable() {
					public void run() {
						deliver(bdLocation);
					}
				});
			}
		}.start();
	}

	private void deliver(BDLocation location) {
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			listener.onReceiveLocation(location);
		}
	}
}
