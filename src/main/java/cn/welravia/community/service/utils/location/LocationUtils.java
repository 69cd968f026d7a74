/*
 * Wraps the GPS and Baidu location helpers behind static calls that report results through
 * MyLocationListener as LocationPo objects. Single-point lookups fill one LocationPo per request,
 * while track callbacks build a fresh one for each fix. Baidu coordinates pass through
 * PositionUtil.bd09_To_Gps84 before they are stored, and GPS coordinates are stored as received.
 * The track-upload service GpsService is started and stopped here, optionally after checking that
 * the GPS provider is enabled. Stop and cancel calls shut down both providers whichever one was
 * used.
 */
package cn.welravia.community.service.utils.location;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.Toast;

import cn.welravia.community.service.common.dialog.AlertDialogUtils;

import com.baidu.location.BDLocation;

import java.util.Timer;
import java.util.TimerTask;

public class LocationUtils {

	// 定位后回调接口
	public static interface MyLocationListener {
		void onSuccess(LocationPo locationPo);

		/**
		 * Also called when every attempt fails, with a LocationPo that no callback has filled in.
		 */
		void onFail(LocationPo locationPo);
	}


	/**
	 * 开启轨迹上传服务
	 *
	 * @param mContext
	 * @param isOpenGPSStatus
	 */
	public static void startLocationTrackService(final Context mContext,
			boolean isOpenGPSStatus) {
		System.out.println("开启轨迹上传服务！");
		// 表示上传轨迹前需要开启GPS服务
		if (isOpenGPSStatus) {
			// 检测GPS是否已开启,若未开启,则提示开启GPS定位
			boolean open_status = getGPSStatusAndOpen(mContext,
					"检测到GPS未开启,请开启GPS定位!");
			// When GPS is off, a settings prompt is shown and the service is still started after
			// 30 seconds, whatever the user chooses in the dialog.
			if (open_status) {
				// 开启轨迹上传服务
				final Intent intent = new Intent(mContext, GpsService.class);
				mContext.startService(intent);
			} else {
				// 等待30秒后开启轨迹上传服务
				final Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					public void run() {
						// Cancelling inside the single run ends the timer's thread once the
						// delayed start has fired.
						timer.cancel();
						// 开启轨迹上传服务
						final Intent intent = new Intent(mContext,
								GpsService.class);
						mContext.startService(intent);
					}
				}, 30 * 1000);
			}

		} else {
			// 开启轨迹上传服务
			final Intent intent = new Intent(mContext, GpsService.class);
			mContext.startService(intent);
		}
	}

	/**
	 * 关闭轨迹上传服务
	 *
	 * @param mContext
	 */
	public static void stopLocationTrackService(final Context mContext) {
		System.out.println("关闭轨迹上传服务！");
		final Intent intent = new Intent(mContext, GpsService.class);
		mContext.stopService(intent);
	}

	/**
	 * 获取是否开启GPS定位
	 *
	 * @param mContext
	 * @return
	 */
	public static boolean getGPSStatus(Context mContext) {
		LocationManager locationManager = (LocationManager) mContext
				.getSystemService(Context.LOCATION_SERVICE);
		return locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * 获取是否开启GPS定位,若GPS未开启,提示开启
	 *
	 * @param mContext
	 * @return
	 */
	public static boolean getGPSStatusAndOpen(final Context mContext,
			String msg) {
		// The status is read before any dialog is shown, so the return value is the state at call
		// time and does not change if the user then enables GPS.
		boolean GPS_status = getGPSStatus(mContext);
		if (!GPS_status) {
			// 弹窗提示设置
			AlertDialogUtils.showAlertDialog(mContext, "提示",
					msg, "确定", "取消", new AlertDialogUtils.AlertDialogListener() {
				@Override
				public void onClick(DialogInterface dialog,
						int which) {
					dialog.dismiss();
					Intent intent = null;
					try {
						intent = new Intent(
								Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						((Activity) mContext)
								.startActivityForResult(
										intent, 0);
					} catch (Exception e) {
						Toast.makeText(mContext,
								"开启GPS设置页面异常！", Toast.LENGTH_SHORT)
								.show();
					}
				}
			}, null);
		}
		return GPS_status;
	}

	/**
	 * 获取定位地址信息
	 * @param mContext
	 * @param listener
	 */
	public static void getLocationAddress(final Context mContext, final MyLocationListener listener){
		// The LocationPo is created before the request so the failure callback can pass the same,
		// still empty, object.
		final LocationPo locationPo = new LocationPo();
		BdLocationUtils.getInstance().getBDlocationPoint(mContext,
				new BdLocationUtils.OnBDlocationListener() {
					@Override
					public void onSuccess(BDLocation location) {
						// 获取百度定位参数
						Gps gps = PositionUtil.bd09_To_Gps84(location.getLatitude(), location.getLongitude());
						locationPo.setLocMode("BaiduMode");
						locationPo.setLocType(location.getLocType());
						locationPo.setLatitude(gps.getWgLat());
						locationPo.setLongitude(gps.getWgLon());
						// Only this lookup stores the address string; getLocationPoint and the
						// track methods leave it unset.
						locationPo.setAddress(location.getAddrStr());
						listener.onSuccess(locationPo);
					}

					@Override
					public void onFail() {
						listener.onFail(locationPo);
					}
				});
	}

	/**
	 * 采用GPS定位，若GPS定位采集失败，则采用百度定位
	 *
	 * @param mContext
	 * @param listener
	 */
	public static void getLocationPoint(final Context mContext,
			final MyLocationListener listener) {
		// Shared by the GPS callback and the Baidu fallback, so whichever path succeeds fills the
		// same object.
		final LocationPo locationPo = new LocationPo();
		GpsLocationUtils.getInstance().getGPSLocationPoint(mContext,
				new GpsLocationUtils.OnGPSLocationListener() {
					@Override
					public void onSuccess(Location location) {
						// 获取GPS定位参数
						locationPo.setLocMode("GpsMode");
						// GPS results carry loc type TypeGpsLocation and mode "GpsMode"; their coordinates are
						// passed on without conversion.
						locationPo.setLocType(BDLocation.TypeGpsLocation);
						locationPo.setLatitude(location.getLatitude());
						locationPo.setLongitude(location.getLongitude());
						listener.onSuccess(locationPo);
					}

					@Override
					public void onFail() {
						// A GPS failure triggers a single Baidu lookup, and the listener's onFail
						// runs only when that lookup fails too.
						BdLocationUtils.getInstance().getBDlocationPoint(
								mContext,
								new BdLocationUtils.OnBDlocationListener() {
									@Override
									public void onSuccess(BDLocation location) {
										// 获取百度定位参数
										Gps gps = PositionUtil.bd09_To_Gps84(location.getLatitude(),location.getLongitude());
										locationPo.setLocMode("BaiduMode");
										locationPo.setLocType(location.getLocType());
										locationPo.setLatitude(gps.getWgLat());
										locationPo.setLongitude(gps.getWgLon());
										listener.onSuccess(locationPo);
									}

									@Override
									public void onFail() {
										listener.onFail(locationPo);
									}
								});
					}
				});
	}

	/**
	 * 实时定位轨迹，采用百度定位
	 *
	 * @param mContext
	 * @param listener
	 */
	public static void getLocationTrack(final Context mContext,
			final MyLocationListener listener) {
		// Tracking here always uses Baidu; GPS tracking is only reached through
		// getGPSLocationTrack.
		getBDLocationTrack(mContext,listener);
	}
	/**
	 * 百度实时定位轨迹
	 *
	 * @param mContext
	 * @param listener
	 */
	public static void getBDLocationTrack(Context mContext,
			final MyLocationListener listener) {
		BdLocationUtils.getInstance().getBDLocationTrack(mContext,
				new BdLocationUtils.OnBDlocationListener() {
					@Override
					public void onSuccess(BDLocation location) {
						// Each fix gets its own LocationPo, so a listener that keeps earlier
						// results does not see them overwritten.
						LocationPo locationPo =new LocationPo();
						// 获取百度定位参数
						Gps gps = PositionUtil.bd09_To_Gps84(location.getLatitude(),location.getLongitude());
						locationPo.setLocMode("BaiduMode");
						locationPo.setLocType(location.getLocType());
						locationPo.setLatitude(gps.getWgLat());
						locationPo.setLongitude(gps.getWgLon());
						listener.onSuccess(locationPo);
					}

					@Override
					public void onFail() {
					}
				});
	}

	/**
	 * GPS实时定位轨迹
	 *
	 * @param mContext
	 * @param listener
	 */
	public static void getGPSLocationTrack(final Context mContext,
			final MyLocationListener listener) {
		GpsLocationUtils.getInstance().getGPSLocationTrack(mContext,
				new GpsLocationUtils.OnGPSLocationListener() {
					@Override
					public void onSuccess(Location location) {
						LocationPo locationPo =new LocationPo();
						// 获取GPS定位参数
						locationPo.setLocMode("GpsMode");
						locationPo.setLocType(BDLocation.TypeGpsLocation);
						locationPo.setLatitude(location.getLatitude());
						locationPo.setLongitude(location.getLongitude());
						listener.onSuccess(locationPo);
					}

					@Override
					public void onFail() {
						// GPS track failures are only printed and never reach the listener.
						System.out.println("轨迹采集失败！");
					}
				});
	}
	
	/**
	 * 停止实时定位轨迹
	 *
	 */
	public static void stopLocationTrack(){
		// Both tracks are stopped, so callers need not remember which one they started.
		BdLocationUtils.getInstance().stopBDLocationTrack();
		GpsLocationUtils.getInstance().stopGPSLocationTrack();
	}

	/**
	 * 取消获取地理定位信息
	 *
	 */
	public static void cancelLocationPoint(){
		// Both single-point requests are cancelled, which also covers a Baidu fallback already in
		// progress.
		GpsLocationUtils.getInstance().stopGPSLocationPoint();
		BdLocationUtils.getInstance().stopBDlocationPoint();
	}

}
