// Stand-in for the Baidu Navigation SDK adapter (com.baidu.navisdk.adapter), which is not served: only the members the app calls.
package com.baidu.navisdk.adapter;

import java.io.Serializable;

/**
 * A point of a route: longitude first, then latitude, a name, a description and the
 * coordinate system the numbers are in.
 */
public class BNRoutePlanNode implements Serializable {

	private static final long serialVersionUID = 1L;

	public enum CoordinateType {
		WGS84
	}

	private double longitude;
	private double latitude;
	private String name;
	private String description;
	private CoordinateType coordinateType;

	public BNRoutePlanNode(double longitude, double latitude, String name,
			String description, CoordinateType coordinateType) {
		this.longitude = longitude;
		this.latitude = latitude;
		this.name = name;
		this.description = description;
		this.coordinateType = coordinateType;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public String getName() {
		return name;
	}
}
