/*
 * Response wrapper for an organisation page: one DataBean carries the organisation record,
 * banners, the viewer's follow and collect state, and several content lists. None of the lists is
 * initialized, so any of them may be null in a given response, and a caller reading one section
 * must not assume the others are present.
 */
package com.app.tanyuan.entity.mine;

import com.app.tanyuan.base.BaseEntity;
import com.app.tanyuan.entity.BannerBean;
import com.app.tanyuan.entity.qa.QuestionDetailBean;

import java.util.List;

/**
 * Organisation home page: details tab (type 1), dynamic tab (type 2), or teacher list.
 */
public class PrincipalHomePageEntity extends BaseEntity {

    private DataBean data;

    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    public static class DataBean {

        private OrganizationBean organizationDetail;
        private List<BannerBean> bannerList;
        /**
         * The getters are named isIsAttention and isIsCollect so that JavaBeans introspection maps
         * them back to properties named isAttention and isCollect, matching the fields; renaming
         * either side breaks that pairing.
         */
        private boolean isAttention;
        private boolean isCollect;
        /**
         * Teacher rows hold only id, nick and avatar.
         */
        private List<TeacherListBean> teacherList;
        /**
         * Questions reuse the full qa QuestionDetailBean, while parent and teacher pages use the
         * lighter ProblemListBean.
         */
        private List<QuestionDetailBean> questionList;
        private List<NoticeDetailBean> noticeList;
        private List<DynamicAlbumBean> dynamicAlbumList;
        private List<ActivityBean> activityList;

        public OrganizationBean getOrganizationDetail() { return organizationDetail; }
        public void setOrganizationDetail(OrganizationBean organizationDetail) { this.organizationDetail = organizationDetail; }
        public List<BannerBean> getBannerList() { return bannerList; }
        public void setBannerList(List<BannerBean> bannerList) { this.bannerList = bannerList; }
        public boolean isIsAttention() { return isAttention; }
        public void setIsAttention(boolean isAttention) { this.isAttention = isAttention; }
        public boolean isIsCollect() { return isCollect; }
        public void setIsCollect(boolean isCollect) { this.isCollect = isCollect; }
        public List<TeacherListBean> getTeacherList() { return teacherList; }
        public void setTeacherList(List<TeacherListBean> teacherList) { this.teacherList = teacherList; }
        public List<QuestionDetailBean> getQuestionList() { return questionList; }
        public void setQuestionList(List<QuestionDetailBean> questionList) { this.questionList = questionList; }
        public List<NoticeDetailBean> getNoticeList() { return noticeList; }
        public void setNoticeList(List<NoticeDetailBean> noticeList) { this.noticeList = noticeList; }
        public List<DynamicAlbumBean> getDynamicAlbumList() { return dynamicAlbumList; }
        public void setDynamicAlbumList(List<DynamicAlbumBean> dynamicAlbumList) { this.dynamicAlbumList = dynamicAlbumList; }
        public List<ActivityBean> getActivityList() { return activityList; }
        public void setActivityList(List<ActivityBean> activityList) { this.activityList = activityList; }
    }
}
