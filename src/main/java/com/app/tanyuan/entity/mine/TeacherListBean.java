/*
 * Minimal row for one teacher in an organisation's teacher list: id, nick and avatar image, all
 * strings and null until set.
 */
package com.app.tanyuan.entity.mine;

/**
 * Teacher of an organisation.
 */
public class TeacherListBean {

    private String userId;
    private String nick;
    private String faceImg;

    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getNick() { return nick; }
    public void setNick(String nick) { this.nick = nick; }
    public String getFaceImg() { return faceImg; }
    public void setFaceImg(String faceImg) { this.faceImg = faceImg; }
}
