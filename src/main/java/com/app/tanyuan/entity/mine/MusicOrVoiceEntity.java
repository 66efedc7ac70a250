/*
 * Wraps both music and recording replies in one shape: data holds a list of MusicListBean groups,
 * each carrying whichever type and list pair its source fills.
 */
package com.app.tanyuan.entity.mine;

import com.app.tanyuan.base.BaseEntity;

import java.util.List;

/**
 * Background music or own recordings, grouped by type (my/music, my/audio).
 */
public class MusicOrVoiceEntity extends BaseEntity {

    private DataBean data;

    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    public static class DataBean {

        private List<MusicListBean> list;

        public List<MusicListBean> getList() { return list; }
        public void setList(List<MusicListBean> list) { this.list = list; }
    }
}
