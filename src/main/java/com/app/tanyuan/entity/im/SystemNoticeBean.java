/*
 * Stores one system notice's text fields plus a boolean; every notice field is kept as a String,
 * with no parsing or format checks.
 */
package com.app.tanyuan.entity.im;

/**
 * System notice; showRedDot is set locally, never sent by the server.
 */
public class SystemNoticeBean {

    private String publishTime;
    private String noticeType;
    private String content;
    /**
     * Kept as a String, not a boolean, so callers compare its text; it is null when unset.
     */
    private String isShowBandAlipay;
    private boolean showRedDot;

    public String getPublishTime() { return publishTime; }
    public void setPublishTime(String publishTime) { this.publishTime = publishTime; }
    public String getNoticeType() { return noticeType; }
    public void setNoticeType(String noticeType) { this.noticeType = noticeType; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getIsShowBandAlipay() { return isShowBandAlipay; }
    public void setIsShowBandAlipay(String isShowBandAlipay) { this.isShowBandAlipay = isShowBandAlipay; }
    /**
     * isShowRedDot and getShowRedDot both return the same field, so code expecting either accessor
     * style finds one.
     */
    public boolean isShowRedDot() { return showRedDot; }
    public boolean getShowRedDot() { return showRedDot; }
    public void setShowRedDot(boolean showRedDot) { this.showRedDot = showRedDot; }
}
