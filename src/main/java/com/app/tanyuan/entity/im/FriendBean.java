/*
 * Represents one contact row for a pinyin-indexed list, with identity, profile, IM account, status
 * codes and a UI check flag. The index library reads the sort key through getFieldIndexBy, which
 * returns memoName. It writes the derived pinyin back through setFieldPinyinIndexBy. Because
 * setFieldIndexBy also writes memoName, the remark name and the index key are one and the same
 * field.
 */
package com.app.tanyuan.entity.im;

import me.yokeyword.indexablerv.IndexableEntity;

public class FriendBean implements IndexableEntity {

    /**
     * Uses a different code set from friendStatus below: here 3 means approved, while there 3
     * means deleted, so the two fields must not be compared directly.
     */
    private int contactStatus;//0、未添加，1、待审核，2、已删除，3、已通过
    private int isRead; //0、未读 1、已读
    private boolean isChecked;//列表多选框是否勾选
    private String userId; //好友ID
    private String memoName; //好友备注
    private int friendStatus; //好友关系状态 1、正常好友，2、待验证好友，3；已删除好友
    private String pinyin; //好友备注拼音

    private String friendId;
    private String mobile;
    private String nick;
    private String userIdentity;
    private String faceImg;
    private int roleType;
    private int isAuditPrincipal;
    private String imaccount;


    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getContactStatus() {
        return contactStatus;
    }

    public void setContactStatus(int contactStatus) {
        this.contactStatus = contactStatus;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * Writes the field named isChecked; the setter drops the is prefix to pair with the
     * isChecked() getter.
     */
    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getMemoName() {
        return memoName;
    }

    public void setMemoName(String memoName) {
        this.memoName = memoName;
    }

    public int getFriendStatus() {
        return friendStatus;
    }

    public void setFriendStatus(int friendStatus) {
        this.friendStatus = friendStatus;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getFriendId() {
        return friendId;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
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

    @Override
    public String getFieldIndexBy() {
        return memoName;
    }

    @Override
    public void setFieldIndexBy(String indexField) {
        this.memoName = indexField;
    }

    @Override
    public void setFieldPinyinIndexBy(String pinyin) {
        this.pinyin = pinyin;
    }
}
