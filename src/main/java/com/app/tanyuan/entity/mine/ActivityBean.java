/*
 * Mutable row holder for one activity: id, title, publish time, counters, logo and two int flags,
 * with a getter and setter per field and no logic.
 */
package com.app.tanyuan.entity.mine;

/**
 * Activity row of an organisation's dynamic tab.
 */
public class ActivityBean {

    private String activityId;
    private String title;
    private String publishTime;
    /**
     * Counts are ints that default to 0, and the setters accept any value, negatives included,
     * without checks.
     */
    private int commentNum;
    private int praiseNum;
    private String logo;
    /**
     * isPraise and isCollect are ints, not booleans; the class gives their values no meaning, so
     * callers decide which number means set.
     */
    private int isPraise;
    private int isCollect;

    public String getActivityId() { return activityId; }
    public void setActivityId(String activityId) { this.activityId = activityId; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getPublishTime() { return publishTime; }
    public void setPublishTime(String publishTime) { this.publishTime = publishTime; }
    public int getCommentNum() { return commentNum; }
    public void setCommentNum(int commentNum) { this.commentNum = commentNum; }
    public int getPraiseNum() { return praiseNum; }
    public void setPraiseNum(int praiseNum) { this.praiseNum = praiseNum; }
    public String getLogo() { return logo; }
    public void setLogo(String logo) { this.logo = logo; }
    public int getIsPraise() { return isPraise; }
    public void setIsPraise(int isPraise) { this.isPraise = isPraise; }
    public int getIsCollect() { return isCollect; }
    public void setIsCollect(int isCollect) { this.isCollect = isCollect; }
}
