/*
 * Response model for staff label data: the payload holds three lists of the same LabelStateBean
 * type, for teacher, early-education and kindergarten labels. Each list is read and replaced
 * through its own getter and setter, and the payload and each list stay null until set.
 */
package com.app.tanyuan.entity.mine;

import com.app.tanyuan.base.BaseEntity;

import java.util.List;

/**
 * Describe:获取员工点赞评等
 */
public class OrganizationLabelEntity extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * All three lists share one element type, so any of them can be passed to AddTagViewAdapter,
     * which takes a List<LabelStateBean>.
     */
    public static class DataBean {
        private List<LabelStateBean> teacherLabel;
        private List<LabelStateBean> earlyEducationLabel;
        private List<LabelStateBean> kindergartenLabel;

        public List<LabelStateBean> getKindergartenLabel() {
            return kindergartenLabel;
        }

        public void setKindergartenLabel(List<LabelStateBean> kindergartenLabel) {
            this.kindergartenLabel = kindergartenLabel;
        }

        public List<LabelStateBean> getEarlyEducationLabel() {
            return earlyEducationLabel;
        }

        public void setEarlyEducationLabel(List<LabelStateBean> earlyEducationLabel) {
            this.earlyEducationLabel = earlyEducationLabel;
        }

        public List<LabelStateBean> getTeacherLabel() {
            return teacherLabel;
        }

        public void setTeacherLabel(List<LabelStateBean> teacherLabel) {
            this.teacherLabel = teacherLabel;
        }

    }
}
