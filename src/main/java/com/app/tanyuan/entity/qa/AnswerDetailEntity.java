/*
 * Response wrapper for one answer view: data holds the parent question, the answer itself, the
 * viewer's praise and collect flags, counts, and the first comments. The getters isIsPraise and
 * isIsCollect are named so that JavaBeans introspection maps them to properties isPraise and
 * isCollect, matching the fields.
 */
package com.app.tanyuan.entity.qa;

import com.app.tanyuan.base.BaseEntity;

import java.util.List;

/**
 * One answer page; answerDetail is null past the last answer (question/answer_detail).
 */
public class AnswerDetailEntity extends BaseEntity {

    private DataBean data;

    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    public static class DataBean {

        private QuestionDetailBean questionDetail;
        private AnswerDetailBean answerDetail;
        private boolean isPraise;
        private boolean isCollect;
        /**
         * Int totals kept beside AnswerDetailBean's String praiseNum; nothing ties commentNum to
         * commentList's size.
         */
        private int praiseNum;
        private int commentNum;
        private List<CommentBean> commentList;

        public QuestionDetailBean getQuestionDetail() { return questionDetail; }
        public void setQuestionDetail(QuestionDetailBean questionDetail) { this.questionDetail = questionDetail; }
        public AnswerDetailBean getAnswerDetail() { return answerDetail; }
        public void setAnswerDetail(AnswerDetailBean answerDetail) { this.answerDetail = answerDetail; }
        public boolean isIsPraise() { return isPraise; }
        public void setIsPraise(boolean isPraise) { this.isPraise = isPraise; }
        public boolean isIsCollect() { return isCollect; }
        public void setIsCollect(boolean isCollect) { this.isCollect = isCollect; }
        public int getPraiseNum() { return praiseNum; }
        public void setPraiseNum(int praiseNum) { this.praiseNum = praiseNum; }
        public int getCommentNum() { return commentNum; }
        public void setCommentNum(int commentNum) { this.commentNum = commentNum; }
        public List<CommentBean> getCommentList() { return commentList; }
        public void setCommentList(List<CommentBean> commentList) { this.commentList = commentList; }
    }
}
