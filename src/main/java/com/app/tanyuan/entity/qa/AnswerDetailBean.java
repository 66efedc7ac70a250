/*
 * Serializable holder for one answer with its author and counters. No serialVersionUID is
 * declared, so the JVM derives one from the class shape; adding, removing or retyping a field
 * makes earlier serialized copies unreadable.
 */
package com.app.tanyuan.entity.qa;

import java.io.Serializable;

/**
 * An answer; rowno is its position, the paging cursor of question/answer_detail.
 */
public class AnswerDetailBean implements Serializable {

    private String answerId;
    private String answerDes;
    private String answerContent;
    private String userId;
    private String nick;
    private String userIdentity;
    private String faceImg;
    /**
     * roleType is an int whose values are not interpreted here; an absent value reads as 0.
     */
    private int roleType;
    /**
     * praiseNum and replyNum are Strings here, while AnswerDetailEntity's data carries praiseNum
     * as an int; the two are separate and nothing keeps them in step.
     */
    private String praiseNum;
    private String replyNum;
    private String replyTime;
    /**
     * Defaults to 0 when absent, so 0 cannot be told apart from an unset position.
     */
    private int rowno;

    public String getAnswerId() { return answerId; }
    public void setAnswerId(String answerId) { this.answerId = answerId; }
    public String getAnswerDes() { return answerDes; }
    public void setAnswerDes(String answerDes) { this.answerDes = answerDes; }
    public String getAnswerContent() { return answerContent; }
    public void setAnswerContent(String answerContent) { this.answerContent = answerContent; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getNick() { return nick; }
    public void setNick(String nick) { this.nick = nick; }
    public String getUserIdentity() { return userIdentity; }
    public void setUserIdentity(String userIdentity) { this.userIdentity = userIdentity; }
    public String getFaceImg() { return faceImg; }
    public void setFaceImg(String faceImg) { this.faceImg = faceImg; }
    public int getRoleType() { return roleType; }
    public void setRoleType(int roleType) { this.roleType = roleType; }
    public String getPraiseNum() { return praiseNum; }
    public void setPraiseNum(String praiseNum) { this.praiseNum = praiseNum; }
    public String getReplyNum() { return replyNum; }
    public void setReplyNum(String replyNum) { this.replyNum = replyNum; }
    public String getReplyTime() { return replyTime; }
    public void setReplyTime(String replyTime) { this.replyTime = replyTime; }
    public int getRowno() { return rowno; }
    public void setRowno(int rowno) { this.rowno = rowno; }
}
