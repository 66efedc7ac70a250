/*
 * Wraps the system notice reply: data holds a list of SystemNoticeBean, and both data and the list
 * stay null until their setters run.
 */
package com.app.tanyuan.entity.im;

import com.app.tanyuan.base.BaseEntity;

import java.util.List;

/**
 * System notices (im/system_notice).
 */
public class SystemNoticeEntity extends BaseEntity {

    private DataBean data;

    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    public static class DataBean {

        /**
         * The list is stored as given, without a copy.
         */
        private List<SystemNoticeBean> systemNoticeList;

        public List<SystemNoticeBean> getSystemNoticeList() { return systemNoticeList; }
        public void setSystemNoticeList(List<SystemNoticeBean> systemNoticeList) { this.systemNoticeList = systemNoticeList; }
    }
}
