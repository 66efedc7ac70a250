/*
 * Describes one notice: id, title, full and plain content, the signer's name and avatar, publish
 * time, view count, praise and comment counts, its organisation, a type code and a top flag. It
 * implements Serializable and holds only Strings and ints, so the whole object can travel in an
 * Intent extra with no extra steps.
 */
package com.app.tanyuan.entity.mine;

import java.io.Serializable;

/**
 * An organisation's notice; passed to the edit screen as an Intent extra.
 */
public class NoticeDetailBean implements Serializable {

    private String noticeId;
    private String title;
    /**
     * content and pureContent are stored independently, and nothing here derives one from the
     * other, so updating one leaves the other unchanged.
     */
    private String content;
    private String pureContent;
    private String signName;
    private String faceImg;
    private String publishTime;
    /**
     * A String, while praiseNum and commentNum are ints, so the view count is shown as sent and
     * cannot be added to directly.
     */
    private String viewCount;
    private int praiseNum;
    private int commentNum;
    private String organizationId;
    private int noticeType;
    /**
     * Int flag that defaults to 0, so a notice without it reads as 0.
     */
    private int isTop;

    public String getNoticeId() { return noticeId; }
    public void setNoticeId(String noticeId) { this.noticeId = noticeId; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getPureContent() { return pureContent; }
    public void setPureContent(String pureContent) { this.pureContent = pureContent; }
    public String getSignName() { return signName; }
    public void setSignName(String signName) { this.signName = signName; }
    public String getFaceImg() { return faceImg; }
    public void setFaceImg(String faceImg) { this.faceImg = faceImg; }
    public String getPublishTime() { return publishTime; }
    public void setPublishTime(String publishTime) { this.publishTime = publishTime; }
    public String getViewCount() { return viewCount; }
    public void setViewCount(String viewCount) { this.viewCount = viewCount; }
    public int getPraiseNum() { return praiseNum; }
    public void setPraiseNum(int praiseNum) { this.praiseNum = praiseNum; }
    public int getCommentNum() { return commentNum; }
    public void setCommentNum(int commentNum) { this.commentNum = commentNum; }
    public String getOrganizationId() { return organizationId; }
    public void setOrganizationId(String organizationId) { this.organizationId = organizationId; }
    public int getNoticeType() { return noticeType; }
    public void setNoticeType(int noticeType) { this.noticeType = noticeType; }
    public int getIsTop() { return isTop; }
    public void setIsTop(int isTop) { this.isTop = isTop; }
}
