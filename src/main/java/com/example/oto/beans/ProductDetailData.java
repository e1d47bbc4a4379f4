/*
 * Mutable holder for one product's details: text fields for names, IDs, prices, origin, weight,
 * description and tax, four lists (extra title/detail rows, image strings, and two
 * SupportProductData lists) and a purchase limit. Callers fill it through setters, or build the
 * lists one element at a time with the add methods, which create a list on first use. Prices stay
 * as strings; the purchase limit is the only int, and it also has a String setter that parses it.
 * No call order is required, but the list getters return null until a list has been set or added
 * to.
 */
package com.example.oto.beans;

import android.text.TextUtils;

import java.util.ArrayList;

public final class ProductDetailData {
	
	// 상품 이름
	private String ProductName;
	
	//상품 ID
	private String ProductID;
	private String ProductSpecialID;
	//체인상점 ID
	private String ProductChainStoreID;
	//편리 상점 ID
	private String ProductConvenienceID;
	//할인 가격
	private String DisCountValue;
	//원가격
	private String OriginValue;
	// 제조국
	private String MadeByContury = "";
	//상품의 무게
	private String ProductWeight = "";
	//상품의 설명
	private String ProductDetailedInfo;
	private String ProductAuthComment;
	/**
	 * Like MadeByContury, ProductWeight, ProductBrandName, ProductWeightSpecialID and
	 * ProductTaxPrice, this starts as an empty string, so its getter returns "" rather than null
	 * until a setter runs; passing null to the setter still stores null.
	 */
	private String ProductLocalSize = "";
	//상품의 브랜드 ID
	private String ProductBrandID;
	//상품의 브랜드 이름
	private String ProductBrandName = "";
	//상품의 상세 정보 이미지
	private String ProductDetailInfoImage;
	/**
	 * Null until setProductEtcDataList or the first addProductEtcDataList call; the same holds for
	 * the three lists below.
	 */
	private ArrayList<ProductEtcData> ProductEtcDataList;
	//상품의 관련 이미지
	private ArrayList<String> ProductImageList;
	//상품의 보조 상품 리스트 A
	private ArrayList<SupportProductData> OptionAProductList;
	//상품의 보조 상품 리스트 B
	private ArrayList<SupportProductData> OptionBProductList;
	//상품의 구매 가능 최대 수량
	private int MaxCnt = 99;
	
	//상품 무게 특별 ID
	private String ProductWeightSpecialID = "";
	private String ProductTaxPrice = "";
	
	
	
	/**
	 * Plain accessors: getters return the stored value and setters replace it without checks,
	 * except setOriginValue and the String overload of setMaxCnt.
	 */
	public String getProductName() {
		return ProductName;
	}
	public void setProductName(String productName) {
		ProductName = productName;
	}
	public String getProductID() {
		return ProductID;
	}
	public void setProductID(String productID) {
		ProductID = productID;
	}
	public String getProductSpecialID() {
		return ProductSpecialID;
	}
	public void setProductSpecialID(String productSpecialID) {
		ProductSpecialID = productSpecialID;
	}
	public String getProductChainStoreID() {
		return ProductChainStoreID;
	}
	public void setProductChainStoreID(String productChainStoreID) {
		ProductChainStoreID = productChainStoreID;
	}
	public String getProductConvenienceID() {
		return ProductConvenienceID;
	}
	public void setProductConvenienceID(String productConvenienceID) {
		ProductConvenienceID = productConvenienceID;
	}
	public String getDisCountValue() {
		return DisCountValue;
	}
	public void setDisCountValue(String disCountValue) {
		DisCountValue = disCountValue;
	}
	public String getOriginValue() {
		return OriginValue;
	}
	/**
	 * Null or empty input becomes "0", so after this runs getOriginValue returns no empty string:
	 * setOriginValue("") stores "0" and setOriginValue("1500") stores "1500". Other text, such as
	 * "abc", is kept as given.
	 */
	public void setOriginValue(String originValue) {
		if(originValue == null || originValue.length() == 0){
			OriginValue = "0";
		}else{
			OriginValue = originValue;
		}		
	}
	public String getMadeByContury() {
		return MadeByContury;
	}
	public void setMadeByContury(String madeByContury) {
		MadeByContury = madeByContury;
	}
	public String getProductWeight() {
		return ProductWeight;
	}
	public void setProductWeight(String productWeight) {
		ProductWeight = productWeight;
	}
	public String getProductDetailedInfo() {
		return ProductDetailedInfo;
	}
	public void setProductDetailedInfo(String productDetailedInfo) {
		ProductDetailedInfo = productDetailedInfo;
	}
	public String getProductAuthComment() {
		return ProductAuthComment;
	}
	public void setProductAuthComment(String productAuthComment) {
		ProductAuthComment = productAuthComment;
	}
	public String getProductLocalSize() {
		return ProductLocalSize;
	}
	public void setProductLocalSize(String productLocalSize) {
		ProductLocalSize = productLocalSize;
	}
	public String getProductBrandID() {
		return ProductBrandID;
	}
	public void setProductBrandID(String productBrandID) {
		ProductBrandID = productBrandID;
	}
	public String getProductBrandName() {
		return ProductBrandName;
	}
	public void setProductBrandName(String productBrandName) {
		ProductBrandName = productBrandName;
	}
	public String getProductDetailInfoImage() {
		return ProductDetailInfoImage;
	}
	public void setProductDetailInfoImage(String productDetailInfoImage) {
		ProductDetailInfoImage = productDetailInfoImage;
		
	}
	/**
	 * Returns the list object held here, not a copy, so adding to the result changes this
	 * product's list; it may be null.
	 */
	public ArrayList<ProductEtcData> getProductEtcDataList() {
		return ProductEtcDataList;
	}
	public void setProductEtcDataList(
			ArrayList<ProductEtcData> productEtcDataList) {
		ProductEtcDataList = productEtcDataList;
	}
	/**
	 * Creates the list on the first call, so callers can add without setting a list first; a list
	 * passed earlier to the setter is appended to directly.
	 */
	public void addProductEtcDataList(ProductEtcData productEtcData) {
		if(ProductEtcDataList != null){
			ProductEtcDataList.add(productEtcData);
		}else{
			ProductEtcDataList = new ArrayList<ProductEtcData>();
			ProductEtcDataList.add(productEtcData);
		}
		
	}
	public ArrayList<String> getProductImageList() {
		return ProductImageList;
	}
	public void setProductImageList(ArrayList<String> productImageList) {
		ProductImageList = productImageList;		
	}
	
	/**
	 * Same lazy creation as addProductEtcDataList: the first image string creates a one-element
	 * list.
	 */
	public void addProductImageList(String product) {
		if(ProductImageList != null){
			ProductImageList.add(product);
		}else{
			ProductImageList = new ArrayList<String>();
			ProductImageList.add(product);
		}
		
	}
	
	public ArrayList<SupportProductData> getOptionAProductList() {
		return OptionAProductList;
	}
	public void setOptionAProductList(ArrayList<SupportProductData> optionAProductList) {
		OptionAProductList = optionAProductList;
	}
	/**
	 * Appends to option list A, creating it on first use; a null prod is still added as an
	 * element.
	 */
	public void addOptionAProductList(SupportProductData prod) {
		if(OptionAProductList != null){
			this.OptionAProductList.add(prod);
		}else{
			OptionAProductList = new ArrayList<SupportProductData>();
			OptionAProductList.add(prod);
		}
		
	}
	public ArrayList<SupportProductData> getOptionBProductList() {
		return OptionBProductList;
	}
	public void setOptionBProductList(
			ArrayList<SupportProductData> optionBProductList) {
		OptionBProductList = optionBProductList;
	}
	public void addOptionBProductList(SupportProductData prod) {
		if(OptionBProductList != null){
			this.OptionBProductList.add(prod);
		}else{
			OptionBProductList = new ArrayList<SupportProductData>();
			OptionBProductList.add(prod);
		}
	}
	/**
	 * 99 unless a setter has changed it.
	 */
	public int getMaxCnt() {
		return MaxCnt;
	}
	
	/**
	 * Stores any int without a range check, so 0 or negative values are kept as given.
	 */
	public void setMaxCnt(int maxCnt) {
		MaxCnt = maxCnt;
	}
	
	// 숫자가 아니면 기존 값을 유지
	public void setMaxCnt(String maxCnt){
		// Null or empty text leaves the limit unchanged; otherwise the text must be a plain
		// decimal int: "5" sets 5, while "abc", "5.0" or " 5" throw NumberFormatException, which
		// is swallowed so the previous value (99 by default) stays.
		if(!TextUtils.isEmpty(maxCnt)){
			try{
				MaxCnt = Integer.parseInt(maxCnt);
			}catch(Exception e){
				
			}
		}
	}
	public String getProductWeightSpecialID() {
		return ProductWeightSpecialID;
	}
	public void setProductWeightSpecialID(String productWeightSpecialID) {
		ProductWeightSpecialID = productWeightSpecialID;
	}
	public String getProductTaxPrice() {
		return ProductTaxPrice;
	}
	public void setProductTaxPrice(String productTaxPrice) {
		ProductTaxPrice = productTaxPrice;
	} 
	
	

}
