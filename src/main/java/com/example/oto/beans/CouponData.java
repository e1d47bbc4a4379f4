/*
 * Serializable coupon record with IDs, names, store, dates, point text, image URLs, a used flag, a
 * barcode-info selector and a type. Every accessor passes its value straight through except
 * setUsedFlag(String). That overload turns "Y" into true and any other text into false.
 */
package com.example.oto.beans;

import java.io.Serializable;

public final class CouponData implements Serializable {
	/**
	 * Fixed serialization version; changing it makes coupons serialized earlier fail to load with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = -140591558507354255L;
    private String CouponID;
	private String ConvenienceName;
	private String ConvenienceID;
	private String CouponName;
	/**
	 * DueDate, FromDate and ToData are plain Strings; this class never parses or compares them.
	 */
	private String DueDate;
	private String Point;
	private String Info;
	private String ImgUrl;
	private String ImgDetailUrl;
	private String CouponGroupID;
	private String CouponChangeStore;
	private String CouponExp;
	private String FromDate;
	private String ToData;
	private String D_FLAGS;
	/**
	 * UsedFlag stays null until set, so unboxing it before a setter runs throws
	 * NullPointerException.
	 */
	private Boolean UsedFlag;
	/**
	 * Defaults to 0 because int fields start at 0, so an unset coupon falls into the first case.
	 */
	private int barcodeInfo; //0:휴대폰번호, 1:관리번호
    /**
     * Type also defaults to 0, and setType does no range check on its value.
     */
    private int Type; //자동 결제가능, 사용방법
	/**
	 * Creates an empty coupon: every String is null and both int fields are 0 until setters run.
	 */
	public CouponData() {
	}
	
	
	public String getConvenienceName() {
		return ConvenienceName;
	}
	public void setConvenienceName(String convenienceName) {
		ConvenienceName = convenienceName;
	}
	public String getCouponName() {
		return CouponName;
	}
	public void setCouponName(String couponName) {
		CouponName = couponName;
	}
	public String getDueDate() {
		return DueDate;
	}
	public void setDueDate(String dueDate) {
		DueDate = dueDate;
	}
	public String getPoint() {
		return Point;
	}
	public void setPoint(String point) {
		Point = point;
	}
	public String getInfo() {
		return Info;
	}
	public void setInfo(String info) {
		Info = info;
	}
	
	public Boolean getUsedFlag() {
		return UsedFlag;
	}
	public void setUsedFlag(Boolean usedFlag) {
		UsedFlag = usedFlag;
	}
	
	/**
	 * Only an exact "Y" gives true; "N", empty text or lowercase give false, and null throws
	 * NullPointerException.
	 */
	public void setUsedFlag(String usedFlag) {
		if(usedFlag.equals("Y")) {
			UsedFlag = true;
		}else {
			UsedFlag = false;
		}
	}
	
	public String getConvenienceID() {
		return ConvenienceID;
	}
	public void setConvenienceID(String convenienceID) {
		ConvenienceID = convenienceID;
	}
	public String getCouponID() {
		return CouponID;
	}
	public void setCouponID(String couponID) {
		CouponID = couponID;
	}
	public int getBarcodeInfo() {
		return barcodeInfo;
	}
	public void setBarcodeInfo(int barcodeInfo) {
		this.barcodeInfo = barcodeInfo;
	}

    public int getType() {
        return Type;
    }
    public void setType(int type) {
        Type = type;
    }

	public String getImgUrl() {
		return ImgUrl;
	}
	public void setImgUrl(String imgUrl) {
		ImgUrl = imgUrl;
	}
	public String getCouponGroupID() {
		return CouponGroupID;
	}
	
	public void setCouponGroupID(String couponGroupID) {
		CouponGroupID = couponGroupID;
	}

	public String getCouponChangeStore() {
		return CouponChangeStore;
	}

	public void setCouponChangeStore(String couponChangeStore) {
		CouponChangeStore = couponChangeStore;
	}

	public String getImgDetailUrl() {
		return ImgDetailUrl;
	}

	public void setImgDetailUrl(String imgDetailUrl) {
		ImgDetailUrl = imgDetailUrl;
	}


	public String getCouponExp() {
		return CouponExp;
	}


	public void setCouponExp(String couponExp) {
		CouponExp = couponExp;
	}


	public String getFromDate() {
		return FromDate;
	}


	public void setFromDate(String fromDate) {
		FromDate = fromDate;
	}


	public String getToData() {
		return ToData;
	}


	public void setToData(String toData) {
		ToData = toData;
	}


	public String getD_FLAGS() {
		return D_FLAGS;
	}


	public void setD_FLAGS(String d_FLAGS) {
		D_FLAGS = d_FLAGS;
	}
	

}
