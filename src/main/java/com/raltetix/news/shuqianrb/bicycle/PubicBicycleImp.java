/*
 * Holds one bicycle station as returned in the station list, with plain getters and setters. Unset
 * fields keep sentinel values: null strings, -1 for counts and flags, and -0.1 for coordinates and
 * distance. Bicyclemap scales Lat/Lng by 1e6 for markers and shows the name, distance and
 * bicycleTote in the popup.
 */
package com.raltetix.news.shuqianrb.bicycle;

public class PubicBicycleImp {
	
	/**
	 * 自行车对象
	 */
	private String bicycleStationName = null;
	/**
	 * bicycleTote is shown as the vehicle total in the popup; it stays -1 if never set.
	 */
	private int bicycleTote = -1;                         // 车辆总数
	private String residueNum = null;                     // 驿站自行车数
	private String imageUrl = null;
	private String identifier = null;
	/**
	 * Lat and Lng are in decimal degrees; a value of -0.1 means they were never set.
	 */
	private double  Lat=-0.1;
	private double Lng=-0.1;
	private int isNear = -1;
	/**
	 * Distance is shown in the popup with two decimal places, so -0.1 would appear as "-0.10".
	 */
	private double distance = -0.1;
	
	public String getBicycleStationName() {
		return bicycleStationName;
	}
	public void setBicycleStationName(String bicycleStationName) {
		this.bicycleStationName = bicycleStationName;
	}
	public int getBicycleTote() {
		return bicycleTote;
	}
	public void setBicycleTote(int bicycleTote) {
		this.bicycleTote = bicycleTote;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public String getIdentifier() {
		return identifier;
	}
	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}
	public double getLat() {
		return Lat;
	}
	public void setLat(double lat) {
		Lat = lat;
	}
	public double getLng() {
		return Lng;
	}
	public void setLng(double lng) {
		Lng = lng;
	}
	public int getIsNear() {
		return isNear;
	}
	public void setIsNear(int isNear) {
		this.isNear = isNear;
	}
	public String getResidueNum() {
		return residueNum;
	}
	public void setResidueNum(String residueNum) {
		this.residueNum = residueNum;
	}
	public double getDistance() {
		return distance;
	}
	public void setDistance(double distance) {
		this.distance = distance;
	}
	
}
