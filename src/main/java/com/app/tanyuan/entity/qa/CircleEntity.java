/*
 * Response wrapper with one list of circles under data; the list field is named in the singular,
 * circle, and its accessors follow that name.
 */
package com.app.tanyuan.entity.qa;

import com.app.tanyuan.base.BaseEntity;

import java.util.List;

/**
 * Circles the user follows (question/query_circle).
 */
public class CircleEntity extends BaseEntity {

    private DataBean data;

    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    public static class DataBean {

        private List<CircleBean> circle;

        public List<CircleBean> getCircle() { return circle; }
        public void setCircle(List<CircleBean> circle) { this.circle = circle; }
    }
}
