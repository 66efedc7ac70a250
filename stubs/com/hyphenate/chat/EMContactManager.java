// Stand-in for the Easemob IM SDK (com.hyphenate.chat): contacts. Friendship lives on the app's own server; the roster
// known here is the set of accounts the logged-in account has a one-to-one conversation with messages with.
package com.hyphenate.chat;

import com.hyphenate.EMError;
import com.hyphenate.EMValueCallBack;

import java.util.ArrayList;
import java.util.List;

public class EMContactManager {
    EMContactManager() {
    }

    public void aysncGetAllContactsFromServer(EMValueCallBack<List<String>> callback) {
        if (EMClient.getInstance().getCurrentUser() == null) {
            callback.onError(EMError.USER_NOT_LOGIN, "User is not logged in");
            return;
        }
        List<String> names = new ArrayList<>();
        for (EMConversation c : EMClient.getInstance().chatManager().getConversationsByType(EMConversation.EMConversationType.Chat)) {
            if (c.getLastMessage() != null) names.add(c.conversationId());
        }
        callback.onSuccess(names);
    }
}
