/*
 * Holds the city list reply and reuses the area row type nested in AreaListEntity for each city,
 * so a change to that nested class also changes the shape of this list.
 */
package com.app.tanyuan.entity.mine;

import com.app.tanyuan.base.BaseEntity;
import com.app.tanyuan.entity.home.AreaListEntity;

import java.util.List;

/**
 * Cities with districts (my/city_list).
 */
public class CityListEntity extends BaseEntity {

    private DataBean data;

    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    public static class DataBean {

        private List<AreaListEntity.DataBean.AreaListBean> cityList;

        public List<AreaListEntity.DataBean.AreaListBean> getCityList() { return cityList; }
        public void setCityList(List<AreaListEntity.DataBean.AreaListBean> cityList) { this.cityList = cityList; }
    }
}
