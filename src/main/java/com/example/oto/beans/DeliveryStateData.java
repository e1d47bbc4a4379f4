package com.example.oto.beans;

/**
 * One step of a delivery's tracking history: when it happened and what happened.
 */
public final class DeliveryStateData {
	private String Date;
	private String Message;

	public String getDate() {
		return Date;
	}
	public void setDate(String date) {
		Date = date;
	}
	public String getMessage() {
		return Message;
	}
	public void setMessage(String message) {
		Message = message;
	}
}
