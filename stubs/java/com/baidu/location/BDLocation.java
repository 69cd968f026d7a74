// Stand-in for the Baidu location SDK's com.baidu.location.BDLocation (not served): one fix as
// LocationClient delivers it. Only the members the app calls.
package com.baidu.location;

public class BDLocation {

	/** GPS定位结果 */
	public static final int TypeGpsLocation = 61;

	/** 无法获取有效定位依据 */
	public static final int TypeCriteriaException = 62;

	/** 网络定位结果 */
	public static final int TypeNetWorkLocation = 161;

	/** 定位权限被拒绝等服务端/本地失败 */
	public static final int TypeServerError = 167;

	private int locType;

	private double latitude;

	private double longitude;

	private String addrStr;

	BDLocation(int locType, double latitude, double longitude, String addrStr) {
		this.locType = locType;
		this.latitude = latitude;
		this.longitude = longitude;
		this.addrStr = addrStr;
	}

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getAddrStr() {
		return addrStr;
	}
}
