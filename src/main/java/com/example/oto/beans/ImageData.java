/*
 * Holds one image for the app as a URL string, which defaults to empty text, and a byte array,
 * which stays null until set. It is Serializable, and the setter keeps the given array reference.
 */
package com.example.oto.beans;

import java.io.Serializable;

/**
 * App에서 필요한 이미지 객체 모델
 */
public class ImageData implements Serializable {

    private String idURL = "";
    private byte[] idImageData;

    public String getIdURL() {
        return idURL;
    }

    public void setIdURL(String idURL) {
        this.idURL = idURL;
    }

    public byte[] getIdImageData() {
        return idImageData;
    }

    public void setIdImageData(byte[] idImageData) {
        this.idImageData = idImageData;
    }
}
