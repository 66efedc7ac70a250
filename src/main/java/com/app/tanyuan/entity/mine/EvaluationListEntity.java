/*
 * Wraps the evaluation reply: data holds a list of EvaluationListBean, one row type for entries
 * both given and received, and both data and the list are null until set.
 */
package com.app.tanyuan.entity.mine;

import com.app.tanyuan.base.BaseEntity;

import java.util.List;

/**
 * Evaluations given or received (my/my_evaluation).
 */
public class EvaluationListEntity extends BaseEntity {

    private DataBean data;

    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    public static class DataBean {

        private List<EvaluationListBean> babyEvaluationList;

        public List<EvaluationListBean> getBabyEvaluationList() { return babyEvaluationList; }
        public void setBabyEvaluationList(List<EvaluationListBean> babyEvaluationList) { this.babyEvaluationList = babyEvaluationList; }
    }
}
