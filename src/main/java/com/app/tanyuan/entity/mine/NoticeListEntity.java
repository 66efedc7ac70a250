/*
 * Wraps the notice list reply: data holds a list of NoticeDetailBean, the same type passed to the
 * edit screen, so list items need no conversion.
 */
package com.app.tanyuan.entity.mine;

import com.app.tanyuan.base.BaseEntity;

import java.util.List;

/**
 * Notices of an organisation (common/notice_list).
 */
public class NoticeListEntity extends BaseEntity {

    private DataBean data;

    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    public static class DataBean {

        private List<NoticeDetailBean> noticeList;

        public List<NoticeDetailBean> getNoticeList() { return noticeList; }
        public void setNoticeList(List<NoticeDetailBean> noticeList) { this.noticeList = noticeList; }
    }
}
