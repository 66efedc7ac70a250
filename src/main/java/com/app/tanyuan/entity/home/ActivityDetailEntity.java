/*
 * Wraps a detail response in BaseEntity with a single data payload. The payload can carry a notice
 * detail, a dynamic album detail and an activity detail side by side, plus the viewer's collect
 * and praise flags and a comment list. Nothing here decides which of the three detail objects is
 * filled, so callers should null-check each one.
 */
package com.app.tanyuan.entity.home;

import com.app.tanyuan.base.BaseEntity;
import com.app.tanyuan.entity.mine.DynamicAlbumBean;
import com.app.tanyuan.entity.mine.NoticeDetailBean;
import com.app.tanyuan.entity.qa.CommentBean;

import java.util.List;

public class ActivityDetailEntity extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Plain holder: an object field that was never set stays null, and a flag that was never set
     * stays false.
     */
    public static class DataBean {

        private NoticeDetailBean noticeDetail;
        private DynamicAlbumBean dynamicAlbumDetail;
        private ActivityDetailBean activityDetail;
        private boolean isCollect;
        private boolean isPraise;
        private List<CommentBean> commentList;

        public NoticeDetailBean getNoticeDetail() {
            return noticeDetail;
        }

        public void setNoticeDetail(NoticeDetailBean noticeDetail) {
            this.noticeDetail = noticeDetail;
        }

        public DynamicAlbumBean getDynamicAlbumDetail() {
            return dynamicAlbumDetail;
        }

        public void setDynamicAlbumDetail(DynamicAlbumBean dynamicAlbumDetail) {
            this.dynamicAlbumDetail = dynamicAlbumDetail;
        }

        public List<CommentBean> getCommentList() {
            return commentList;
        }

        public void setCommentList(List<CommentBean> commentList) {
            this.commentList = commentList;
        }

        public ActivityDetailBean getActivityDetail() {
            return activityDetail;
        }

        public void setActivityDetail(ActivityDetailBean activityDetail) {
            this.activityDetail = activityDetail;
        }

        /**
         * Named isIsCollect because the field itself starts with is; JavaBeans introspection takes
         * the property name from this accessor, so renaming it changes that name, and the same
         * holds for isIsPraise.
         */
        public boolean isIsCollect() {
            return isCollect;
        }

        public void setIsCollect(boolean isCollect) {
            this.isCollect = isCollect;
        }

        public boolean isIsPraise() {
            return isPraise;
        }

        public void setIsPraise(boolean isPraise) {
            this.isPraise = isPraise;
        }


    }
}
