/*
 * Wraps the per-friend settings reply: data holds a single UserCardSetBean rather than a list, and
 * it is null until set.
 */
package com.app.tanyuan.entity.im;

import com.app.tanyuan.base.BaseEntity;

/**
 * Per-friend settings (im/user_card_set).
 */
public class UserCardSetEntity extends BaseEntity {

    private DataBean data;

    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    public static class DataBean {

        /**
         * A single settings object, null until set.
         */
        private UserCardSetBean userCardSet;

        public UserCardSetBean getUserCardSet() { return userCardSet; }
        public void setUserCardSet(UserCardSetBean userCardSet) { this.userCardSet = userCardSet; }
    }
}
