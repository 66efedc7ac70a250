/*
 * Pairs a district's aid with its display name. It is the element of both AreaEntity's areaList
 * and AreaListBean's children.
 */
package com.app.tanyuan.entity.home;

/**
 * District of a city.
 */
public class AreaBean {

    private String aid;
    private String name;

    public String getAid() { return aid; }
    public void setAid(String aid) { this.aid = aid; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
