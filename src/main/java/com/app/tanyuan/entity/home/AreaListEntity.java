/*
 * A two-level region tree. data holds amapName and a list of cities. Each AreaListBean carries its
 * own aid and name plus child districts as AreaBean, so a picker walks city first, then children.
 */
package com.app.tanyuan.entity.home;

import com.app.tanyuan.base.BaseEntity;

import java.util.List;

/**
 * Cities with their districts (home/area_list).
 */
public class AreaListEntity extends BaseEntity {

    private DataBean data;

    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    public static class DataBean {

        /**
         * A single String beside the list, not a per-city value.
         */
        private String amapName;
        private List<AreaListBean> areaList;

        public String getAmapName() { return amapName; }
        public void setAmapName(String amapName) { this.amapName = amapName; }
        public List<AreaListBean> getAreaList() { return areaList; }
        public void setAreaList(List<AreaListBean> areaList) { this.areaList = areaList; }

        public static class AreaListBean {

            private String aid;
            private String name;
            /**
             * Reuses AreaBean, the same type AreaEntity returns, so districts from either reply
             * can be handled alike.
             */
            private List<AreaBean> children;

            public String getAid() { return aid; }
            public void setAid(String aid) { this.aid = aid; }
            public String getName() { return name; }
            public void setName(String name) { this.name = name; }
            public List<AreaBean> getChildren() { return children; }
            public void setChildren(List<AreaBean> children) { this.children = children; }
        }
    }
}
