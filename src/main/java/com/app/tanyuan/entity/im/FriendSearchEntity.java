/*
 * Search hits arrive in data.searchResult as FriendBean, the same element type as the friend
 * lists, so a hit can be handled like a friend entry.
 */
package com.app.tanyuan.entity.im;

import com.app.tanyuan.base.BaseEntity;

import java.util.List;

/**
 * User or friend search reply.
 */
public class FriendSearchEntity extends BaseEntity {

    private DataBean data;

    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    public static class DataBean {

        private List<FriendBean> searchResult;

        public List<FriendBean> getSearchResult() { return searchResult; }
        public void setSearchResult(List<FriendBean> searchResult) { this.searchResult = searchResult; }
    }
}
