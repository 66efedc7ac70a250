/*
 * One organisation activity as it appears in list replies. Because the same type is handed on to
 * the edit screen, whatever the edit screen reads must already be in the list item. Being
 * Serializable, the whole object, including its full content text, travels inside the Intent.
 */
package com.app.tanyuan.entity.home;

import java.io.Serializable;

/**
 * An organisation's activity; passed to the edit screen as an Intent extra.
 */
public class ActivityDetailBean implements Serializable {

    private String activityId;
    private String title;
    private String signName;
    private String publishTime;
    /**
     * A String, while praiseNum and commentNum are ints, so changing the view count locally needs
     * parsing first.
     */
    private String viewCount;
    private String logo;
    /**
     * content and pureContent are separate fields. Nothing here derives one from the other, so
     * changing one leaves the other as it was.
     */
    private String content;
    private String pureContent;
    private String faceImg;
    /**
     * The int counts default to 0 when absent, so a missing count and a real zero look the same.
     */
    private int praiseNum;
    private int commentNum;
    /**
     * organizationId and userId are plain Strings that tie the activity to its organisation and
     * user.
     */
    private String organizationId;
    private String userId;

    public String getActivityId() { return activityId; }
    public void setActivityId(String activityId) { this.activityId = activityId; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getSignName() { return signName; }
    public void setSignName(String signName) { this.signName = signName; }
    public String getPublishTime() { return publishTime; }
    public void setPublishTime(String publishTime) { this.publishTime = publishTime; }
    public String getViewCount() { return viewCount; }
    public void setViewCount(String viewCount) { this.viewCount = viewCount; }
    public String getLogo() { return logo; }
    public void setLogo(String logo) { this.logo = logo; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getPureContent() { return pureContent; }
    public void setPureContent(String pureContent) { this.pureContent = pureContent; }
    public String getFaceImg() { return faceImg; }
    public void setFaceImg(String faceImg) { this.faceImg = faceImg; }
    public int getPraiseNum() { return praiseNum; }
    public void setPraiseNum(int praiseNum) { this.praiseNum = praiseNum; }
    public int getCommentNum() { return commentNum; }
    public void setCommentNum(int commentNum) { this.commentNum = commentNum; }
    public String getOrganizationId() { return organizationId; }
    public void setOrganizationId(String organizationId) { this.organizationId = organizationId; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
}
