/*
 * Response wrapper carrying one list of organisation rows under data; the same shape serves both
 * the personal list and the search result.
 */
package com.app.tanyuan.entity.mine;

import com.app.tanyuan.base.BaseEntity;

import java.util.List;

/**
 * Organisation list (my/organization_list, home/organization_search).
 */
public class OrganizationListEntity extends BaseEntity {

    private DataBean data;

    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    public static class DataBean {

        /**
         * Never initialized, so it is null until set; callers must check before iterating.
         */
        private List<OrganizationBean> organizationList;

        public List<OrganizationBean> getOrganizationList() { return organizationList; }
        public void setOrganizationList(List<OrganizationBean> organizationList) { this.organizationList = organizationList; }
    }
}
