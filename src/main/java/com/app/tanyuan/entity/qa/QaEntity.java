/*
 * Response model for the question-and-answer list: a circle name, a dynamic count and two lists,
 * one of CircleBean top circles and one of QuestionDetailBean questions. The payload sits behind
 * getData(), and every field in it is null until set.
 */
package com.app.tanyuan.entity.qa;

import com.app.tanyuan.base.BaseEntity;

import java.util.List;

/**
 * Describe:问答列表
 */
public class QaEntity extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String circleName;
        /**
         * dynamicNum is a String rather than a number, so callers needing arithmetic must parse it
         * themselves.
         */
        private String dynamicNum;
        /**
         * Element type is CircleBean from this same package.
         */
        private List<CircleBean> topCircle;
        private List<QuestionDetailBean> questionList;

        public String getCircleName() {
            return circleName;
        }

        public void setCircleName(String circleName) {
            this.circleName = circleName;
        }

        public String getDynamicNum() {
            return dynamicNum;
        }

        public void setDynamicNum(String dynamicNum) {
            this.dynamicNum = dynamicNum;
        }

        public List<CircleBean> getTopCircle() {
            return topCircle;
        }

        public void setTopCircle(List<CircleBean> topCircle) {
            this.topCircle = topCircle;
        }

        public List<QuestionDetailBean> getQuestionList() {
            return questionList;
        }

        public void setQuestionList(List<QuestionDetailBean> questionList) {
            this.questionList = questionList;
        }

    }
}
