/*
 * Holds one collected track point as strings. GpsService fills it with String.valueOf of the
 * coordinates and a "yyyy-MM-dd HH:mm:ss" local time, stores it in DegreeTable, and later sends
 * the three values as request parameters.
 */
package cn.welravia.community.service.utils.location;

/**
 * 经纬度记录：经度、纬度、定位时间
 */
public class DegreePo {

	/** 经度 */
	private String longitude;

	/** 纬度 */
	private String latitude;

	/** 定位时间 */
	private String locateTime;

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLocateTime() {
		return locateTime;
	}

	public void setLocateTime(String locateTime) {
		this.locateTime = locateTime;
	}
}
