/*
 * Describes one main-screen item: a title, three separately stored item URLs, a growable list of
 * URLs and a list of category_holder entries. Every field stays null until set.
 */
package com.example.oto.beans;

import java.util.ArrayList;

public class MainItemData {

    private String Title;
    private String ItemUrl1;
    private String ItemUrl2;
    private String ItemUrl3;
    /**
     * Holds no list until setUrls or addUrls runs, so getUrls can return null.
     */
    private ArrayList<String> urls;

    private ArrayList<category_holder> chList;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getItemUrl1() {
        return ItemUrl1;
    }

    public void setItemUrl1(String itemUrl1) {
        ItemUrl1 = itemUrl1;
    }

    public String getItemUrl2() {
        return ItemUrl2;
    }

    public void setItemUrl2(String itemUrl2) {
        ItemUrl2 = itemUrl2;
    }

    public String getItemUrl3() {
        return ItemUrl3;
    }

    public void setItemUrl3(String itemUrl3) {
        ItemUrl3 = itemUrl3;
    }

    public ArrayList<String> getUrls() {
        return urls;
    }

    public void setUrls(ArrayList<String> urls) {
        this.urls = urls;
    }


    public void addUrls(String urls) {
        // Creates the list on first use, so the first addUrls on a fresh item yields a one-element
        // list. Duplicates are kept.
        if (this.urls == null) this.urls = new ArrayList<>();
        this.urls.add(urls);
    }

    public ArrayList<category_holder> getChList() {
        return chList;
    }
    /**
     * Stores the given list reference. Passing null is accepted.
     */
    public void setChList(ArrayList<category_holder> chList) {
        this.chList = chList;
    }
}
