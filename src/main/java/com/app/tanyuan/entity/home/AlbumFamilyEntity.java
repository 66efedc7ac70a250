/*
 * One data shape shared by two replies. A caller reads only the lists its own request fills.
 * Nothing here initialises the unused lists, so they stay null.
 */
package com.app.tanyuan.entity.home;

import com.app.tanyuan.base.BaseEntity;
import com.app.tanyuan.entity.BannerBean;
import com.app.tanyuan.entity.mine.DynamicAlbumBean;

import java.util.List;

/**
 * Album paradise (albumList, bannerList) or one person's albums (dynamicAlbumList).
 */
public class AlbumFamilyEntity extends BaseEntity {

    private DataBean data;

    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    public static class DataBean {

        private List<BannerBean> bannerList;
        /**
         * Same element type as dynamicAlbumList, so either list can be passed to code that takes a
         * List<DynamicAlbumBean>.
         */
        private List<DynamicAlbumBean> albumList;
        private List<DynamicAlbumBean> dynamicAlbumList;

        public List<BannerBean> getBannerList() { return bannerList; }
        public void setBannerList(List<BannerBean> bannerList) { this.bannerList = bannerList; }
        public List<DynamicAlbumBean> getAlbumList() { return albumList; }
        public void setAlbumList(List<DynamicAlbumBean> albumList) { this.albumList = albumList; }
        public List<DynamicAlbumBean> getDynamicAlbumList() { return dynamicAlbumList; }
        public void setDynamicAlbumList(List<DynamicAlbumBean> dynamicAlbumList) { this.dynamicAlbumList = dynamicAlbumList; }
    }
}
