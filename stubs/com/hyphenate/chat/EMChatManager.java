// Stand-in for the Easemob IM SDK (com.hyphenate.chat): in-memory conversations of every account that logged in on
// this device. A sent message goes into the sender's conversation and, since there is no server, straight into the
// receiver's (or, for a group, into every other account's conversation of that group) as an unread received message.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {
    /** account -> (conversation id -> conversation) */
    private final Map<String, Map<String, EMConversation>> stores = new HashMap<>();

    EMChatManager() {
    }

    private Map<String, EMConversation> store(String account) {
        String key = account == null ? "" : account;
        Map<String, EMConversation> s = stores.get(key);
        if (s == null) stores.put(key, s = new LinkedHashMap<>());
        return s;
    }

    private Map<String, EMConversation> mine() {
        return store(EMClient.getInstance().getCurrentUser());
    }

    private static EMConversation conversation(Map<String, EMConversation> store, String id, EMConversation.EMConversationType type) {
        EMConversation c = store.get(id);
        if (c == null) store.put(id, c = new EMConversation(id, type));
        return c;
    }

    public synchronized void sendMessage(EMMessage message) {
        if (message == null || message.getTo() == null) return;
        String me = EMClient.getInstance().getCurrentUser();
        String to = message.getTo();
        if (message.getChatType() == EMMessage.ChatType.GroupChat) {
            conversation(mine(), to, EMConversation.EMConversationType.GroupChat).appendMessage(message);
            for (Map.Entry<String, Map<String, EMConversation>> e : stores.entrySet()) {
                EMConversation c = e.getValue().get(to);
                if (!e.getKey().equals(me == null ? "" : me) && c != null) c.appendMessage(message.received());
            }
        } else {
            conversation(mine(), to, EMConversation.EMConversationType.Chat).appendMessage(message);
            if (me != null && !to.equals(me)) conversation(store(to), me, EMConversation.EMConversationType.Chat).appendMessage(message.received());
        }
    }

    /** The logged-in account's conversation with that id, or null. */
    public synchronized EMConversation getConversation(String id) {
        return mine().get(id);
    }

    public synchronized EMConversation getConversation(String id, EMConversation.EMConversationType type, boolean createIfNotExists) {
        return createIfNotExists ? conversation(mine(), id, type) : mine().get(id);
    }

    public synchronized Map<String, EMConversation> getAllConversations() {
        return new LinkedHashMap<>(mine());
    }

    public synchronized List<EMConversation> getConversationsByType(EMConversation.EMConversationType type) {
        List<EMConversation> list = new ArrayList<>();
        for (EMConversation c : mine().values()) if (c.getType() == type) list.add(c);
        return list;
    }

    /** Removes the conversation (and so its messages) from the logged-in account's store. */
    public synchronized boolean deleteConversation(String username, boolean deleteMessages) {
        return mine().remove(username) != null;
    }
}
