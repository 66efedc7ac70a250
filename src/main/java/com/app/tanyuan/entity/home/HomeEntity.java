/*
 * Home page data: a located flag, banners and organisations. The two lists stay null when the
 * reply omits them.
 */
package com.app.tanyuan.entity.home;

import com.app.tanyuan.base.BaseEntity;
import com.app.tanyuan.entity.BannerBean;
import com.app.tanyuan.entity.mine.OrganizationBean;

import java.util.List;

/**
 * Home page reply (home/data).
 */
public class HomeEntity extends BaseEntity {

    private DataBean data;

    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    public static class DataBean {

        /**
         * A boolean that defaults to false when absent. Because the field itself starts with "is",
         * the getter below reads isIsBeLocated.
         */
        private boolean isBeLocated;
        private List<BannerBean> bannerList;
        private List<OrganizationBean> organizationList;

        public boolean isIsBeLocated() { return isBeLocated; }
        public void setIsBeLocated(boolean isBeLocated) { this.isBeLocated = isBeLocated; }
        public List<BannerBean> getBannerList() { return bannerList; }
        public void setBannerList(List<BannerBean> bannerList) { this.bannerList = bannerList; }
        public List<OrganizationBean> getOrganizationList() { return organizationList; }
        public void setOrganizationList(List<OrganizationBean> organizationList) { this.organizationList = organizationList; }
    }
}
