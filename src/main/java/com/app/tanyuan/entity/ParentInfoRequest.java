/*
 * Client-built request body holding the parent's id, avatar, nickname, identity and the full baby
 * list.
 */
package com.app.tanyuan.entity;

import java.util.List;

/**
 * JSON body of my/save_parent_info; parentsIdentity stays null (left out) until chosen.
 */
public class ParentInfoRequest {

    private String userId;
    private String faceImg;
    private String nick;
    /**
     * A boxed Integer rather than int: an int would default to 0 and be sent as a value, while
     * null is left out.
     */
    private Integer parentsIdentity;
    /**
     * The setter stores the caller's list itself, so later changes to that list show up here.
     */
    private List<BabyInfo> babyList;

    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getFaceImg() { return faceImg; }
    public void setFaceImg(String faceImg) { this.faceImg = faceImg; }
    public String getNick() { return nick; }
    public void setNick(String nick) { this.nick = nick; }
    public Integer getParentsIdentity() { return parentsIdentity; }
    public void setParentsIdentity(Integer parentsIdentity) { this.parentsIdentity = parentsIdentity; }
    public List<BabyInfo> getBabyList() { return babyList; }
    public void setBabyList(List<BabyInfo> babyList) { this.babyList = babyList; }
}
