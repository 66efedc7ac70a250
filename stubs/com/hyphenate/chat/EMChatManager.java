// Stand-in for the Easemob IM SDK (com.hyphenate.chat): in-memory conversations of every account that logged in on
// this device. A sent message goes into the sender's conversation and, since there is no server, straight into the
// receiver's (or, for a group, into the conversation of every other member the app server's stand-in holds) as an unread
// received message. The message listeners hear it when the receiver is the logged-in account, else at its next login.
package com.hyphenate.chat;

import com.app.tanyuan.server.ServerStub;
import com.google.gson.JsonElement;
import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    /** account -> (conversation id -> conversation) */
    private final Map<String, Map<String, EMConversation>> stores = new HashMap<>();
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();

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
            for (String member : members(to))
                if (!member.equals(me)) arrive(member, to, EMConversation.EMConversationType.GroupChat, message.received());
        } else {
            conversation(mine(), to, EMConversation.EMConversationType.Chat).appendMessage(message);
            if (me != null && !to.equals(me)) arrive(to, me, EMConversation.EMConversationType.Chat, message.received());
        }
    }

    /** The IM accounts of the members of that group, as the app server's stand-in holds them. */
    private static List<String> members(String groupId) {
        List<String> out = new ArrayList<>();
        for (JsonElement g : ServerStub.table("groups"))
            if (groupId.equals(g.getAsJsonObject().get("groupId").getAsString()))
                for (JsonElement m : g.getAsJsonObject().getAsJsonArray("members"))
                    out.add(EMContactManager.account(m.getAsJsonObject().get("userId").getAsString()));
        return out;
    }

    private void arrive(String account, String id, EMConversation.EMConversationType type, EMMessage message) {
        conversation(store(account), id, type).appendMessage(message);
        if (account.equals(EMClient.getInstance().getCurrentUser())) tell(java.util.Collections.singletonList(message));
    }

    private void tell(List<EMMessage> messages) {
        if (!messages.isEmpty()) for (EMMessageListener l : listeners) l.onMessageReceived(messages);
    }

    /** At a login: the listeners hear the messages that arrived for that account and are still unread. */
    synchronized void loggedIn(String account) {
        List<EMMessage> unread = new ArrayList<>();
        for (EMConversation c : store(account).values())
            for (EMMessage m : c.getAllMessages()) if (m.unread) unread.add(m);
        tell(unread);
    }

    public void addMessageListener(EMMessageListener listener) {
        listeners.add(listener);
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
        // deleteMessages is ignored, so the messages always go with the conversation. The SDK
        // keeps the stored messages when it is false.
        return mine().remove(username) != null;
    }
}
