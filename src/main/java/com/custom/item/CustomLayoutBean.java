/*
 * Plain holder of one layout cell's settings, each kept as a string. CustomLayoutItemView reads
 * only Type: it compares it with "1" to "4" and sums neighbouring Types with Integer.parseInt, so
 * a null or non-numeric Type there can throw.
 */
package com.custom.item;

public final class CustomLayoutBean {

	private String EventType; 
	private String LineColor; 
	private String LineType; 
	private String TextSize; 
	private String Type; 
	private String URL; 
	
	public String getURL() {
		return URL;
	}
	public void setURL(String uRL) {
		URL = uRL;
	}
	public String getLineColor() {
		return LineColor;
	}
	public void setLineColor(String lineColor) {
		LineColor = lineColor;
	}
	public String getLineType() {
		return LineType;
	}
	public void setLineType(String lineType) {
		LineType = lineType;
	}
	public String getTextSize() {
		return TextSize;
	}
	public void setTextSize(String textSize) {
		TextSize = textSize;
	}
	public String getType() {
		return Type;
	}
	public void setType(String type) {
		Type = type;
	}
	public String getEventType() {
		return EventType;
	}
	public void setEventType(String eventType) {
		EventType = eventType;
	} 
	
}
