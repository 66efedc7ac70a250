/*
 * Mutable holder for one reply, naming both its writer and, through toUserId, toUserNick and
 * toUserIdentity, the user replied to.
 */
package com.app.tanyuan.entity.qa;

/**
 * A reply to a comment or to another reply.
 */
public class ReplyBean {

    /**
     * No reference to the parent comment is held; the only link is the CommentBean whose replyList
     * contains this reply.
     */
    private String replyId;
    private String userId;
    private String nick;
    private String userIdentity;
    /**
     * The to-user fields are set per reply; this class does not check that they match another
     * reply or the parent comment.
     */
    private String toUserId;
    private String toUserNick;
    private String toUserIdentity;
    private String replyContent;
    private String replyTime;
    private int praiseCount;
    /**
     * The praise flag and count are separate ints, so changing one locally does not change the
     * other.
     */
    private int isPraise;
    /**
     * The same int type code as on CommentBean; it is not interpreted here.
     */
    private int commentObjType;

    public String getReplyId() { return replyId; }
    public void setReplyId(String replyId) { this.replyId = replyId; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getNick() { return nick; }
    public void setNick(String nick) { this.nick = nick; }
    public String getUserIdentity() { return userIdentity; }
    public void setUserIdentity(String userIdentity) { this.userIdentity = userIdentity; }
    public String getToUserId() { return toUserId; }
    public void setToUserId(String toUserId) { this.toUserId = toUserId; }
    public String getToUserNick() { return toUserNick; }
    public void setToUserNick(String toUserNick) { this.toUserNick = toUserNick; }
    public String getToUserIdentity() { return toUserIdentity; }
    public void setToUserIdentity(String toUserIdentity) { this.toUserIdentity = toUserIdentity; }
    public String getReplyContent() { return replyContent; }
    public void setReplyContent(String replyContent) { this.replyContent = replyContent; }
    public String getReplyTime() { return replyTime; }
    public void setReplyTime(String replyTime) { this.replyTime = replyTime; }
    public int getPraiseCount() { return praiseCount; }
    public void setPraiseCount(int praiseCount) { this.praiseCount = praiseCount; }
    public int getIsPraise() { return isPraise; }
    public void setIsPraise(int isPraise) { this.isPraise = isPraise; }
    public int getCommentObjType() { return commentObjType; }
    public void setCommentObjType(int commentObjType) { this.commentObjType = commentObjType; }
}
