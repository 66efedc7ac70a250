/*
 * Serializable holder for one question, with author, counters and an anonymity flag; organisation
 * pages, followed lists and the answer view all use it. No serialVersionUID is declared, so its
 * stream identity follows the class shape, and any field change breaks copies serialized before
 * it.
 */
package com.app.tanyuan.entity.qa;

import java.io.Serializable;

/**
 * A question; passed to the edit screen as an Intent extra.
 */
public class QuestionDetailBean implements Serializable {

    private String problemId;
    private String title;
    private String des;
    private String content;
    /**
     * attentionNum is a String and attentionCount an int; they are independent fields, and nothing
     * here keeps them equal, so code updating a follow must set whichever one the screen reads.
     */
    private String attentionNum;
    private int attentionCount;
    private String replyNum;
    private String browseNum;
    private String publishTime;
    /**
     * Free text; no format is checked.
     */
    private String fromPlace;
    /**
     * An int flag; this class does not blank userNick, faceImg or userId whatever its value, so
     * hiding the author is up to the reader.
     */
    private int isAnonymous;
    /**
     * The author name is userNick here but nick on answers, comments and replies.
     */
    private String userNick;
    private int roleType;
    private String faceImg;
    private String userId;

    public String getProblemId() { return problemId; }
    public void setProblemId(String problemId) { this.problemId = problemId; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDes() { return des; }
    public void setDes(String des) { this.des = des; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getAttentionNum() { return attentionNum; }
    public void setAttentionNum(String attentionNum) { this.attentionNum = attentionNum; }
    public int getAttentionCount() { return attentionCount; }
    public void setAttentionCount(int attentionCount) { this.attentionCount = attentionCount; }
    public String getReplyNum() { return replyNum; }
    public void setReplyNum(String replyNum) { this.replyNum = replyNum; }
    public String getBrowseNum() { return browseNum; }
    public void setBrowseNum(String browseNum) { this.browseNum = browseNum; }
    public String getPublishTime() { return publishTime; }
    public void setPublishTime(String publishTime) { this.publishTime = publishTime; }
    public String getFromPlace() { return fromPlace; }
    public void setFromPlace(String fromPlace) { this.fromPlace = fromPlace; }
    public int getIsAnonymous() { return isAnonymous; }
    public void setIsAnonymous(int isAnonymous) { this.isAnonymous = isAnonymous; }
    public String getUserNick() { return userNick; }
    public void setUserNick(String userNick) { this.userNick = userNick; }
    public int getRoleType() { return roleType; }
    public void setRoleType(int roleType) { this.roleType = roleType; }
    public String getFaceImg() { return faceImg; }
    public void setFaceImg(String faceImg) { this.faceImg = faceImg; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
}
