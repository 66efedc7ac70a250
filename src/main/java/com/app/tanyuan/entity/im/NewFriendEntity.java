/*
 * Holds the friend-request reply: a BaseEntity envelope whose data carries a list of FriendBean
 * entries, which stays null until set.
 */
package com.app.tanyuan.entity.im;

import com.app.tanyuan.base.BaseEntity;

import java.util.List;

/**
 * Friend requests (im/new_friend).
 */
public class NewFriendEntity extends BaseEntity {

    private DataBean data;

    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    public static class DataBean {

        /**
         * No copy is made; the setter keeps the caller's list.
         */
        private List<FriendBean> newFriendList;

        public List<FriendBean> getNewFriendList() { return newFriendList; }
        public void setNewFriendList(List<FriendBean> newFriendList) { this.newFriendList = newFriendList; }
    }
}
