/*
 * Response wrapper holding either a list of own questions or a list of own answers; the other list
 * stays null, so readers pick one by the type they requested.
 */
package com.app.tanyuan.entity.mine;

import com.app.tanyuan.base.BaseEntity;

import java.util.List;

/**
 * Own questions (type 1) or answers (type 2) (my/my_question_answer).
 */
public class UserQAEntity extends BaseEntity {

    private DataBean data;

    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    public static class DataBean {

        /**
         * Uses the short ProblemListBean row, not QuestionDetailBean.
         */
        private List<ProblemListBean> problemList;
        private List<AnswerListBean> answerList;

        public List<ProblemListBean> getProblemList() { return problemList; }
        public void setProblemList(List<ProblemListBean> problemList) { this.problemList = problemList; }
        public List<AnswerListBean> getAnswerList() { return answerList; }
        public void setAnswerList(List<AnswerListBean> answerList) { this.answerList = answerList; }
    }
}
