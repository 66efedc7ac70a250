/*
 * Holds one answer row: its own answerId, a problemId, a title, the answer text, two counters and
 * a reply time, all set and read through plain accessors.
 */
package com.app.tanyuan.entity.mine;

/**
 * An answer row in personal lists.
 */
public class AnswerListBean {

    private String answerId;
    /**
     * Stored beside answerId as a separate String; the class does not check that the two refer to
     * related records.
     */
    private String problemId;
    private String title;
    private String answerDes;
    private int praiseNum;
    private int replyNum;
    /**
     * Time is kept as text, with no parsing.
     */
    private String replyTime;

    public String getAnswerId() { return answerId; }
    public void setAnswerId(String answerId) { this.answerId = answerId; }
    public String getProblemId() { return problemId; }
    public void setProblemId(String problemId) { this.problemId = problemId; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getAnswerDes() { return answerDes; }
    public void setAnswerDes(String answerDes) { this.answerDes = answerDes; }
    public int getPraiseNum() { return praiseNum; }
    public void setPraiseNum(int praiseNum) { this.praiseNum = praiseNum; }
    public int getReplyNum() { return replyNum; }
    public void setReplyNum(int replyNum) { this.replyNum = replyNum; }
    public String getReplyTime() { return replyTime; }
    public void setReplyTime(String replyTime) { this.replyTime = replyTime; }
}
