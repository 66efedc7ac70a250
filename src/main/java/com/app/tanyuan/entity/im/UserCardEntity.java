/*
 * Holds the user card reply: data pairs one UserCardBean with a list of DynamicAlbumBean entries
 * from the mine package, so album rows here share the album type used by the other album classes.
 */
package com.app.tanyuan.entity.im;

import com.app.tanyuan.base.BaseEntity;
import com.app.tanyuan.entity.mine.DynamicAlbumBean;

import java.util.List;

/**
 * A user's card with their latest albums (im/user_card).
 */
public class UserCardEntity extends BaseEntity {

    private DataBean data;

    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    public static class DataBean {

        private UserCardBean userCard;
        /**
         * Null until set, so a missing album list and an empty one are different states.
         */
        private List<DynamicAlbumBean> dynamicAlbumList;

        public UserCardBean getUserCard() { return userCard; }
        public void setUserCard(UserCardBean userCard) { this.userCard = userCard; }
        public List<DynamicAlbumBean> getDynamicAlbumList() { return dynamicAlbumList; }
        public void setDynamicAlbumList(List<DynamicAlbumBean> dynamicAlbumList) { this.dynamicAlbumList = dynamicAlbumList; }
    }
}
