/*
 * Groups two event classes for group membership: one carries a list of GroupMemberBean members,
 * the other is an empty signal to refresh the group member list.
 */
package com.app.tanyuan.event;

import com.app.tanyuan.entity.im.GroupMemberBean;

import java.util.ArrayList;

public class AddGroupMemberEvent {

    public static class GroupMembersEvent{

        private ArrayList<GroupMemberBean> list;

        public ArrayList<GroupMemberBean> getList() {
            return list;
        }

        public void setList(ArrayList<GroupMemberBean> list) {
            this.list = list;
        }

        /**
         * Keeps the passed list reference itself, without copying it.
         */
        public GroupMembersEvent(ArrayList<GroupMemberBean> list) {
            this.list = list;
        }
    }
    /*刷新群组列表*/
    public static class RefreshGroupMemberList{

    }
}
