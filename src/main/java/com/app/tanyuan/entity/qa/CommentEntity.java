/*
 * Response wrapper holding a single CommentBean under data; its replyList carries the replies, so
 * no separate list field exists here.
 */
package com.app.tanyuan.entity.qa;

import com.app.tanyuan.base.BaseEntity;

/**
 * A comment with a page of its replies (question/comment_detail).
 */
public class CommentEntity extends BaseEntity {

    private DataBean data;

    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    public static class DataBean {

        /**
         * The field is named commentBean, after its type.
         */
        private CommentBean commentBean;

        public CommentBean getCommentBean() { return commentBean; }
        public void setCommentBean(CommentBean commentBean) { this.commentBean = commentBean; }
    }
}
