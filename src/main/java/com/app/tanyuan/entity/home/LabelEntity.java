/*
 * Wraps the default labels under data.labelList. Each entry is a LabelBean with only a name, and
 * both levels are null until set.
 */
package com.app.tanyuan.entity.home;

import com.app.tanyuan.base.BaseEntity;

import java.util.List;

/**
 * Default labels reply (home/default_label).
 */
public class LabelEntity extends BaseEntity {

    private DataBean data;

    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    public static class DataBean {

        private List<LabelBean> labelList;

        public List<LabelBean> getLabelList() { return labelList; }
        public void setLabelList(List<LabelBean> labelList) { this.labelList = labelList; }
    }
}
