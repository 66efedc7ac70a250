/*
 * Response wrapper for a teacher's profile page. data holds the teacher's details, album posts,
 * and question, answer and child-evaluation lists, each paired with its own int count. The counts
 * are separate fields, so they stay 0 when absent, and nothing keeps them equal to list sizes.
 * Compared with ParentHomePageEntity, it has no child list and adds evaluations.
 */
package com.app.tanyuan.entity.mine;

import com.app.tanyuan.base.BaseEntity;

import java.util.List;

/**
 * A teacher's home page (common/teacher_home_page).
 */
public class TeacherHomePageEntity extends BaseEntity {

    private DataBean data;

    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    public static class DataBean {

        private TeacherDetailBean teacherDetail;
        private List<DynamicAlbumBean> dynamicAlbumList;
        /**
         * All three totals default to 0, so 0 does not tell a missing value from an empty list.
         */
        private int problemCount;
        private int answerCount;
        private int babyEvaluationCount;
        private List<ProblemListBean> problemList;
        private List<AnswerListBean> answerList;
        /**
         * The field name babyEvaluationList and the element type EvaluationListBean differ; the
         * accessors follow the field name.
         */
        private List<EvaluationListBean> babyEvaluationList;

        public TeacherDetailBean getTeacherDetail() { return teacherDetail; }
        public void setTeacherDetail(TeacherDetailBean teacherDetail) { this.teacherDetail = teacherDetail; }
        public List<DynamicAlbumBean> getDynamicAlbumList() { return dynamicAlbumList; }
        public void setDynamicAlbumList(List<DynamicAlbumBean> dynamicAlbumList) { this.dynamicAlbumList = dynamicAlbumList; }
        public int getProblemCount() { return problemCount; }
        public void setProblemCount(int problemCount) { this.problemCount = problemCount; }
        public int getAnswerCount() { return answerCount; }
        public void setAnswerCount(int answerCount) { this.answerCount = answerCount; }
        public int getBabyEvaluationCount() { return babyEvaluationCount; }
        public void setBabyEvaluationCount(int babyEvaluationCount) { this.babyEvaluationCount = babyEvaluationCount; }
        public List<ProblemListBean> getProblemList() { return problemList; }
        public void setProblemList(List<ProblemListBean> problemList) { this.problemList = problemList; }
        public List<AnswerListBean> getAnswerList() { return answerList; }
        public void setAnswerList(List<AnswerListBean> answerList) { this.answerList = answerList; }
        public List<EvaluationListBean> getBabyEvaluationList() { return babyEvaluationList; }
        public void setBabyEvaluationList(List<EvaluationListBean> babyEvaluationList) { this.babyEvaluationList = babyEvaluationList; }

        /**
         * Teacher header; it adds signName, introduction and label to the fields a parent header
         * has, and it keeps isShowAlbum but has no isShowBaby, since this page carries no child
         * list.
         */
        public static class TeacherDetailBean {

            private String userId;
            private String nick;
            private String faceImg;
            private String userIdentity;
            private String signName;
            private String introduction;
            /**
             * label is one String; this class imposes no format on it.
             */
            private String label;
            /**
             * An int flag as on the parent header; its values are not interpreted here, and an
             * absent flag means 0.
             */
            private int isShowAlbum;

            public String getUserId() { return userId; }
            public void setUserId(String userId) { this.userId = userId; }
            public String getNick() { return nick; }
            public void setNick(String nick) { this.nick = nick; }
            public String getFaceImg() { return faceImg; }
            public void setFaceImg(String faceImg) { this.faceImg = faceImg; }
            public String getUserIdentity() { return userIdentity; }
            public void setUserIdentity(String userIdentity) { this.userIdentity = userIdentity; }
            public String getSignName() { return signName; }
            public void setSignName(String signName) { this.signName = signName; }
            public String getIntroduction() { return introduction; }
            public void setIntroduction(String introduction) { this.introduction = introduction; }
            public String getLabel() { return label; }
            public void setLabel(String label) { this.label = label; }
            public int getIsShowAlbum() { return isShowAlbum; }
            public void setIsShowAlbum(int isShowAlbum) { this.isShowAlbum = isShowAlbum; }
        }
    }
}
