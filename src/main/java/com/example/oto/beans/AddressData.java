/*
 * Holds one address selection as a serializable value object: three ID and name pairs
 * (AddressID_L, _M and _S, each with an _NM name), a further ID, display strings and a
 * latitude/longitude pair. Each accessor reads or writes its field directly with no checks.
 * Strings stay null and coordinates stay 0.0 until they are set. Nothing keeps an ID and its
 * matching name in step, so callers must set both.
 */
package com.example.oto.beans;

import java.io.Serializable;

public class AddressData implements Serializable{
	/**
	 * Fixed serialization version; changing it makes instances serialized earlier fail to
	 * deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -7978000378221320076L;
	private String AddressID_L;
	private String AddressID_M;
	private String AddressID_S;

	private String AddressID_L_NM;
	private String AddressID_M_NM;
	private String AddressID_S_NM;
	
	private String AddressID_D;
	private String AddressNM_Cur; //최종으로 선택한 주소
	
	private String AddressNM;
	private String AddressTitle;
	
	/**
	 * Coordinates default to 0.0. Without another field, callers cannot tell that apart from a
	 * real point at 0,0.
	 */
	private double lat;
	private double lng;
	
	public String getAddressID_L_NM() {
		return AddressID_L_NM;
	}
	
	public void setAddressID_L_NM(String addressID_L_NM) {
		AddressID_L_NM = addressID_L_NM;
	}
	
	public String getAddressID_M_NM() {
		return AddressID_M_NM;
	}
	
	public void setAddressID_M_NM(String addressID_M_NM) {
		AddressID_M_NM = addressID_M_NM;
	}
	
	public String getAddressID_S_NM() {
		return AddressID_S_NM;
	}
	
	public void setAddressID_S_NM(String addressID_S_NM) {
		AddressID_S_NM = addressID_S_NM;
	}
	
	public String getAddressID_L() {
		return AddressID_L;
	}
	public void setAddressID_L(String addressID_L) {
		AddressID_L = addressID_L;
	}
	public String getAddressID_M() {
		return AddressID_M;
	}
	public void setAddressID_M(String addressID_M) {
		AddressID_M = addressID_M;
	}
	public String getAddressID_S() {
		return AddressID_S;
	}
	public void setAddressID_S(String addressID_S) {
		AddressID_S = addressID_S;
	}
	public String getAddressNM() {
		return AddressNM;
	}
	public void setAddressNM(String addressNM) {
		AddressNM = addressNM;
	}
	public String getAddressTitle() {
		return AddressTitle;
	}
	public void setAddressTitle(String addressTitle) {
		AddressTitle = addressTitle;
	}
	
	public double getLat() {
		return lat;
	}
	public void setLat(double lat) {
		this.lat = lat;
	}
	public double getLng() {
		return lng;
	}
	public void setLng(double lng) {
		this.lng = lng;
	}
	public String getAddressID_D() {
		return AddressID_D;
	}
	public void setAddressID_D(String addressID_D) {
		AddressID_D = addressID_D;
	}
	public String getAddressNM_Cur() {
		return AddressNM_Cur;
	}
	public void setAddressNM_Cur(String addressNM_Cur) {
		AddressNM_Cur = addressNM_Cur;
	}
	

}
