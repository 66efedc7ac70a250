/*
 * One group member: id, memo name, nick, avatar and an int memberType. Only TYPE_ADMIN (1) is
 * named here. Any other value, including the default 0, counts as non-admin when compared against
 * it.
 */
package com.app.tanyuan.entity.im;

/**
 * Member of an IM group; admins have memberType TYPE_ADMIN.
 */
public class GroupMemberBean {

    private String userId;
    /**
     * memoName and nick are kept side by side; nothing here picks which one to show.
     */
    private String memoName;
    private String nick;
    private String faceImg;
    private int memberType;

    public static final int TYPE_ADMIN = 1;

    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getMemoName() { return memoName; }
    public void setMemoName(String memoName) { this.memoName = memoName; }
    public String getNick() { return nick; }
    public void setNick(String nick) { this.nick = nick; }
    public String getFaceImg() { return faceImg; }
    public void setFaceImg(String faceImg) { this.faceImg = faceImg; }
    public int getMemberType() { return memberType; }
    public void setMemberType(int memberType) { this.memberType = memberType; }
}
