/*
 * Holds the profile card data for one user as seen by the current user: identity and avatar,
 * remark name, organization, mobile, IM account, friend status, a from-place text and a validation
 * message. It also holds several int flags for blacklisting, audit principal and album visibility.
 * A plain mutable holder, so unset Strings stay null and unset ints stay 0.
 */
package com.app.tanyuan.entity.im;

public class UserCardBean {

    private String userId;
    private String nick;
    private String memoName;
    private String userIdentity;
    private String faceImg;
    private int roleType;
    /**
     * A separate int from toIsBlacklist; the two are set and read independently, so, for example,
     * 1 here with 0 there is a combination this class can hold.
     */
    private int isBlacklist;
    private int toIsBlacklist;//目标用户是否拉黑当前用户:1是 0否
    private int isAuditPrincipal;
    /**
     * An int flag rather than a boolean, so 0 is what an absent value yields.
     */
    private int isShowAlbum;
    private String imaccount;
    private String organizationId;
    private String mobile;
    /**
     * A bare int with no codes fixed in this class; 0, the unset default, is not among
     * FriendBean's friendStatus codes 1 to 3.
     */
    private int friendStatus;
    private String fromPlaceStr;
    private String validationMessage;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getFriendStatus() {
        return friendStatus;
    }

    public void setFriendStatus(int friendStatus) {
        this.friendStatus = friendStatus;
    }

    public String getFromPlaceStr() {
        return fromPlaceStr;
    }

    public void setFromPlaceStr(String fromPlaceStr) {
        this.fromPlaceStr = fromPlaceStr;
    }

    public String getValidationMessage() {
        return validationMessage;
    }

    public void setValidationMessage(String validationMessage) {
        this.validationMessage = validationMessage;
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

    public int getIsAuditPrincipal() {
        return isAuditPrincipal;
    }

    public void setIsAuditPrincipal(int isAuditPrincipal) {
        this.isAuditPrincipal = isAuditPrincipal;
    }

    public int getIsShowAlbum() {
        return isShowAlbum;
    }

    public void setIsShowAlbum(int isShowAlbum) {
        this.isShowAlbum = isShowAlbum;
    }

    public String getImaccount() {
        return imaccount;
    }

    public void setImaccount(String imaccount) {
        this.imaccount = imaccount;
    }

    public String getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }

    public int getToIsBlacklist() {
        return toIsBlacklist;
    }

    public void setToIsBlacklist(int toIsBlacklist) {
        this.toIsBlacklist = toIsBlacklist;
    }
    
}
