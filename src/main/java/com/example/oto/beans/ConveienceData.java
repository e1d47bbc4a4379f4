/*
 * Serializable store record with identity fields (Id, ConvenienceID, chain store), a position,
 * distance text, a favourite flag, and string flags for events, coupons, holidays, delivery
 * options and banner priority. The nine-argument constructor fills the core fields and setters
 * fill the rest. String overloads parse integers and doubles, and turn the favourite flag into a
 * Boolean by comparing it with "Y".
 */
package com.example.oto.beans;

import java.io.Serializable;

public class ConveienceData implements Serializable {

    /**
	 * 편의점 관련 상세정보 관리
	 */
	private static final long serialVersionUID = -6179205069521848896L;
	private int Id;
	private int TotalCnt;
	private String DeliOptions;
	private String ConvenienceID;
	private String ConvenienceName;
	private String ChainStoreID;
	private String URL;
	private String ChainStoreName;
	private double Latitude;
	private double Longitude;

	
	/**
	 * Distance stays as text; nothing here derives a number from it or from Latitude and
	 * Longitude.
	 */
	private String Distance;
	/**
	 * Favorflags is a Boolean that stays null until a setter runs, so unboxing it before then
	 * throws NullPointerException.
	 */
	private Boolean Favorflags;
	
	//Event
	private String EventFlag;
	
	//쿠폰사용 유무
	private String CouPonFlag;
	//휴일 구분
	private String HolidayFlag;
	private String BannerPriority;

	public ConveienceData(){

    }


	/**
	 * Sets TotalCnt through setTotalCnt(int) and the other fields directly. EventFlag, CouPonFlag,
	 * HolidayFlag, DeliOptions, BannerPriority, URL and Favorflags stay null.
	 */
	public ConveienceData(int Id, int TotalCnt,String ConvenienceID, String ConvenienceName,
						  String ChainStoreID, String ChainStoreName,
						  double Latitude, double Longitude,String Distance){
		this.setTotalCnt(TotalCnt);
		this.Id = Id;
		this.ConvenienceID = ConvenienceID;
		this.ConvenienceName = ConvenienceName;
		this.ChainStoreID = ChainStoreID;
		this.ChainStoreName = ChainStoreName;
		this.Latitude = Latitude;
		this.Longitude = Longitude ;

		this.Distance = Distance;

	}

	public int getId() {
		return Id;
	}


	public void setId(int id) {
		Id = id;
	}


	/**
	 * Integer.parseInt throws NumberFormatException on empty or non-numeric text, so callers must
	 * pass a number such as "12".
	 */
	public void setId(String id) {
		this.Id = Integer.parseInt(id);
	}

	public String getConvenienceID() {
		return ConvenienceID;
	}

	public void setConvenienceID(String convenienceID) {
		ConvenienceID = convenienceID;
	}

	public String getConvenienceName() {
		return ConvenienceName;
	}

	public void setConvenienceName(String convenienceName) {
		ConvenienceName = convenienceName;
	}

	public String getChainStoreID() {
		return ChainStoreID;
	}

	public void setChainStoreID(String chainStoreID) {
		ChainStoreID = chainStoreID;
	}

	public String getChainStoreName() {
		return ChainStoreName;
	}
	public void setChainStoreName(String chainStoreName) {
		ChainStoreName = chainStoreName;
	}
	public double getLatitude() {
		return Latitude;
	}

	public void setLatitude(double latitude) {
		Latitude = latitude;
	}

	/**
	 * Empty text is not skipped here, unlike in DeliveryData.setLat. Double.parseDouble throws
	 * NumberFormatException on empty text and NullPointerException on null.
	 */
	public void setLatitude(String latitude) {
		Latitude = Double.parseDouble(latitude);
	}

	public double getLongitude() {
		return Longitude;
	}

	public void setLongitude(double longitude) {
		Longitude = longitude;
	}
	public void setLongitude(String longitude) {
		Longitude = Double.parseDouble(longitude);
	}
	/**
	 * Static accessor that exposes the serialization version constant.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}


	public int getTotalCnt() {
		return TotalCnt;
	}


	public void setTotalCnt(int totalCnt) {
		this.TotalCnt = totalCnt;
	}


	/**
	 * Follows the same parse rule as setId(String).
	 */
	public void setTotalCnt(String totalCnt) {
		this.TotalCnt = Integer.parseInt(totalCnt);
	}

	public String getDistance() {
		return Distance;
	}


	public void setDistance(String distance) {
		Distance = distance;
	}


	public String getURL() {
		return URL;
	}


	public void setURL(String uRL) {
		URL = uRL;
	}


	public Boolean getFavorflags() {
		return Favorflags;
	}


	public void setFavorflags(Boolean favorflags) {
		Favorflags = favorflags;
	}


	/**
	 * Exactly "Y" maps to true and everything else to false; null throws NullPointerException.
	 */
	public void setFavorflags(String favorflags) {
		if(favorflags.equals("Y")) {
			Favorflags = true;
		}else {
			Favorflags = false;
		}
	}


	public String getEventFlag() {
		return EventFlag;
	}


	public void setEventFlag(String eventFlag) {
		EventFlag = eventFlag;
	}
	public String getCouPonFlag() {
		return CouPonFlag;
	}

	public void setCouPonFlag(String couPonFlag) {
		CouPonFlag = couPonFlag;
	}
	public String getHolidayFlag() {
		return HolidayFlag;
	}

	public void setHolidayFlag(String holidayFlag) {
		HolidayFlag = holidayFlag;
	}

	//배달/픽업 구분
	public String getDeliOptions() {
		return DeliOptions;
	}

	public void setDeliOptions(String deliOptions) {
		DeliOptions = deliOptions;
	}

	public String getBannerPriority() {
		return BannerPriority;
	}

	public void setBannerPriority(String bannerPriority) {
		BannerPriority = bannerPriority;
	}



}
