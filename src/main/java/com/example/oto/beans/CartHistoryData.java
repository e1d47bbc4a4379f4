/*
 * Extends the cart line item with purchase-history fields: purchase date, thumbnail, store and
 * chain identity, a cart flag and list totals. String overloads parse server text into ints or a
 * Boolean. getGetTotalData builds a one-line summary of the ID, chain store and cart flag on each
 * call.
 */
package com.example.oto.beans;

public class CartHistoryData extends CartData{

	/**
	 * 구매내역 데이터
	 */
	private static final long serialVersionUID = -6153779336169119791L;
	private String PurchaseDate; //구매일자
	private String ThumURL;
	private int TotalCNT; //샾아이템 총 개수
	private String ConvenienceName;
	private String ConvenienceID;
	private String ChainStoreName;
	private String ChainStoreID;
	private Boolean CartFlag;
	private int TotalListCnt;
	private String ID;
	private String getTotalData;
	

	public String getPurchaseDate() {
		return PurchaseDate;
	}
	public void setPurchaseDate(String purchaseDate) {
		PurchaseDate = purchaseDate;
	}
	public String getThumURL() {
		return ThumURL;
	}
	public void setThumURL(String thumURL) {
		ThumURL = thumURL;
	}
	public int getTotalCNT() {
		return TotalCNT;
	}
	/**
	 * Throws NumberFormatException on empty or non-numeric text. CartData's count setters differ,
	 * mapping empty text to 0.
	 */
	public void setTotalCNT(String totalCNT) {
		TotalCNT = Integer.parseInt(totalCNT);
	}
	public void setTotalCNT(int totalCNT) {
		TotalCNT = totalCNT;
	}

	public String getConvenienceName() {
		return ConvenienceName;
	}
	public void setConvenienceName(String convenienceName) {
		ConvenienceName = convenienceName;
	}
	public String getConvenienceID() {
		return ConvenienceID;
	}
	public void setConvenienceID(String convenienceID) {
		ConvenienceID = convenienceID;
	}

	public String getChainStoreName() {
		return ChainStoreName;
	}
	public void setChainStoreName(String chainStoreName) {
		ChainStoreName = chainStoreName;
	}
	public String getChainStoreID() {
		return ChainStoreID;
	}
	public void setChainStoreID(String chainStoreID) {
		ChainStoreID = chainStoreID;
	}
	public Boolean getCartFlag() {
		return CartFlag;
	}
	public void setCartFlag(Boolean cartFlag) {
		CartFlag = cartFlag;
	}

	/**
	 * Only the exact string "Y" gives true; any other text, including "y", gives false, and null
	 * throws NullPointerException.
	 */
	public void setCartFlag(String cartFlag) {
		if(cartFlag.equals("Y")) {
			CartFlag = true;
		}else {
			CartFlag = false;
		}
	}

	public int getTotalListCnt() {
		return TotalListCnt;
	}
	public void setTotalListCnt(int totalListCnt) {
		TotalListCnt = totalListCnt;
	}
	public void setTotalListCnt(String totalListCnt) {
		TotalListCnt = Integer.parseInt(totalListCnt);
	}
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	/**
	 * Rebuilds the summary from the current fields on every call and stores it in getTotalData,
	 * overwriting any value given to setGetTotalData. Unset fields appear as "null" in the text.
	 */
	public String getGetTotalData() {
		getTotalData = "ID : "+ getID() +" , ChainStore ID : "
				+ getChainStoreID() +" , ChainStoreName : "
				+ getChainStoreName()+ " , CartFlag : "
				+getCartFlag();

		return getTotalData;
	}
	public void setGetTotalData(String getTotalData) {
		this.getTotalData = getTotalData;
	}
	
	
	

}
