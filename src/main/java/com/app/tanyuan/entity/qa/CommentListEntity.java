/*
 * Response wrapper with a page of comments plus a total count.
 */
package com.app.tanyuan.entity.qa;

import com.app.tanyuan.base.BaseEntity;

import java.util.List;

/**
 * Comments of an answer (question/comment_list).
 */
public class CommentListEntity extends BaseEntity {

    private DataBean data;

    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    public static class DataBean {

        /**
         * commentCount is an int total kept apart from commentList; it defaults to 0, and nothing
         * ties it to the list's size.
         */
        private int commentCount;
        private List<CommentBean> commentList;

        public int getCommentCount() { return commentCount; }
        public void setCommentCount(int commentCount) { this.commentCount = commentCount; }
        public List<CommentBean> getCommentList() { return commentList; }
        public void setCommentList(List<CommentBean> commentList) { this.commentList = commentList; }
    }
}
