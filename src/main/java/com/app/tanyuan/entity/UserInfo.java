/*
 * The signed-in user's account, profile, organisation, location and chat fields, in one flat bean
 * of getter and setter pairs. Yes/no values come in two forms. isBlacklist, isVirtual, isShowAlbum
 * and isShowBaby are ints, while isAuditPrincipal is a String, so each must be compared in its own
 * type. parentsIdentity is a String here but an Integer in ParentInfoRequest, so moving it between
 * the two needs a conversion.
 */
package com.app.tanyuan.entity;

/**
 * Logged-in user's profile, saved field by field to preferences by UserUtil.
 */
public class UserInfo {

    private String userId;
    private String mobile;
    private String nick;
    private String userIdentity;
    private String username;
    private String sex;
    private String faceImg;
    private String roleType;
    /**
     * Registration and last-login times are kept as received text; no date parsing happens here.
     */
    private String registrationTime;
    private String lastLoginTime;
    private String loginIp;
    private String inviterMobile;
    /**
     * An int flag; it reads 0 when the reply does not set it, the same as the other int flags.
     */
    private int isBlacklist;
    /**
     * A String here, whereas ParentInfoRequest sends the same value as an Integer.
     */
    private String parentsIdentity;
    /**
     * An int flag, 0 if unset.
     */
    private int isVirtual;
    private String alipayAccount;
    private String signName;
    /**
     * The organisation id is a String, while organizationType below is an int, so the two are
     * compared in different types.
     */
    private String organizationId;
    /**
     * Defaults to 0 if the reply omits it.
     */
    private int organizationType;
    /**
     * areaId, areaName and cityName are separate Strings; nothing here keeps them consistent with
     * each other.
     */
    private String areaId;
    private String areaName;
    private String cityName;
    /**
     * A flag stored as a String, unlike the int flags in this class, so it is compared as text.
     */
    private String isAuditPrincipal;
    /**
     * isShowAlbum and isShowBaby are int flags and default to 0 when absent.
     */
    private int isShowAlbum;
    private int isShowBaby;
    /**
     * imaccount and impassword are ordinary String fields with the same getter and setter pattern
     * as the profile fields.
     */
    private String imaccount;
    private String impassword;

    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getMobile() { return mobile; }
    public void setMobile(String mobile) { this.mobile = mobile; }
    public String getNick() { return nick; }
    public void setNick(String nick) { this.nick = nick; }
    public String getUserIdentity() { return userIdentity; }
    public void setUserIdentity(String userIdentity) { this.userIdentity = userIdentity; }
    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public String getSex() { return sex; }
    public void setSex(String sex) { this.sex = sex; }
    public String getFaceImg() { return faceImg; }
    public void setFaceImg(String faceImg) { this.faceImg = faceImg; }
    public String getRoleType() { return roleType; }
    public void setRoleType(String roleType) { this.roleType = roleType; }
    public String getRegistrationTime() { return registrationTime; }
    public void setRegistrationTime(String registrationTime) { this.registrationTime = registrationTime; }
    public String getLastLoginTime() { return lastLoginTime; }
    public void setLastLoginTime(String lastLoginTime) { this.lastLoginTime = lastLoginTime; }
    public String getLoginIp() { return loginIp; }
    public void setLoginIp(String loginIp) { this.loginIp = loginIp; }
    public String getInviterMobile() { return inviterMobile; }
    public void setInviterMobile(String inviterMobile) { this.inviterMobile = inviterMobile; }
    public int getIsBlacklist() { return isBlacklist; }
    public void setIsBlacklist(int isBlacklist) { this.isBlacklist = isBlacklist; }
    public String getParentsIdentity() { return parentsIdentity; }
    public void setParentsIdentity(String parentsIdentity) { this.parentsIdentity = parentsIdentity; }
    public int getIsVirtual() { return isVirtual; }
    public void setIsVirtual(int isVirtual) { this.isVirtual = isVirtual; }
    public String getAlipayAccount() { return alipayAccount; }
    public void setAlipayAccount(String alipayAccount) { this.alipayAccount = alipayAccount; }
    public String getSignName() { return signName; }
    public void setSignName(String signName) { this.signName = signName; }
    public String getOrganizationId() { return organizationId; }
    public void setOrganizationId(String organizationId) { this.organizationId = organizationId; }
    public int getOrganizationType() { return organizationType; }
    public void setOrganizationType(int organizationType) { this.organizationType = organizationType; }
    public String getAreaId() { return areaId; }
    public void setAreaId(String areaId) { this.areaId = areaId; }
    public String getAreaName() { return areaName; }
    public void setAreaName(String areaName) { this.areaName = areaName; }
    public String getCityName() { return cityName; }
    public void setCityName(String cityName) { this.cityName = cityName; }
    public String getIsAuditPrincipal() { return isAuditPrincipal; }
    public void setIsAuditPrincipal(String isAuditPrincipal) { this.isAuditPrincipal = isAuditPrincipal; }
    public int getIsShowAlbum() { return isShowAlbum; }
    public void setIsShowAlbum(int isShowAlbum) { this.isShowAlbum = isShowAlbum; }
    public int getIsShowBaby() { return isShowBaby; }
    public void setIsShowBaby(int isShowBaby) { this.isShowBaby = isShowBaby; }
    public String getImaccount() { return imaccount; }
    public void setImaccount(String imaccount) { this.imaccount = imaccount; }
    public String getImpassword() { return impassword; }
    public void setImpassword(String impassword) { this.impassword = impassword; }
}
