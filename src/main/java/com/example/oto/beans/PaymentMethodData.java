/*
 * Pairs a payment method's title and option text with an int imgId. There is no no-arg
 * constructor, so every instance is built with all three values.
 */
package com.example.oto.beans;

public final class PaymentMethodData {

    private String Title;
    private String Option;
    private int imgId;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getOption() {
        return Option;
    }

    public void setOption(String option) {
        Option = option;
    }

    public int getImgId() {
        return imgId;
    }

    public void setImgId(int imgId) {
        this.imgId = imgId;
    }

    public PaymentMethodData(String title, String option, int imgId) {
        Title = title;
        Option = option;
        this.imgId = imgId;
    }
}
