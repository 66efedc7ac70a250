/*
 * Response model for one question's detail view: the payload carries the question as a
 * QuestionDetailBean, its AnswerDetailBean answers, a reply count and an attention flag.
 */
package com.app.tanyuan.entity.qa;

import com.app.tanyuan.base.BaseEntity;

import java.util.List;

/**
 * Describe:提问详情
 */
public class QuestionDetailEntity extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * A boolean here, unlike the int isAttention in ResultEntity; its getter is named
         * isIsAttention because the field name already starts with is.
         */
        private boolean isAttention;
        /**
         * replyCount is stored on its own and is not computed from answerList, so the two can
         * differ.
         */
        private int replyCount;
        private QuestionDetailBean questionDetail;
        private List<AnswerDetailBean> answerList;

        public boolean isIsAttention() {
            return isAttention;
        }

        public void setIsAttention(boolean isAttention) {
            this.isAttention = isAttention;
        }

        public int getReplyCount() {
            return replyCount;
        }

        public void setReplyCount(int replyCount) {
            this.replyCount = replyCount;
        }

        public QuestionDetailBean getQuestionDetail() {
            return questionDetail;
        }

        public void setQuestionDetail(QuestionDetailBean questionDetail) {
            this.questionDetail = questionDetail;
        }

        public List<AnswerDetailBean> getAnswerList() {
            return answerList;
        }

        public void setAnswerList(List<AnswerDetailBean> answerList) {
            this.answerList = answerList;
        }

    }
}
