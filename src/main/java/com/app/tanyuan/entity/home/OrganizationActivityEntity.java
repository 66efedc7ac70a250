/*
 * Both the home-feed and the search replies put their activities in data.organizationActivityList.
 * Each entry is an ActivityDetailBean, the same Serializable type handed to the edit screen.
 */
package com.app.tanyuan.entity.home;

import com.app.tanyuan.base.BaseEntity;

import java.util.List;

/**
 * Activity list reply (home/organization_activity_home, home/organization_activity_search).
 */
public class OrganizationActivityEntity extends BaseEntity {

    private DataBean data;

    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    public static class DataBean {

        private List<ActivityDetailBean> organizationActivityList;

        public List<ActivityDetailBean> getOrganizationActivityList() { return organizationActivityList; }
        public void setOrganizationActivityList(List<ActivityDetailBean> organizationActivityList) { this.organizationActivityList = organizationActivityList; }
    }
}
