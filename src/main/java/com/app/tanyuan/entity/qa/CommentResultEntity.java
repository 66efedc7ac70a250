/*
 * Response wrapper whose data holds one CommentBean; the same type covers both comments and
 * replies, since no ReplyBean field exists here.
 */
package com.app.tanyuan.entity.qa;

import com.app.tanyuan.base.BaseEntity;

/**
 * The saved comment or reply (question/save_comment).
 */
public class CommentResultEntity extends BaseEntity {

    private DataBean data;

    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    public static class DataBean {

        private CommentBean commentInfo;

        public CommentBean getCommentInfo() { return commentInfo; }
        public void setCommentInfo(CommentBean commentInfo) { this.commentInfo = commentInfo; }
    }
}
