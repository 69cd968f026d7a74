// Stand-in for the Baidu location SDK's com.baidu.location.LocationClientOption (not served):
// the options LocationClient reads. Only the members the app calls.
package com.baidu.location;

public class LocationClientOption {

	String coorType;

	int scanSpan;

	boolean needAddress;

	boolean openGps;

	/** 坐标类型："bd09ll" 百度经纬度，其他为GPS坐标(WGS84) */
	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	/** 定位间隔(毫秒)，小于1000时只定位一次 */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}
}
