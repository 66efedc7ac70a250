/*
 * Describes one organisation: id and name, area and distance, view count and tuition, logo and
 * label, several int status codes, a user id, a type, and contact details. It implements
 * Serializable, and every field is a String or an int, so Java serialization of it needs no extra
 * steps. It has no logic beyond getters and setters.
 */
package com.app.tanyuan.entity.mine;

import java.io.Serializable;

/**
 * A school or education organisation.
 */
public class OrganizationBean implements Serializable {

    private String organizationId;
    private String signName;
    private String areaName;
    /**
     * Distance is kept as a String, so any sorting by it needs the caller to parse it.
     */
    private String dis;
    private String viewCount;
    /**
     * Tuition is text, not a number, and nothing here parses it.
     */
    private String tuition;
    private String logo;
    private String label;
    /**
     * isAddv, isHasPin and claimStatus are ints that default to 0; the class defines none of their
     * values.
     */
    private int isAddv;
    private int isHasPin;
    private int claimStatus;
    /**
     * A user id held separately from organizationId; nothing here checks that either matches a
     * record.
     */
    private String userId;
    /**
     * Has the same field name as the int code in BaseDataEntity's principal block, but nothing
     * here links the two.
     */
    private int organizationType;
    private String phone;
    private String contact;
    private String address;
    private String introduction;

    public String getOrganizationId() { return organizationId; }
    public void setOrganizationId(String organizationId) { this.organizationId = organizationId; }
    public String getSignName() { return signName; }
    public void setSignName(String signName) { this.signName = signName; }
    public String getAreaName() { return areaName; }
    public void setAreaName(String areaName) { this.areaName = areaName; }
    public String getDis() { return dis; }
    public void setDis(String dis) { this.dis = dis; }
    public String getViewCount() { return viewCount; }
    public void setViewCount(String viewCount) { this.viewCount = viewCount; }
    public String getTuition() { return tuition; }
    public void setTuition(String tuition) { this.tuition = tuition; }
    public String getLogo() { return logo; }
    public void setLogo(String logo) { this.logo = logo; }
    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
    public int getIsAddv() { return isAddv; }
    public void setIsAddv(int isAddv) { this.isAddv = isAddv; }
    public int getIsHasPin() { return isHasPin; }
    public void setIsHasPin(int isHasPin) { this.isHasPin = isHasPin; }
    public int getClaimStatus() { return claimStatus; }
    public void setClaimStatus(int claimStatus) { this.claimStatus = claimStatus; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public int getOrganizationType() { return organizationType; }
    public void setOrganizationType(int organizationType) { this.organizationType = organizationType; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public String getContact() { return contact; }
    public void setContact(String contact) { this.contact = contact; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getIntroduction() { return introduction; }
    public void setIntroduction(String introduction) { this.introduction = introduction; }
}
