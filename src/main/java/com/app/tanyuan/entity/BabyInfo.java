/*
 * One baby's profile, held entirely as Strings, including values that look numeric such as height,
 * weight, sort and age. No number parsing or unit handling happens here. Serializable lets the
 * whole object travel in an Intent or Bundle. Because every field is a String, no field needs
 * extra serialization work.
 */
package com.app.tanyuan.entity;

import java.io.Serializable;

/**
 * Baby card: parsed from replies, edited locally, sent back and passed between screens.
 */
public class BabyInfo implements Serializable {

    private String babyId;
    private String babyName;
    private String babyMilkName;
    private String babyFaceImg;
    private String babySex;
    private String babyBirthday;
    private String babyHeight;
    private String babyWeight;
    /**
     * Held as text: if entries are ordered by comparing this field as a String, "10" sorts before
     * "9".
     */
    private String sort;
    /**
     * A String, not a number; any age arithmetic needs parsing first.
     */
    private String age;

    public String getBabyId() { return babyId; }
    public void setBabyId(String babyId) { this.babyId = babyId; }
    public String getBabyName() { return babyName; }
    public void setBabyName(String babyName) { this.babyName = babyName; }
    public String getBabyMilkName() { return babyMilkName; }
    public void setBabyMilkName(String babyMilkName) { this.babyMilkName = babyMilkName; }
    public String getBabyFaceImg() { return babyFaceImg; }
    public void setBabyFaceImg(String babyFaceImg) { this.babyFaceImg = babyFaceImg; }
    public String getBabySex() { return babySex; }
    public void setBabySex(String babySex) { this.babySex = babySex; }
    public String getBabyBirthday() { return babyBirthday; }
    public void setBabyBirthday(String babyBirthday) { this.babyBirthday = babyBirthday; }
    public String getBabyHeight() { return babyHeight; }
    public void setBabyHeight(String babyHeight) { this.babyHeight = babyHeight; }
    public String getBabyWeight() { return babyWeight; }
    public void setBabyWeight(String babyWeight) { this.babyWeight = babyWeight; }
    public String getSort() { return sort; }
    public void setSort(String sort) { this.sort = sort; }
    public String getAge() { return age; }
    public void setAge(String age) { this.age = age; }
}
