/*
 * Both group endpoints return data.groupList of GroupBean. The local itemType and isChecked keep
 * their defaults of 0 and false until the client sets them.
 */
package com.app.tanyuan.entity.im;

import com.app.tanyuan.base.BaseEntity;

import java.util.List;

/**
 * Group list reply (im/my_group, im/my_manager_group).
 */
public class GroupEntity extends BaseEntity {

    private DataBean data;

    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    public static class DataBean {

        private List<GroupBean> groupList;

        public List<GroupBean> getGroupList() { return groupList; }
        public void setGroupList(List<GroupBean> groupList) { this.groupList = groupList; }
    }
}
