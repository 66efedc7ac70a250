// Stand-in for the Easemob IM SDK (com.hyphenate.chat): a group the logged-in account takes part in.
package com.hyphenate.chat;

public class EMGroup {
    private final String groupId;

    EMGroup(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }
}
