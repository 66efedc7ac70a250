/*
 * Response model for a feed of question-and-answer circle activity: the payload holds one list of
 * ProblemDynamicListBean entries, each describing one event. An entry records who acted (user id,
 * nick, identity, face image), the text (dynamicContent and showContent), when it happened
 * (createTime), which problem and object it concerns, a scene number and a read flag. Nothing in
 * this class interprets scene or isRead; both pass through as plain ints.
 */
package com.app.tanyuan.entity.qa;

import com.app.tanyuan.base.BaseEntity;

import java.util.List;

/**
 * Describe:问答圈动态
 */
public class QaDynamicEntity extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Null until set, which callers must handle apart from an empty list.
         */
        private List<ProblemDynamicListBean> problemDynamicList;

        public List<ProblemDynamicListBean> getProblemDynamicList() {
            return problemDynamicList;
        }

        public void setProblemDynamicList(List<ProblemDynamicListBean> problemDynamicList) {
            this.problemDynamicList = problemDynamicList;
        }

        /**
         * Static nested class, so entries can be created without an instance of the enclosing
         * DataBean.
         */
        public static class ProblemDynamicListBean {

            private String pdid;
            private String userId;
            private String nick;
            private String userIdentity;
            /**
             * dynamicContent and showContent are stored separately; neither is derived from the
             * other in this class.
             */
            private String dynamicContent;
            private String showContent;
            /**
             * scene has no constants defined here and reads 0 when never set.
             */
            private int scene;
            /**
             * createTime is kept as a String, so no date parsing or time-zone handling happens
             * here.
             */
            private String createTime;
            /**
             * objId and problemId are separate ids kept side by side.
             */
            private String objId;
            private String problemId;
            private String faceImg;
            /**
             * isRead reads 0 when never set; setIsRead changes only this object.
             */
            private int isRead;

            public String getObjId() {
                return objId;
            }

            public void setObjId(String objId) {
                this.objId = objId;
            }

            public String getProblemId() {
                return problemId;
            }

            public void setProblemId(String problemId) {
                this.problemId = problemId;
            }

            public String getPdid() {
                return pdid;
            }

            public void setPdid(String pdid) {
                this.pdid = pdid;
            }

            public String getUserId() {
                return userId;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

            public String getNick() {
                return nick;
            }

            public void setNick(String nick) {
                this.nick = nick;
            }

            public String getUserIdentity() {
                return userIdentity;
            }

            public void setUserIdentity(String userIdentity) {
                this.userIdentity = userIdentity;
            }

            public String getFaceImg() {
                return faceImg;
            }

            public void setFaceImg(String faceImg) {
                this.faceImg = faceImg;
            }

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public int getScene() {
                return scene;
            }

            public void setScene(int scene) {
                this.scene = scene;
            }

            public String getDynamicContent() {
                return dynamicContent;
            }

            public void setDynamicContent(String dynamicContent) {
                this.dynamicContent = dynamicContent;
            }

            public String getShowContent() {
                return showContent;
            }

            public void setShowContent(String showContent) {
                this.showContent = showContent;
            }

            public int getIsRead() {
                return isRead;
            }

            public void setIsRead(int isRead) {
                this.isRead = isRead;
            }
        }
    }
}
