/*
 * Plain holder for one circle entry: an organization id, a sign name, an area name and a face
 * image string, each with a getter and setter and null until set.
 */
package com.app.tanyuan.entity.qa;

/**
 * QaEntity.DataBean keeps a list of these as topCircle.
 */
public class CircleBean {

    private String organizationId;
    private String signName;
    private String areaName;
    private String faceImg;

    public String getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }

    public String getSignName() {
        return signName;
    }

    public void setSignName(String signName) {
        this.signName = signName;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getFaceImg() {
        return faceImg;
    }

    public void setFaceImg(String faceImg) {
        this.faceImg = faceImg;
    }
}
