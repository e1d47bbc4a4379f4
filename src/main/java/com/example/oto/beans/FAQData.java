package com.example.oto.beans;

/**
 * One FAQ entry. The answer is the page at URL, shown while bOpen is true.
 */
public final class FAQData {
	private String CategoryID;
	private String CategoryName;
	private String Title;
	private String URL;
	private boolean bOpen;

	public void setCategoryID(String categoryID) {
		CategoryID = categoryID;
	}
	public void setCategoryName(String categoryName) {
		CategoryName = categoryName;
	}
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public String getURL() {
		return URL;
	}
	public void setURL(String uRL) {
		URL = uRL;
	}
	public boolean getbOpen() {
		return bOpen;
	}
	public void setbOpen(boolean bOpen) {
		this.bOpen = bOpen;
	}
}
