/*
 * Holds three category level codes and a name as strings; the int constructor turns each code into
 * decimal text, e.g. 3 becomes "3".
 */
package com.example.oto.beans;

public class category_holder {
	public String CATE_L = "";
	public String CATE_M = "";
	public String CATE_S = "";
	public String NM     = "";
	
	public  category_holder(int CATE_L, int CATE_M, int  CATE_S ,String NM){
		this.CATE_L = CATE_L+"";
		this.CATE_M = CATE_M+"";
		this.CATE_S = CATE_S+"";
		this.NM     = NM;
	}
	public  category_holder(String CATE_L, String CATE_M, String  CATE_S ,String NM){
		this.CATE_L = CATE_L;
		this.CATE_M = CATE_M;
		this.CATE_S = CATE_S;
		this.NM     = NM;
	}
}
