/*
 * Report reasons form a tree. Each ColumnListBean holds reason text, an int supplement and a
 * childrenList of its own type, so the type sets no depth limit. Code walking the tree recurses
 * and stops where childrenList is null or empty.
 */
package com.app.tanyuan.entity.home;

import com.app.tanyuan.base.BaseEntity;

import java.io.Serializable;
import java.util.List;

/**
 * Report reasons (common/report_column_list); a reason may hold sub-reasons.
 */
public class ReportEntity extends BaseEntity {

    private DataBean data;

    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    public static class DataBean {

        private List<ColumnListBean> columnList;

        public List<ColumnListBean> getColumnList() { return columnList; }
        public void setColumnList(List<ColumnListBean> columnList) { this.columnList = columnList; }

        /**
         * Serializable, so a chosen reason can be passed to another screen together with its
         * nested children.
         */
        public static class ColumnListBean implements Serializable {

            private String reason;
            /**
             * Defaults to 0 when the reply omits it.
             */
            private int supplement;
            private List<ColumnListBean> childrenList;

            public String getReason() { return reason; }
            public void setReason(String reason) { this.reason = reason; }
            public int getSupplement() { return supplement; }
            public void setSupplement(int supplement) { this.supplement = supplement; }
            public List<ColumnListBean> getChildrenList() { return childrenList; }
            public void setChildrenList(List<ColumnListBean> childrenList) { this.childrenList = childrenList; }
        }
    }
}
