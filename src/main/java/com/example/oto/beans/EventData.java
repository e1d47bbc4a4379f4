/*
 * Holds one event's text fields, its image and two flags as plain state filled through setters.
 * Only getUse_YN derives anything: it turns the stored flag text into a boolean.
 */
package com.example.oto.beans;

import android.graphics.Bitmap;

/**
 * One store event (banner / event list entry).
 */
public final class EventData {
	/**
	 * The ids, dates and states are kept as the raw strings given; nothing here parses or checks
	 * them.
	 */
	private String EventID;
	private String EventOrder;
	private String Title;
	private String Contents;
	private String CreateDate;
	private String StartDate;
	private String EndDate;
	private String EventState;
	private String EventStateName;
	private String URL;
	/**
	 * The only non-text value is a decoded Bitmap, which stays null until setEventImg is called.
	 */
	private Bitmap EventImg;
	/**
	 * The raw d_flag text; a value containing "Y" means the event is ongoing.
	 */
	private String Use_YN;
	/**
	 * Starts false and changes only through setbOpen; no other field feeds it.
	 */
	private boolean bOpen;

	public String getEventID() {
		return EventID;
	}
	public void setEventID(String eventID) {
		EventID = eventID;
	}
	public void setEventOrder(String eventOrder) {
		EventOrder = eventOrder;
	}
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public String getContents() {
		return Contents;
	}
	public void setContents(String contents) {
		Contents = contents;
	}
	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}
	public String getStartDate() {
		return StartDate;
	}
	public void setStartDate(String startDate) {
		StartDate = startDate;
	}
	public String getEndDate() {
		return EndDate;
	}
	public void setEndDate(String endDate) {
		EndDate = endDate;
	}
	public void setEventState(String eventState) {
		EventState = eventState;
	}
	public void setEventStateName(String eventStateName) {
		EventStateName = eventStateName;
	}
	public String getURL() {
		return URL;
	}
	public void setURL(String uRL) {
		URL = uRL;
	}
	public Bitmap getEventImg() {
		return EventImg;
	}
	public void setEventImg(Bitmap eventImg) {
		EventImg = eventImg;
	}
	/**
	 * Null gives false. Any text holding an uppercase Y, such as "Y" or "YES", gives true, while
	 * "y" or "N" gives false.
	 */
	public boolean getUse_YN() {
		return Use_YN != null && Use_YN.contains("Y");
	}
	public void setUse_YN(String use_YN) {
		Use_YN = use_YN;
	}
	public boolean getbOpen() {
		return bOpen;
	}
	public void setbOpen(boolean bOpen) {
		this.bOpen = bOpen;
	}
}
