// Stand-in for the Baidu Navigation SDK adapter (com.baidu.navisdk.adapter), which is not served: only the members the app calls.
package com.baidu.navisdk.adapter;

import android.app.Activity;

import java.io.File;
import java.util.List;

/**
 * Sets up navigation and plans routes. init makes the SDK's folder and reports through the
 * listener; launchNavigator plans between the first and the last node and answers through the
 * RoutePlanListener on the activity's UI thread.
 */
public class BaiduNaviManager {

	/** Nodes nearer than this (metres) give no route. */
	private static final double MIN_DISTANCE = 50;

	public interface NaviInitListener {
		void initStart();

		void initSuccess();

		void initFailed();
	}

	public interface RoutePlanListener {
		void onJumpToNavigator();

		void onRoutePlanFailed();
	}

	private static BaiduNaviManager instance;

	private boolean inited = false;

	public static synchronized BaiduNaviManager getInstance() {
		if (instance == null) {
			instance = new BaiduNaviManager();
		}
		return instance;
	}

	public void init(Activity activity, String sdcardRootPath, String appFolderName,
			NaviInitListener listener) {
		listener.initStart();
		File folder = new File(sdcardRootPath, appFolderName);
		// Success needs only the folder; the real SDK also loads its navigation engine.
		if (folder.isDirectory() || folder.mkdirs()) {
			inited = true;
			listener.initSuccess();
		} else {
			listener.initFailed();
		}
	}

	public boolean launchNavigator(Activity activity,
			final List<BNRoutePlanNode> nodes, int preference, boolean isGPSNav,
			final RoutePlanListener listener) {
		// preference and isGPSNav are ignored and no route is computed; the outcome rests on the
		// distance test alone.
		final boolean planned = inited && nodes != null && nodes.size() >= 2
				&& distance(nodes.get(0), nodes.get(nodes.size() - 1)) >= MIN_DISTANCE;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (planned) {
					listener.onJumpToNavigator();
				} else {
					listener.onRoutePlanFailed();
				}
			}
		});
		return planned;
	}

	/** Great-circle distance in metres. */
	private static double distance(BNRoutePlanNode a, BNRoutePlanNode b) {
		double lat1 = Math.toRadians(a.getLatitude());
		double lat2 = Math.toRadians(b.getLatitude());
		double dLat = lat2 - lat1;
		double dLon = Math.toRadians(b.getLongitude() - a.getLongitude());
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1)
				* Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}
}
