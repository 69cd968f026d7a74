/*
 * Android service that collects location points while it runs and uploads them in batches.
 * onCreate stores today's date, starts LocationUtils track collection, and writes each successful
 * result to DegreeTable. It also schedules uploadTick on the main looper, and each tick starts a
 * worker thread that runs uploadTrack. DegreeTable is shared between the location callback and the
 * upload threads, so every access locks on it. onDestroy stops collection and cancels further
 * ticks.
 */
package cn.welravia.community.service.utils.location;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import cn.welravia.common.utils.AppContextUtil;
import cn.welravia.community.service.config.Constant;
import cn.welravia.community.service.config.ServiceUrlConfig;
import cn.welravia.community.service.db.DegreeTable;
import cn.welravia.community.service.tools.AddPublicParam;
import cn.welravia.community.service.utils.DateUtils;
import cn.welravia.wisdom.base.http.HttpRequest;

import java.util.List;

/**
 * 轨迹上传服务：签到后开启，签退后关闭。每隔 GPS_TRACK_COLLECT_RATE 采集一个轨迹点存入 DegreeTable，
 * 每隔 GPS_TRACK_UPDATE_RATE 将已采集的轨迹点上传。
 */
public class GpsService extends Service {

	private DegreeTable degreeTable;

	private Handler handler;

	/**
	 * 每隔 GPS_TRACK_UPDATE_RATE 在子线程上传一次，再约下一次
	 */
	private final Runnable uploadTick = new Runnable() {
		@Override
		public void run() {
			new Thread() {
				@Override
				public void run() {
					uploadTrack();
				}
			}.start();
			handler.postDelayed(this, Constant.GPS_TRACK_UPDATE_RATE);
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		degreeTable = new DegreeTable(this);
		// 记录当天已开启轨迹上传，应用重新启动时当天继续上传
		AppContextUtil.setValue(this, Constant.LATLNG_TIME,
				DateUtils.getToday("yyyy-MM-dd"));
		// 采集轨迹点
		LocationUtils.getLocationTrack(this,
				new LocationUtils.MyLocationListener() {
					@Override
					public void onSuccess(LocationPo locationPo) {
						DegreePo degreePo = new DegreePo();
						degreePo.setLongitude(String.valueOf(locationPo
								.getLongitude()));
						degreePo.setLatitude(String.valueOf(locationPo
								.getLatitude()));
						degreePo.setLocateTime(DateUtils.getDate(
								System.currentTimeMillis(),
								"yyyy-MM-dd HH:mm:ss"));
						// Locks because uploadTrack reads and clears the table from a worker
						// thread.
						synchronized (degreeTable) {
							degreeTable.insert(degreePo);
						}
					}

					// A failed fix is dropped, so gaps in location show up as missing points
					// rather than as errors.
					@Override
					public void onFail(LocationPo locationPo) {
					}
				});
		// 上传轨迹点
		handler = new Handler(Looper.getMainLooper());
		// The first upload runs one full GPS_TRACK_UPDATE_RATE after creation, not immediately.
		handler.postDelayed(uploadTick, Constant.GPS_TRACK_UPDATE_RATE);
	}

	@Override
	public void onDestroy() {
		LocationUtils.stopLocationTrack();
		// Only future ticks are cancelled; an upload thread that has already started keeps
		// running.
		handler.removeCallbacks(uploadTick);
		super.onDestroy();
	}

	/**
	 * 逐个上传已采集的轨迹点，上传失败的点留待下次上传
	 */
	private void uploadTrack() {
		List<DegreePo> list;
		// Query and delete share one lock, so no point inserted by the callback can fall between
		// them and be deleted without being read.
		synchronized (degreeTable) {
			list = degreeTable.query();
			if (list.isEmpty()) {
				return;
			}
			degreeTable.delete();
		}
		// Each point is sent in its own request. Only a thrown exception puts a point back into
		// the table, where the next tick retries it.
		for (DegreePo degreePo : list) {
			try {
				HttpRequest request = new HttpRequest(
						ServiceUrlConfig.URL_GPS_LOCATE_NEW);
				AddPublicParam.addParam(request, this);
				request.addParam("longitude", degreePo.getLongitude());
				request.addParam("latitude", degreePo.getLatitude());
				request.addParam("locateTime", degreePo.getLocateTime());
				request.execute();
			} catch (Exception e) {
				e.printStackTrace();
				synchronized (degreeTable) {
					degreeTable.insert(degreePo);
				}
			}
		}
	}
}
