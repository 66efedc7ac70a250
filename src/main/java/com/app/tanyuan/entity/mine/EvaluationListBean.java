/*
 * Holds one evaluation entry: its id, the baby's name and avatar, the time and text of the
 * evaluation, and the names of the parent and teacher involved.
 */
package com.app.tanyuan.entity.mine;

/**
 * A teacher's evaluation of a baby.
 */
public class EvaluationListBean {

    /**
     * This is the only id field here; names are kept as display text, so two entries for the same
     * baby are linked only by matching strings.
     */
    private String babyEvaluationId;
    private String babyName;
    /**
     * Time is a String, with no parsing or ordering logic.
     */
    private String evaluateTime;
    private String evaluateContent;
    private String parentNick;
    private String teacherName;
    private String babyFaceImg;

    public String getBabyEvaluationId() { return babyEvaluationId; }
    public void setBabyEvaluationId(String babyEvaluationId) { this.babyEvaluationId = babyEvaluationId; }
    public String getBabyName() { return babyName; }
    public void setBabyName(String babyName) { this.babyName = babyName; }
    public String getEvaluateTime() { return evaluateTime; }
    public void setEvaluateTime(String evaluateTime) { this.evaluateTime = evaluateTime; }
    public String getEvaluateContent() { return evaluateContent; }
    public void setEvaluateContent(String evaluateContent) { this.evaluateContent = evaluateContent; }
    public String getParentNick() { return parentNick; }
    public void setParentNick(String parentNick) { this.parentNick = parentNick; }
    public String getTeacherName() { return teacherName; }
    public void setTeacherName(String teacherName) { this.teacherName = teacherName; }
    public String getBabyFaceImg() { return babyFaceImg; }
    public void setBabyFaceImg(String babyFaceImg) { this.babyFaceImg = babyFaceImg; }
}
