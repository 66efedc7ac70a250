/*
 * One reply type for four friend lists: friends, the blacklist, friends barred from the baby card,
 * and friends barred from the dynamic album. A caller reads only the list its request fills; the
 * others stay null. Every list holds FriendBean, so one entry type serves all four.
 */
package com.app.tanyuan.entity.im;

import com.app.tanyuan.base.BaseEntity;

import java.util.List;

/**
 * Friend lists; each endpoint fills one of the lists.
 */
public class FriendListEntity extends BaseEntity {

    private DataBean data;

    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    public static class DataBean {

        private List<FriendBean> friendList;
        private List<FriendBean> friendBlacklist;
        /**
         * The two barred lists are separate fields, so a friend barred from both appears in each
         * list.
         */
        private List<FriendBean> disableViewBabyFriendList;
        private List<FriendBean> disableViewAlbumFriendList;

        public List<FriendBean> getFriendList() { return friendList; }
        public void setFriendList(List<FriendBean> friendList) { this.friendList = friendList; }
        public List<FriendBean> getFriendBlacklist() { return friendBlacklist; }
        public void setFriendBlacklist(List<FriendBean> friendBlacklist) { this.friendBlacklist = friendBlacklist; }
        public List<FriendBean> getDisableViewBabyFriendList() { return disableViewBabyFriendList; }
        public void setDisableViewBabyFriendList(List<FriendBean> disableViewBabyFriendList) { this.disableViewBabyFriendList = disableViewBabyFriendList; }
        public List<FriendBean> getDisableViewAlbumFriendList() { return disableViewAlbumFriendList; }
        public void setDisableViewAlbumFriendList(List<FriendBean> disableViewAlbumFriendList) { this.disableViewAlbumFriendList = disableViewAlbumFriendList; }
    }
}
