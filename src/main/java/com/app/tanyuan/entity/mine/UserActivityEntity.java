/*
 * Response wrapper with one list of activity records, reusing the home package's
 * ActivityDetailBean instead of the ActivityBean that organisation pages use.
 */
package com.app.tanyuan.entity.mine;

import com.app.tanyuan.base.BaseEntity;
import com.app.tanyuan.entity.home.ActivityDetailBean;

import java.util.List;

/**
 * Own organisation's activities (my/my_activity).
 */
public class UserActivityEntity extends BaseEntity {

    private DataBean data;

    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    public static class DataBean {

        /**
         * Null when unset.
         */
        private List<ActivityDetailBean> activityList;

        public List<ActivityDetailBean> getActivityList() { return activityList; }
        public void setActivityList(List<ActivityDetailBean> activityList) { this.activityList = activityList; }
    }
}
