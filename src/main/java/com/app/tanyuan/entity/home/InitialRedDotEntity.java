/*
 * Carries red-dot badge counts in a BaseEntity response: new friends, system notices, problem
 * dynamics and a notice total. Each count is an int that stays 0 when never set.
 */
package com.app.tanyuan.entity.home;

import com.app.tanyuan.base.BaseEntity;

public class InitialRedDotEntity extends BaseEntity {

    /**
     * data : {"newFriendDotNum":0,"systemNoticeDotNum":0,"problemDynamicDotNum":0,"noticeDotTotalNum":0}
     */

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * newFriendDotNum : 0
         * systemNoticeDotNum : 0
         * problemDynamicDotNum : 0
         * noticeDotTotalNum : 0
         */

        private int newFriendDotNum;
        private int systemNoticeDotNum;
        private int problemDynamicDotNum;
        /**
         * Stored on its own, not computed from the other counts: if they are 3, 1 and 0, this
         * still returns whatever was set, which need not be 4.
         */
        private int noticeDotTotalNum;

        public int getProblemDynamicDotNum() {
            return problemDynamicDotNum;
        }

        public void setProblemDynamicDotNum(int problemDynamicDotNum) {
            this.problemDynamicDotNum = problemDynamicDotNum;
        }

        public int getSystemNoticeDotNum() {
            return systemNoticeDotNum;
        }

        public void setSystemNoticeDotNum(int systemNoticeDotNum) {
            this.systemNoticeDotNum = systemNoticeDotNum;
        }

        public int getNewFriendDotNum() {
            return newFriendDotNum;
        }

        public void setNewFriendDotNum(int newFriendDotNum) {
            this.newFriendDotNum = newFriendDotNum;
        }

        public int getNoticeDotTotalNum() {
            return noticeDotTotalNum;
        }

        public void setNoticeDotTotalNum(int noticeDotTotalNum) {
            this.noticeDotTotalNum = noticeDotTotalNum;
        }
    }
}
