/*
 * Holds one location: latitude and longitude as doubles, an address, an int id and a remark. Each
 * field has a plain getter and setter that check neither ranges nor nulls.
 */
package cn.briletia.drivers.model.json;

import cn.briletia.common.json.JSONBean;

public class Location implements JSONBean {

	private static final long serialVersionUID = 8793862452590479023L;

	/**
	 * Doubles default to 0.0, so a position that was never set cannot be told apart from one set
	 * to 0,0.
	 */
	private double latitude;
	private double longitude;
	private String address;
	private int location_id;
	private String remark;

	public String getAddress() {
		return address;
	}

	public double getLatitude() {
		return latitude;
	}

	public int getLocation_id() {
		return location_id;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getRemark() {
		return remark;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLocation_id(int location_id) {
		this.location_id = location_id;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

}
