/*
 * Holds one product's ids, name, prices and image URL, all as text. It is Serializable, so it can
 * travel in an Intent extra or be written with Java serialization. Nothing is derived; getters
 * hand back exactly what the setters stored.
 */
package com.example.oto.beans;

import java.io.Serializable;

/**
 * A related or promoted product shown beside a product's details.
 */
public class SupportProductData implements Serializable {
	/**
	 * Fixed at 1 so serialized copies keep matching this class; changing it makes copies written
	 * before unreadable.
	 */
	private static final long serialVersionUID = 1L;
	private String CurrentNUM;
	private String TotalCNT;
	private String ProductSpecialID;
	private String ProductID;
	private String ChainStoreID;
	private String ConvenienceID;
	private String ProductName;
	private String ProductPrice;
	/**
	 * Both prices stay as raw text; no arithmetic or comparison is done on them here.
	 */
	private String ProductDiscountPrice;
	private String ProductImageURL;

	public void setCurrentNUM(String currentNUM) {
		CurrentNUM = currentNUM;
	}
	public void setTotalCNT(String totalCNT) {
		TotalCNT = totalCNT;
	}
	public String getProductSpecialID() {
		return ProductSpecialID;
	}
	public void setProductSpecialID(String productSpecialID) {
		ProductSpecialID = productSpecialID;
	}
	public void setProductID(String productID) {
		ProductID = productID;
	}
	public void setChainStoreID(String chainStoreID) {
		ChainStoreID = chainStoreID;
	}
	public void setConvenienceID(String convenienceID) {
		ConvenienceID = convenienceID;
	}
	public String getProductName() {
		return ProductName;
	}
	public void setProductName(String productName) {
		ProductName = productName;
	}
	public String getProductPrice() {
		return ProductPrice;
	}
	public void setProductPrice(String productPrice) {
		ProductPrice = productPrice;
	}
	public String getProductDiscountPrice() {
		return ProductDiscountPrice;
	}
	public void setProductDiscountPrice(String productDiscountPrice) {
		ProductDiscountPrice = productDiscountPrice;
	}
	/**
	 * May be null until setProductImageURL is called, since no field has a default.
	 */
	public String getProductImageURL() {
		return ProductImageURL;
	}
	public void setProductImageURL(String productImageURL) {
		ProductImageURL = productImageURL;
	}
}
