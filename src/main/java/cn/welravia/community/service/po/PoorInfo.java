/*
 * Serializable record for one household marker on the map: contact details, address, photo
 * location, household type and Baidu coordinates. The whole object travels in the marker's Bundle,
 * so every field must stay serializable. Changing field types or the serialVersionUID breaks
 * deserialization of instances written before the change. The photo address is not stored whole; a
 * reader joins domain and picUrl.
 */
package cn.welravia.community.service.po;

import cn.welravia.wisdom.base.po.BaseEntity;

/**
 * 地图上显示的贫困户信息，放在标注的Bundle中（"info"）
 */
public class PoorInfo extends BaseEntity {

	private static final long serialVersionUID = 1L;

	/**
	 * 附件域名，图片地址 = domain + picUrl
	 */
	private String domain;

	/**
	 * 户主姓名
	 */
	private String name;

	/**
	 * 电话
	 */
	private String mobilePhone;

	/**
	 * 证件号码
	 */
	private String certNumber;

	/**
	 * 详细地址
	 */
	private String registAddr;

	/**
	 * 贫困户ID，为空时不能打开详情
	 */
	private String registryId;

	/**
	 * 照片相对地址
	 */
	private String picUrl;

	/**
	 * 贫困户属性：1 一般贫困户，2 低保户，其他 五保户
	 */
	private String poorHoldType;

	/**
	 * 贫困户属性名称
	 */
	private String poorHoldTypeCN;

	/**
	 * 纬度（百度坐标）
	 */
	private double latitude;

	/**
	 * 经度（百度坐标）
	 */
	private double longitude;

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public String getCertNumber() {
		return certNumber;
	}

	public void setCertNumber(String certNumber) {
		this.certNumber = certNumber;
	}

	public String getRegistAddr() {
		return registAddr;
	}

	public void setRegistAddr(String registAddr) {
		this.registAddr = registAddr;
	}

	public String getRegistryId() {
		return registryId;
	}

	public void setRegistryId(String registryId) {
		this.registryId = registryId;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	/**
	 * The type is kept as text, so the codes 1 and 2 are compared as strings, not ints.
	 * poorHoldTypeCN carries the matching display name separately.
	 */
	public String getPoorHoldType() {
		return poorHoldType;
	}

	public void setPoorHoldType(String poorHoldType) {
		this.poorHoldType = poorHoldType;
	}

	public String getPoorHoldTypeCN() {
		return poorHoldTypeCN;
	}

	public void setPoorHoldTypeCN(String poorHoldTypeCN) {
		this.poorHoldTypeCN = poorHoldTypeCN;
	}

	/**
	 * Latitude and longitude are primitives, so an unset coordinate reads as 0.0, not null, and
	 * cannot be told apart from a real zero.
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
}
