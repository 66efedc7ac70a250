// Stand-in for the Easemob IM SDK (com.hyphenate.chat): groups. Group membership lives on the app's own server, so the
// groups known here are those the logged-in account has a group conversation in.
package com.hyphenate.chat;

import com.hyphenate.EMError;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.List;

public class EMGroupManager {
    EMGroupManager() {
    }

    public List<EMGroup> getJoinedGroupsFromServer() throws HyphenateException {
        if (EMClient.getInstance().getCurrentUser() == null) throw new HyphenateException(EMError.USER_NOT_LOGIN, "User is not logged in");
        List<EMGroup> groups = new ArrayList<>();
        for (EMConversation c : EMClient.getInstance().chatManager().getConversationsByType(EMConversation.EMConversationType.GroupChat)) {
            groups.add(new EMGroup(c.conversationId()));
        }
        return groups;
    }
}
