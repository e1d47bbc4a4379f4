/*
 * Serializable holder for cart records, with string keys, a string count and an int ID. Every
 * getter and setter passes values straight through, so nothing is parsed, checked or defaulted
 * beyond Java's null and 0.
 */
package com.example.oto.beans;

import java.io.Serializable;

public class CartDBData implements Serializable{
	private static final long serialVersionUID = 3400720660356759451L;
	private String C_NUM;
	private String S_NUM;
	private String USER_ID;
	private String CA_NUM;
	private String PCSID;
	/**
	 * Count is a String here while CartData keeps an int, so any copy between the two needs a
	 * parse.
	 */
	private String Count;
	private int ID;
	
    public String getC_NUM() {
		return C_NUM;
	}
	public void setC_NUM(String c_NUM) {
		C_NUM = c_NUM;
	}
	public String getS_NUM() {
		return S_NUM;
	}
	public void setS_NUM(String s_NUM) {
		S_NUM = s_NUM;
	}
	public String getUSER_ID() {
		return USER_ID;
	}
	public void setUSER_ID(String uSER_ID) {
		USER_ID = uSER_ID;
	}
	public String getCA_NUM() {
		return CA_NUM;
	}
	public void setCA_NUM(String cA_NUM) {
		CA_NUM = cA_NUM;
	}
	public String getPCSID() {
		return PCSID;
	}
	public void setPCSID(String pCSID) {
		PCSID = pCSID;
	}
	public String getCount() {
		return Count;
	}
	public void setCount(String count) {
		Count = count;
	}
	public int getID() {
		return ID;
	}
	public void setID(int iD) {
		ID = iD;
	}
	
	

}
