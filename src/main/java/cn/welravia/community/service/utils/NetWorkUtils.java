/*
 * Connectivity helpers: read the active network from ConnectivityManager to report availability or
 * Wi-Fi use, and switch Wi-Fi through WifiManager.
 */
package cn.welravia.community.service.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

public class NetWorkUtils {

	public static boolean checkNetWorkAvailable(Context context) {
	    ConnectivityManager conMan = (ConnectivityManager) context
	      .getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo ni = conMan.getActiveNetworkInfo();
	    // With no active network, getActiveNetworkInfo returns null and this reports false.
	    return ni != null ? ni.isAvailable() : false;
	}
	
	/**
	 * 判断联网方式是否为wifi
	 * @param context
	 * @return
	 */
	public static boolean checkWifiIsOpen(Context context){
		  ConnectivityManager conMan = (ConnectivityManager) context
			      .getSystemService(Context.CONNECTIVITY_SERVICE);
			  NetworkInfo ni = conMan.getActiveNetworkInfo();
			  // True only when the active network is Wi-Fi, not merely when Wi-Fi is switched on.
			  return  (ni != null && ni.getType() == ConnectivityManager.TYPE_WIFI);
	}
	
	public static void toggleWifiData(Context context,boolean wifiEnabled){
		try {
			WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
			// The returned boolean is ignored and any exception is swallowed, so the caller gets
			// no sign of whether the switch took effect.
			wifiManager.setWifiEnabled(wifiEnabled);
		} catch (Exception e) {
			
		}
	}  	
	
	
}
