/*
 * Mutable holder for one comment: author, text, time, praise state and count, reply total, and a
 * list of ReplyBean replies. Setters let the praise count and flag be changed in place after
 * loading. The two are separate fields, so whoever flips isPraise must adjust praiseCount too for
 * them to agree.
 */
package com.app.tanyuan.entity.qa;

import java.util.List;

/**
 * A comment with its first replies; praise state is toggled locally.
 */
public class CommentBean {

    private String commentId;
    private String userId;
    private String nick;
    private String userIdentity;
    private String faceImg;
    /**
     * The comment text lives in replyContent, the same field name ReplyBean uses for its text.
     */
    private String replyContent;
    private String replyTime;
    private int praiseCount;
    /**
     * isPraise is an int here and in ReplyBean, unlike the boolean on AnswerDetailEntity's data;
     * this class does not interpret its values.
     */
    private int isPraise;
    /**
     * replyCount is a total kept apart from replyList, and nothing here holds the list to that
     * size; a null replyList with a nonzero replyCount is allowed.
     */
    private int replyCount;
    private List<ReplyBean> replyList;
    /**
     * An int type code, also present on ReplyBean; this class does not interpret it.
     */
    private int commentObjType;

    public String getCommentId() { return commentId; }
    public void setCommentId(String commentId) { this.commentId = commentId; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getNick() { return nick; }
    public void setNick(String nick) { this.nick = nick; }
    public String getUserIdentity() { return userIdentity; }
    public void setUserIdentity(String userIdentity) { this.userIdentity = userIdentity; }
    public String getFaceImg() { return faceImg; }
    public void setFaceImg(String faceImg) { this.faceImg = faceImg; }
    public String getReplyContent() { return replyContent; }
    public void setReplyContent(String replyContent) { this.replyContent = replyContent; }
    public String getReplyTime() { return replyTime; }
    public void setReplyTime(String replyTime) { this.replyTime = replyTime; }
    public int getPraiseCount() { return praiseCount; }
    public void setPraiseCount(int praiseCount) { this.praiseCount = praiseCount; }
    public int getIsPraise() { return isPraise; }
    public void setIsPraise(int isPraise) { this.isPraise = isPraise; }
    public int getReplyCount() { return replyCount; }
    public void setReplyCount(int replyCount) { this.replyCount = replyCount; }
    public List<ReplyBean> getReplyList() { return replyList; }
    public void setReplyList(List<ReplyBean> replyList) { this.replyList = replyList; }
    public int getCommentObjType() { return commentObjType; }
    public void setCommentObjType(int commentObjType) { this.commentObjType = commentObjType; }
}
