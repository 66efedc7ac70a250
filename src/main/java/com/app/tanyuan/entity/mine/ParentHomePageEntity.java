/*
 * Response wrapper for a parent's profile page: data groups the parent's own details with album
 * posts, children, and question and answer lists. The counts are separate int fields, and nothing
 * ties them to the sizes of problemList or answerList. No field is initialized, so every list
 * stays null and every count 0 until set.
 */
package com.app.tanyuan.entity.mine;

import com.app.tanyuan.base.BaseEntity;
import com.app.tanyuan.entity.BabyInfo;

import java.util.List;

/**
 * A parent's home page (common/parent_home_page).
 */
public class ParentHomePageEntity extends BaseEntity {

    private DataBean data;

    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    public static class DataBean {

        private ParentDetailBean parentDetail;
        private List<DynamicAlbumBean> dynamicAlbumList;
        /**
         * Children use the shared BabyInfo type, not a nested class.
         */
        private List<BabyInfo> babyList;
        /**
         * Totals kept apart from the lists; reading problemList.size() instead gives only what the
         * list holds, and an absent total reads as 0, the same as a real zero.
         */
        private int problemCount;
        private int answerCount;
        private List<ProblemListBean> problemList;
        private List<AnswerListBean> answerList;

        public ParentDetailBean getParentDetail() { return parentDetail; }
        public void setParentDetail(ParentDetailBean parentDetail) { this.parentDetail = parentDetail; }
        public List<DynamicAlbumBean> getDynamicAlbumList() { return dynamicAlbumList; }
        public void setDynamicAlbumList(List<DynamicAlbumBean> dynamicAlbumList) { this.dynamicAlbumList = dynamicAlbumList; }
        public List<BabyInfo> getBabyList() { return babyList; }
        public void setBabyList(List<BabyInfo> babyList) { this.babyList = babyList; }
        public int getProblemCount() { return problemCount; }
        public void setProblemCount(int problemCount) { this.problemCount = problemCount; }
        public int getAnswerCount() { return answerCount; }
        public void setAnswerCount(int answerCount) { this.answerCount = answerCount; }
        public List<ProblemListBean> getProblemList() { return problemList; }
        public void setProblemList(List<ProblemListBean> problemList) { this.problemList = problemList; }
        public List<AnswerListBean> getAnswerList() { return answerList; }
        public void setAnswerList(List<AnswerListBean> answerList) { this.answerList = answerList; }

        /**
         * Header data for the profile, separate from TeacherHomePageEntity's teacher detail type
         * even though several field names match.
         */
        public static class ParentDetailBean {

            private String userId;
            private String nick;
            private String userIdentity;
            private String faceImg;
            /**
             * Both show flags are ints, not booleans; this class does not interpret their values,
             * so callers decide how to read them, and an absent flag reads as 0.
             */
            private int isShowAlbum;
            private int isShowBaby;

            public String getUserId() { return userId; }
            public void setUserId(String userId) { this.userId = userId; }
            public String getNick() { return nick; }
            public void setNick(String nick) { this.nick = nick; }
            public String getUserIdentity() { return userIdentity; }
            public void setUserIdentity(String userIdentity) { this.userIdentity = userIdentity; }
            public String getFaceImg() { return faceImg; }
            public void setFaceImg(String faceImg) { this.faceImg = faceImg; }
            public int getIsShowAlbum() { return isShowAlbum; }
            public void setIsShowAlbum(int isShowAlbum) { this.isShowAlbum = isShowAlbum; }
            public int getIsShowBaby() { return isShowBaby; }
            public void setIsShowBaby(int isShowBaby) { this.isShowBaby = isShowBaby; }
        }
    }
}
