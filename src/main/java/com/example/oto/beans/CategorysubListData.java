package com.example.oto.beans;

/**
 * One sub-category (child row) of a CategoryData group.
 */
public final class CategorysubListData {
	private String ID;		// 대분류 (cl_num)
	private String SubID;	// 중분류 (cm_num)
	private String Name;	// cm_nm

	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getSubID() {
		return SubID;
	}
	public void setSubID(String subID) {
		SubID = subID;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
}
