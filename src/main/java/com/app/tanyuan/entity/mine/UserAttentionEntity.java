/*
 * Response wrapper holding two lists under data, organisations and questions; either may be
 * absent, so readers should null-check the one they need.
 */
package com.app.tanyuan.entity.mine;

import com.app.tanyuan.base.BaseEntity;
import com.app.tanyuan.entity.qa.QuestionDetailBean;

import java.util.List;

/**
 * Followed organisations or questions (my/my_attention).
 */
public class UserAttentionEntity extends BaseEntity {

    private DataBean data;

    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    public static class DataBean {

        private List<OrganizationBean> organizationList;
        /**
         * Named problemList but typed as the full QuestionDetailBean, unlike the ProblemListBean
         * list of the same name in UserQAEntity.
         */
        private List<QuestionDetailBean> problemList;

        public List<OrganizationBean> getOrganizationList() { return organizationList; }
        public void setOrganizationList(List<OrganizationBean> organizationList) { this.organizationList = organizationList; }
        public List<QuestionDetailBean> getProblemList() { return problemList; }
        public void setProblemList(List<QuestionDetailBean> problemList) { this.problemList = problemList; }
    }
}
