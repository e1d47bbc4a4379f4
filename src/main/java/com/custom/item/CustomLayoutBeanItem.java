/*
 * Holds the ordered beans that one adapter row lays out; setItemList keeps the given list itself
 * rather than copying it.
 */
package com.custom.item;

import java.util.ArrayList;

public final class CustomLayoutBeanItem {
	
	private ArrayList<CustomLayoutBean> ItemList = new ArrayList<CustomLayoutBean> ();

	
	public void setItemList(ArrayList<CustomLayoutBean> mItemList) {
		ItemList = mItemList;
	}

	public ArrayList<CustomLayoutBean> getItemList() {
		return ItemList;
	}
}
