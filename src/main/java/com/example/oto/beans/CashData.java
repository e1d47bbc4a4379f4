/*
 * Cash entry holding a type, time, point text, a Boolean flag and an int state. The no-argument
 * constructor is private, so instances come from the five-argument constructor. Setters later
 * change fields without checks.
 */
package com.example.oto.beans;

public final class CashData {
	private String Type; //증가, 감소
	private String Time;
	private String Point; //사용한 캐쉬 점수
	private Boolean Flag; //true, false
	private int State;
	
	private CashData() {
	};
	
	
	public String getType() {
		return Type;
	}
	public void setType(String state) {
		Type = state;
	}
	public String getTime() {
		return Time;
	}
	public void setTime(String time) {
		Time = time;
	}
	public String getPoint() {
		return Point;
	}
	public void setPoint(String point) {
		Point = point;
	}
	public Boolean getFlag() {
		return Flag;
	}
	public void setFlag(Boolean flag) {
		Flag = flag;
	}


	/**
	 * Stores each argument as given, with no null checks.
	 */
	public CashData(String type, String time, String point, Boolean flag,int state) {
		super();
		this.Type = type;
		this.Time = time;
		this.Point = point;
		this.Flag = flag;
		this.State = state;
	}


	public int getState() {
		return State;
	}


	public void setState(int state) {
		State = state;
	}
	
	

}
