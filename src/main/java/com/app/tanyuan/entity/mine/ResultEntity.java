/*
 * Response model for a single status result: the payload carries four int flags, for praise, push,
 * collect and attention, plus two strings named ty_agreement and privacy_policy. No constants are
 * defined for the flags, so their values pass through exactly as set.
 */
package com.app.tanyuan.entity.mine;

import com.app.tanyuan.base.BaseEntity;

public class ResultEntity extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Each int flag defaults to 0 when never set, so an unset flag cannot be told apart from
         * an explicit 0.
         */
        private int isPraise;
        private int isPush;
        private int isCollect; //是否收藏
        private int isAttention; //是否关注

        /**
         * Field names with underscores are kept as they stand; renaming a field here also renames
         * the getter and setter that callers use.
         */
        private String ty_agreement;
        private String privacy_policy;

        public int getIsPraise() {
            return isPraise;
        }

        public void setIsPraise(int isPraise) {
            this.isPraise = isPraise;
        }

        public int getIsPush() {
            return isPush;
        }

        public void setIsPush(int isPush) {
            this.isPush = isPush;
        }

        public int getIsCollect() {
            return isCollect;
        }

        public void setIsCollect(int isCollect) {
            this.isCollect = isCollect;
        }

        public int getIsAttention() {
            return isAttention;
        }

        public void setIsAttention(int isAttention) {
            this.isAttention = isAttention;
        }

        public String getTy_agreement() {
            return ty_agreement;
        }

        public void setTy_agreement(String ty_agreement) {
            this.ty_agreement = ty_agreement;
        }

        public String getPrivacy_policy() {
            return privacy_policy;
        }

        public void setPrivacy_policy(String privacy_policy) {
            this.privacy_policy = privacy_policy;
        }

    }
}
