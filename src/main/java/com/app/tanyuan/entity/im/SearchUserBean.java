/*
 * Holds one user-search result: id, nick, identity label, avatar, IM account, a role type code and
 * an audit-principal flag, with nothing beyond plain getters and setters. Its fields are a subset
 * of FriendBean's, lacking memo name, mobile, pinyin and the status codes, so turning a result
 * into a friend row means supplying those separately.
 */
package com.app.tanyuan.entity.im;

public class SearchUserBean {

    private String userId;
    private String nick;
    private String userIdentity;
    private String faceImg;
    /**
     * Both int fields stay 0 when no value was set.
     */
    private int roleType;
    private int isAuditPrincipal;
    private String imaccount;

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

    public int getIsAuditPrincipal() {
        return isAuditPrincipal;
    }

    public void setIsAuditPrincipal(int isAuditPrincipal) {
        this.isAuditPrincipal = isAuditPrincipal;
    }

    public String getImaccount() {
        return imaccount;
    }

    public void setImaccount(String imaccount) {
        this.imaccount = imaccount;
    }
}
