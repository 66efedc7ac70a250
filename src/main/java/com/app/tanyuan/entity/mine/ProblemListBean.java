/*
 * Flat holder for one question row on profile pages and own-question lists, with its counts and
 * time kept as strings.
 */
package com.app.tanyuan.entity.mine;

/**
 * A question row in personal lists.
 */
public class ProblemListBean {

    private String problemId;
    private String title;
    private String des;
    /**
     * attentionNum and replyNum are Strings, so they are shown as given and must be parsed before
     * any arithmetic; a missing value is null, not 0.
     */
    private String attentionNum;
    private String replyNum;
    /**
     * Stored unparsed; no format is enforced here.
     */
    private String publishTime;

    public String getProblemId() { return problemId; }
    public void setProblemId(String problemId) { this.problemId = problemId; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDes() { return des; }
    public void setDes(String des) { this.des = des; }
    public String getAttentionNum() { return attentionNum; }
    public void setAttentionNum(String attentionNum) { this.attentionNum = attentionNum; }
    public String getReplyNum() { return replyNum; }
    public void setReplyNum(String replyNum) { this.replyNum = replyNum; }
    public String getPublishTime() { return publishTime; }
    public void setPublishTime(String publishTime) { this.publishTime = publishTime; }
}
