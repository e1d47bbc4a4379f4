/*
 * Serializable delivery destination with an ID and number, a default flag, a title, three address
 * lines and three matching ID fields, the receiver's name and phone, coordinates and a full
 * address string. The three-argument constructor fills the title and the first two address lines,
 * and setters fill the rest. String overloads parse numbers and the "Y" flag; the coordinate
 * overloads skip empty text.
 */
package com.example.oto.beans;

import java.io.Serializable;

public class DeliveryData implements Serializable{
	private static final long serialVersionUID = 6489755624789254202L;
	private int TotalCnt;
	private String ID;
	private int Number;
	private Boolean DefaultDelivery;
	
	private String Title; //기본(장날배송) 다른장소
	private String Address1;// 다른장소
	private String Address2;// 다른장소
	
	private String Address1_ID; // 장날 > 구 다른장소
	private String Address2_ID; // 장날 > 장 다른장소
	private String Address3_ID; // 장날 > 아이디 다른장소 장날배송
	
	private String Receiver;//받는사람 ~
	private String Address3;  //~ 장날배송 // 다른장소
	private String ReceiverPhone;//전화번호~ 다른장소
	private double lat; // 다른장소
	private double lng; // 다른장소
	/**
	 * DetailAddr starts as an empty string, unlike the other String fields, which start as null.
	 */
	private String DetailAddr ="";  //전체주소 다른장소
	
    /**
     * Leaves every other field at its default: null Strings except DetailAddr, 0 for ints, 0.0 for
     * coordinates and a null DefaultDelivery.
     */
    public DeliveryData(String title, String address1, String address2) {
		super();
		this.Title = title;
		this.Address1 = address1;
		this.Address2 = address2;
	}
    
    public DeliveryData() {
	}
    
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		this.Title = title;
	}
	
	public String getAddress1() {
		return Address1;
	}
	public void setAddress1(String address1) {
		this.Address1 = address1;
	}
	public String getAddress2() {
		return Address2;
	}
	public void setAddress2(String address2) {
		this.Address2 = address2;
	}

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public int getTotalCnt() {
		return TotalCnt;
	}

	public void setTotalCnt(int totalCnt) {
		TotalCnt = totalCnt;
	}
	
	/**
	 * Throws NumberFormatException on empty or non-numeric text; setNumber(String) behaves the
	 * same way.
	 */
	public void setTotalCnt(String totalCnt) {
		TotalCnt = Integer.parseInt(totalCnt);
	}

	public int getNumber() {
		return Number;
	}

	public void setNumber(int number) {
		Number = number;
	}
	
	public void setNumber(String number) {
		Number = Integer.parseInt(number);
	}
	
	/**
	 * Returns null until a setter runs, because the field is a Boolean object.
	 */
	public Boolean getDefaultDelivery() {
		return DefaultDelivery;
	}

	public void setDefaultDelivery(Boolean defaultDelivery) {
		DefaultDelivery = defaultDelivery;
	}
	/**
	 * An exact "Y" sets true and any other value false; null throws NullPointerException.
	 */
	public void setDefaultDelivery(String defaultDelivery) {
		if(defaultDelivery.equals("Y")) {
			DefaultDelivery = true;
		}else {
			DefaultDelivery = false;
		}
		
	}
	
	public String getReceiver() {
		return Receiver;
	}

	public void setReceiver(String receiver) {
		Receiver = receiver;
	}

	public String getAddress3() {
		return Address3;
	}

	public void setAddress3(String address3) {
		Address3 = address3;
	}

	public String getDetailAddr() {
		return DetailAddr;
	}

	public void setDetailAddr(String detailAddr) {
		DetailAddr = detailAddr;
	}
	
	public String getReceiverPhone() {
		return ReceiverPhone;
	}

	public void setReceiverPhone(String receiverPhone) {
		ReceiverPhone = receiverPhone;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}
	/**
	 * Empty text keeps the previous latitude instead of throwing, so a record with no coordinates
	 * keeps 0.0, while "37.5" sets 37.5.
	 */
	public void setLat(String lat) {
		if(lat.length()>0) {
			this.lat = Double.parseDouble(lat);
		}
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}
	/**
	 * Follows the same rule as setLat(String): the parse runs only for non-empty text, because the
	 * unbraced if guards just the one statement below it.
	 */
	public void setLng(String lng) {
		if(lng.length()>0)
		this.lng = Double.parseDouble(lng);
	}

	public String getAddress1_ID() {
		return Address1_ID;
	}

	public void setAddress1_ID(String address1_ID) {
		Address1_ID = address1_ID;
	}

	public String getAddress2_ID() {
		return Address2_ID;
	}

	public void setAddress2_ID(String address2_ID) {
		Address2_ID = address2_ID;
	}

	public String getAddress3_ID() {
		return Address3_ID;
	}

	public void setAddress3_ID(String address3_ID) {
		Address3_ID = address3_ID;
	}

	
	
}
