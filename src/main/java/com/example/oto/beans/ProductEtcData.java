/*
 * Holds one pair of strings, a title and its detail text, each null until set; ProductDetailData
 * keeps a list of these.
 */
package com.example.oto.beans;

public final class ProductEtcData {
	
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
