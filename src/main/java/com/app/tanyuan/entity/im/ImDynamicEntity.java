/*
 * Holds the interaction notifications reply: the BaseEntity envelope plus a data block with a
 * system-notice count and the list of interaction items.
 */
package com.app.tanyuan.entity.im;

import com.app.tanyuan.base.BaseEntity;

import java.util.List;

/**
 * Interaction notifications page (im/im_dynamic).
 */
public class ImDynamicEntity extends BaseEntity {

    private DataBean data;

    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    public static class DataBean {

        /**
         * Stays 0 until set, so a missing value cannot be told apart from an explicit zero.
         */
        private int systemNoticeDotNum;
        private List<ImDynamicBean> imDynamicList;

        public int getSystemNoticeDotNum() { return systemNoticeDotNum; }
        public void setSystemNoticeDotNum(int systemNoticeDotNum) { this.systemNoticeDotNum = systemNoticeDotNum; }
        public List<ImDynamicBean> getImDynamicList() { return imDynamicList; }
        public void setImDynamicList(List<ImDynamicBean> imDynamicList) { this.imDynamicList = imDynamicList; }
    }
}
