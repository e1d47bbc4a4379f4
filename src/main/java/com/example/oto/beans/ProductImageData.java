/*
 * Holds a title string and a detail string, each null until its setter runs; no other state or
 * behaviour.
 */
package com.example.oto.beans;

public final class ProductImageData {
	
	private String OptionTitle;
	
	private String OptionDetailed;
	
	
	public String getOptionTitle() {
		return OptionTitle;
	}
	public void setOptionTitle(String optionTitle) {
		OptionTitle = optionTitle;
	}
	public String getOptionDetailed() {
		return OptionDetailed;
	}
	public void setOptionDetailed(String optionDetailed) {
		OptionDetailed = optionDetailed;
	}
	

}
