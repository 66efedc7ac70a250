/*
 * Wraps one city's districts. data and areaList stay null until set, so a reply without them must
 * be checked before iterating.
 */
package com.app.tanyuan.entity.home;

import com.app.tanyuan.base.BaseEntity;

import java.util.List;

/**
 * Districts of one city (home/district_list).
 */
public class AreaEntity extends BaseEntity {

    private DataBean data;

    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    public static class DataBean {

        private List<AreaBean> areaList;

        public List<AreaBean> getAreaList() { return areaList; }
        public void setAreaList(List<AreaBean> areaList) { this.areaList = areaList; }
    }
}
