/*
 * Models one notice entry: creation date, an open flag, title, contents and URL. The two
 * constructors leave the open flag in different states.
 */
package com.example.oto.beans;

/**
 * 공지사항에 있는 객체 모델
 */
public final class NoticeData {

    private String CreateDate;
    private Boolean bOpen;
    private String Title;
    private String Contents;
    private String URL;

    public NoticeData() {
        // Starts the open flag as false rather than null, so getbOpen returns false on a fresh
        // notice.
        bOpen = false;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String createDate) {
        CreateDate = createDate;
    }

    public Boolean getbOpen() {
        return bOpen;
    }

    public void setbOpen(Boolean bOpen) {
        this.bOpen = bOpen;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getContents() {
        return Contents;
    }

    public void setContents(String contents) {
        Contents = contents;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }

    /**
     * Sets only title, contents and URL, so bOpen and CreateDate stay null until their setters
     * run.
     */
    public NoticeData(String title, String contents, String URL) {
        Title = title;
        Contents = contents;
        this.URL = URL;
    }
}
