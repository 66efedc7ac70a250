/*
 * A member list plus isGroupAdmin for the requesting user. That flag is separate from each
 * member's memberType, so the caller's own rights come from isGroupAdmin without searching the
 * list.
 */
package com.app.tanyuan.entity.im;

import com.app.tanyuan.base.BaseEntity;

import java.util.List;

/**
 * Members of a group and whether the current user administers it (im/group_member).
 */
public class GroupMemberEntity extends BaseEntity {

    private DataBean data;

    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    public static class DataBean {

        /**
         * Defaults to false when absent. The getter and setter are named isGroupAdmin and
         * setGroupAdmin.
         */
        private boolean isGroupAdmin;
        private List<GroupMemberBean> groupMemberList;

        public boolean isGroupAdmin() { return isGroupAdmin; }
        public void setGroupAdmin(boolean isGroupAdmin) { this.isGroupAdmin = isGroupAdmin; }
        public List<GroupMemberBean> getGroupMemberList() { return groupMemberList; }
        public void setGroupMemberList(List<GroupMemberBean> groupMemberList) { this.groupMemberList = groupMemberList; }
    }
}
