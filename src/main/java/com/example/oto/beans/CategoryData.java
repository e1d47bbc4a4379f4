/*
 * Category entry with a title, on and off image URIs, two IDs and a list of subcategory items.
 * getImgURI and setImgURI use the same field as the ImgURIOff accessors. The two-argument
 * constructor fills only the title and that off image.
 */
package com.example.oto.beans;

import java.util.ArrayList;

public final class CategoryData {
	private String Title;
	private String ImgURIOn;
	private String ImgURIOff;
	
	private String ID; // 영카트 대분류
	private String SUB_ID; //WGSCM 대분류
	
	//소분류
	private ArrayList<CategorysubListData> cdList = new ArrayList<CategorysubListData>();
	

	
	public CategoryData(String title, String imgURI) {
		super();
		Title = title;
		ImgURIOff = imgURI;
	}
	
	public CategoryData() {
	}
	
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	
	public String getImgURI() {
		return ImgURIOff;
	}
	public void setImgURI(String imgURI) {
		ImgURIOff = imgURI;
	}
	
	public String getSUB_ID() {
		return SUB_ID;
	}

	public void setSUB_ID(String sUB_ID) {
		SUB_ID = sUB_ID;
	}
	
	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	/**
	 * Returns the live list, so a caller that adds to it changes this category. The list starts
	 * empty and is null only if setCdList is given null.
	 */
	public ArrayList<CategorysubListData> getCdList() {
		return cdList;
	}

	public void setCdList(ArrayList<CategorysubListData> cdList) {
		this.cdList = cdList;
	}

	public String getImgURIOff() {
		return ImgURIOff;
	}

	public void setImgURIOff(String imgURIOff) {
		ImgURIOff = imgURIOff;
	}

	public String getImgURIOn() {
		return ImgURIOn;
	}

	public void setImgURIOn(String imgURIOn) {
		ImgURIOn = imgURIOn;
	}
	

}
