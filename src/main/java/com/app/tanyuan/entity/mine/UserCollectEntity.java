/*
 * Response wrapper with five lists under data, one per kind of collected item. Only the list for
 * the requested kind is expected to be set, and the rest stay null, so code reading this must pick
 * the list by the same type it asked for.
 */
package com.app.tanyuan.entity.mine;

import com.app.tanyuan.base.BaseEntity;
import com.app.tanyuan.entity.home.ActivityDetailBean;

import java.util.List;

/**
 * Collected items; the list matching collectType is filled (my/my_collect).
 */
public class UserCollectEntity extends BaseEntity {

    private DataBean data;

    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    public static class DataBean {

        /**
         * Activities use ActivityDetailBean as in UserActivityEntity, and notices use
         * NoticeDetailBean as on organisation pages.
         */
        private List<OrganizationBean> organizationList;
        private List<DynamicAlbumBean> dynamicAlbumList;
        /**
         * Answers use AnswerListBean, the same row type as on parent and teacher pages.
         */
        private List<AnswerListBean> answerList;
        private List<ActivityDetailBean> activityList;
        private List<NoticeDetailBean> noticeList;

        public List<OrganizationBean> getOrganizationList() { return organizationList; }
        public void setOrganizationList(List<OrganizationBean> organizationList) { this.organizationList = organizationList; }
        public List<DynamicAlbumBean> getDynamicAlbumList() { return dynamicAlbumList; }
        public void setDynamicAlbumList(List<DynamicAlbumBean> dynamicAlbumList) { this.dynamicAlbumList = dynamicAlbumList; }
        public List<AnswerListBean> getAnswerList() { return answerList; }
        public void setAnswerList(List<AnswerListBean> answerList) { this.answerList = answerList; }
        public List<ActivityDetailBean> getActivityList() { return activityList; }
        public void setActivityList(List<ActivityDetailBean> activityList) { this.activityList = activityList; }
        public List<NoticeDetailBean> getNoticeList() { return noticeList; }
        public void setNoticeList(List<NoticeDetailBean> noticeList) { this.noticeList = noticeList; }
    }
}
