/*
 * Carries one order between screens. It is Serializable, so the whole object, with its product
 * list, can go in an Intent or Bundle extra or be written with Java serialization. Every field has
 * a matching getter and setter, and none is derived from another.
 */
package com.example.oto.beans;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One order of the order lists, with the products (CartData) it holds.
 */
public class OrderData implements Serializable {
	/**
	 * Kept fixed at 1 so serialized copies keep matching this class; changing it makes copies
	 * written before unreadable.
	 */
	private static final long serialVersionUID = 1L;
	private String OrderID;
	private String OrderTime;
	private String OrderState;
	/**
	 * Price, time and state are kept as the text given; nothing here parses or formats them.
	 */
	private String OrderPrice;
	private String ChainID;
	private String ChainNM;
	private String StoreID;
	private String ChainStoreName;
	private String ChainStoreImageURL;
	/**
	 * Starts as an empty list, not null. Serializing the order also writes this list, so CartData
	 * must be Serializable for that to succeed.
	 */
	private ArrayList<CartData> CartDataList = new ArrayList<CartData>();

	public String getOrderID() {
		return OrderID;
	}
	public void setOrderID(String orderID) {
		OrderID = orderID;
	}
	public String getOrderTime() {
		return OrderTime;
	}
	public void setOrderTime(String orderTime) {
		OrderTime = orderTime;
	}
	public String getOrderState() {
		return OrderState;
	}
	public void setOrderState(String orderState) {
		OrderState = orderState;
	}
	public String getOrderPrice() {
		return OrderPrice;
	}
	public void setOrderPrice(String orderPrice) {
		OrderPrice = orderPrice;
	}
	public String getChainID() {
		return ChainID;
	}
	public void setChainID(String chainID) {
		ChainID = chainID;
	}
	public String getChainNM() {
		return ChainNM;
	}
	public void setChainNM(String chainNM) {
		ChainNM = chainNM;
	}
	public String getStoreID() {
		return StoreID;
	}
	public void setStoreID(String storeID) {
		StoreID = storeID;
	}
	public String getChainStoreName() {
		return ChainStoreName;
	}
	public void setChainStoreName(String chainStoreName) {
		ChainStoreName = chainStoreName;
	}
	public String getChainStoreImageURL() {
		return ChainStoreImageURL;
	}
	public void setChainStoreImageURL(String chainStoreImageURL) {
		ChainStoreImageURL = chainStoreImageURL;
	}
	/**
	 * Returns the list itself, not a copy, so adding to it changes this order.
	 */
	public ArrayList<CartData> getCartDataList() {
		return CartDataList;
	}
	/**
	 * Replaces the list with the given one. A null passed here makes the getter return null.
	 */
	public void setCartDataList(ArrayList<CartData> cartDataList) {
		CartDataList = cartDataList;
	}
}
