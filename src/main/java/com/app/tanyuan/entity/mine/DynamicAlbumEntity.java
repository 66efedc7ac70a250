/*
 * Response model for a dynamic-album request: the fields inherited from BaseEntity sit beside a
 * data payload that carries three separate lists, holding album entries, audio entries and gallery
 * images. Callers go through getData() and then the matching list getter.
 */
package com.app.tanyuan.entity.mine;

import com.app.tanyuan.base.BaseEntity;

import java.util.List;

/**
 * Describe:获取动态相册
 */
public class DynamicAlbumEntity extends BaseEntity {

    /**
     * Null until setData is called, so getData() may return null and callers should check it
     * before reading any list.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private List<DynamicAlbumBean> dynamicAlbumList;
        private List<AudioBean> audioList;
        private List<GalleryBean> imgList;

        public List<DynamicAlbumBean> getDynamicAlbumList() {
            return dynamicAlbumList;
        }

        public void setDynamicAlbumList(List<DynamicAlbumBean> dynamicAlbumList) {
            this.dynamicAlbumList = dynamicAlbumList;
        }

        public List<AudioBean> getAudioList() {
            return audioList;
        }

        public void setAudioList(List<AudioBean> audioList) {
            this.audioList = audioList;
        }

        public List<GalleryBean> getImgList() {
            return imgList;
        }

        public void setImgList(List<GalleryBean> imgList) {
            this.imgList = imgList;
        }

    }
}
