/*
 * Plain holder for one location result. GpsService reads only its latitude and longitude and
 * converts them to strings for a DegreePo.
 */
package cn.welravia.community.service.utils.location;

/**
 * 定位结果：定位方式、定位类型、经纬度(WGS84)及地址
 */
public class LocationPo {

	/** 定位方式：GpsMode / BaiduMode */
	private String locMode;

	/** 定位类型，61为GPS定位 */
	private int locType;

	/** 纬度 */
	private double latitude;

	/** 经度 */
	private double longitude;

	/** 地址 */
	private String address;

	public String getLocMode() {
		return locMode;
	}

	public void setLocMode(String locMode) {
		this.locMode = locMode;
	}

	public int getLocType() {
		return locType;
	}

	public void setLocType(int locType) {
		this.locType = locType;
	}

	/**
	 * Returned as a double. GpsService stores String.valueOf of it, so the full double precision
	 * reaches the upload.
	 */
	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
