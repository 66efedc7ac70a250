/*
 * Implements MultiItemEntity so a multi-type list adapter picks each row's layout from
 * getItemType. Server fields and client state share one object. itemType defaults to 0, which
 * matches neither 1 nor 2.
 */
package com.app.tanyuan.entity.im;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * IM group; itemType (1 group, 2 add cell) and checked are local.
 */
public class GroupBean implements MultiItemEntity {

    private int itemType;
    private String groupId;
    private String groupName;
    private String signName;
    private String logo;
    /**
     * Defaults to 0 when the reply omits it.
     */
    private int unReadMsgCount;
    /**
     * Selection state lives on the bean, so replacing the list with freshly parsed items clears
     * every check.
     */
    private boolean isChecked;

    public int getItemType() { return itemType; }
    public void setItemType(int itemType) { this.itemType = itemType; }
    public String getGroupId() { return groupId; }
    public void setGroupId(String groupId) { this.groupId = groupId; }
    public String getGroupName() { return groupName; }
    public void setGroupName(String groupName) { this.groupName = groupName; }
    public String getSignName() { return signName; }
    public void setSignName(String signName) { this.signName = signName; }
    public String getLogo() { return logo; }
    public void setLogo(String logo) { this.logo = logo; }
    public int getUnReadMsgCount() { return unReadMsgCount; }
    public void setUnReadMsgCount(int unReadMsgCount) { this.unReadMsgCount = unReadMsgCount; }
    public boolean isChecked() { return isChecked; }
    public void setChecked(boolean isChecked) { this.isChecked = isChecked; }
}
