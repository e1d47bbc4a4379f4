/*
 * Holds one product entry for display and ordering: a title, discount and original prices kept as
 * text, option strings, store and product identifiers, two labels, an admin comment and a list of
 * suggestion strings. Most strings default to empty text, so their getters return "" rather than
 * null unless set to null. LabelA and LabelB have no default and start as null. The two
 * constructors differ on the suggestion list, and addSuggestList creates the list when it is
 * missing, so adding works after either constructor.
 */
package com.example.oto.beans;

import java.util.ArrayList;

public final class ProductData {

    private String Title="";
    private String ProductSpecialID="";
    private String ProductWeightSpecialID="";
    private String ConvenienceID="";
    private String ChainStoreID="";
    /**
     * Prices are stored as text and never parsed or compared in this class.
     */
    private String DisCountValue="";
    private String OriginValue="";
    /**
     * Unlike most other string fields, these labels start as null, so callers reading them before
     * a set get null.
     */
    private String LabelB;
    private String LabelA;
    private String OptionDetail="";
    private String OptionHilight="";
    private String Options="";
    private String Admin_Comm="";
    private String URL="";
    /**
     * Non-null after the no-arg constructor, null after the seven-argument one until
     * addSuggestList or setSuggestList runs.
     */
    private ArrayList<String> suggestList;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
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

    public void setOriginValue(String originValue) {
        OriginValue = originValue;
    }

    public String getOptionDetail() {
        return OptionDetail;
    }

    public void setOptionDetail(String optionDetail) {
        OptionDetail = optionDetail;
    }

    public String getOptionHilight() {
        return OptionHilight;
    }

    public void setOptionHilight(String optionHilight) {
        OptionHilight = optionHilight;
    }

    public String getOptions() {
        return Options;
    }

    public void setOptions(String options) {
        this.Options = options;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }

    /**
     * Sets only the seven display fields. Identifiers, labels and Admin_Comm keep their defaults,
     * and suggestList stays null.
     */
    public ProductData(String title, String disCountValue, String originValue, String optionDetail, String optionHilight, String options, String URL) {
        Title = title;
        DisCountValue = disCountValue;
        OriginValue = originValue;
        OptionDetail = optionDetail;
        OptionHilight = optionHilight;
        Options = options;
        this.URL = URL;
    }

    //편의점
    public String getProductSpecialID() {
        return ProductSpecialID;
    }

    public void setProductSpecialID(String productSpecialID) {
        ProductSpecialID = productSpecialID;
    }

    public String getConvenienceID() {
        return ConvenienceID;
    }

    public void setConvenienceID(String convenienceID) {
        ConvenienceID = convenienceID;
    }

    public String getChainStoreID() {
        return ChainStoreID;
    }

    public void setChainStoreID(String chainStoreID) {
        ChainStoreID = chainStoreID;
    }

    public ProductData() {
        // Starts with an empty suggestion list, so getSuggestList returns an empty list rather
        // than null.
        setSuggestList(new ArrayList<>());
    }

    public ArrayList<String> getSuggestList() {
        return suggestList;
    }

    public void setSuggestList(ArrayList<String> suggestList) {
        // Stores the given reference, so the caller's later changes to that list appear here.
        // Passing null is accepted, and addSuggestList will create a new list.
        this.suggestList = suggestList;
    }
    public void addSuggestList(String  suggest) {
        // Appends to the existing list, or first creates one when it is null. On a product built
        // with the seven-argument constructor, the first call yields a one-element list.
        // Duplicates are kept.
        if(this.suggestList!=null){
            this.suggestList.add(suggest);
        }else{
            setSuggestList(new ArrayList<String>());
            this.suggestList.add(suggest);
        }
    }

    public String getProductWeightSpecialID() {
        return ProductWeightSpecialID;
    }

    public void setProductWeightSpecialID(String productWeightSpecialID) {
        ProductWeightSpecialID = productWeightSpecialID;
    }

    public String getLabelB() {
        return LabelB;
    }

    public void setLabelB(String labelB) {
        LabelB = labelB;
    }

    public String getLabelA() {
        return LabelA;
    }

    public void setLabelA(String labelA) {
        LabelA = labelA;
    }

    public String getAdmin_Comm() {
        return Admin_Comm;
    }

    public void setAdmin_Comm(String admin_Comm) {
        Admin_Comm = admin_Comm;
    }
}
