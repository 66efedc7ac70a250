/*
 * Holds the settings view of another user's card: identity, avatar, IM account, role type, remark
 * name, friend status and three int switches. One switch is for blacklisting, and two turn off
 * seeing baby content and album content. Nothing here enforces the switches; it only carries the
 * values to and from whatever uses them.
 */
package com.app.tanyuan.entity.im;

public class UserCardSetBean {

    private String userId;
    private String nick;
    private String userIdentity;
    private String faceImg;
    private int roleType;
    private int isBlacklist;
    private String imaccount;
    /**
     * Both disable switches are ints rather than booleans, so a value that was never set reads as
     * 0.
     */
    private int disableSeeBaby;
    private int disableSeeAlbum;
    /**
     * Same name as in FriendBean and UserCardBean, but this class fixes no codes for it; 0 is the
     * unset default.
     */
    private int friendStatus;
    private String memoName;

    public int getFriendStatus() {
        return friendStatus;
    }

    public void setFriendStatus(int friendStatus) {
        this.friendStatus = friendStatus;
    }

    public String getMemoName() {
        return memoName;
    }

    public void setMemoName(String memoName) {
        this.memoName = memoName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getUserIdentity() {
        return userIdentity;
    }

    public void setUserIdentity(String userIdentity) {
        this.userIdentity = userIdentity;
    }

    public String getFaceImg() {
        return faceImg;
    }

    public void setFaceImg(String faceImg) {
        this.faceImg = faceImg;
    }

    public int getRoleType() {
        return roleType;
    }

    public void setRoleType(int roleType) {
        this.roleType = roleType;
    }

    public int getIsBlacklist() {
        return isBlacklist;
    }

    public void setIsBlacklist(int isBlacklist) {
        this.isBlacklist = isBlacklist;
    }

    public String getImaccount() {
        return imaccount;
    }

    public void setImaccount(String imaccount) {
        this.imaccount = imaccount;
    }

    public int getDisableSeeBaby() {
        return disableSeeBaby;
    }

    public void setDisableSeeBaby(int disableSeeBaby) {
        this.disableSeeBaby = disableSeeBaby;
    }

    public int getDisableSeeAlbum() {
        return disableSeeAlbum;
    }

    public void setDisableSeeAlbum(int disableSeeAlbum) {
        this.disableSeeAlbum = disableSeeAlbum;
    }
}
