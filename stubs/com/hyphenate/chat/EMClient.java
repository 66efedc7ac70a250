// Stand-in for the Easemob IM SDK (com.hyphenate.chat): the client singleton. No IM server can be reached, so login
// only checks the account and password are given and keeps the account as the current user; a new login replaces it.
// An account is logged in on one client at a time: a login on another client (another phone) logs the earlier one
// out and tells its connection listeners.
package com.hyphenate.chat;

import android.text.TextUtils;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMClient {
    private static final EMClient INSTANCE = new EMClient();

    private final EMChatManager chatManager = new EMChatManager();
    private final EMGroupManager groupManager = new EMGroupManager();
    private final EMContactManager contactManager = new EMContactManager();
    private volatile String currentUser;
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    /** The client each account is logged in on. */
    private static final Map<String, EMClient> clients = new ConcurrentHashMap<>();

    /** A client of its own, as on another phone; the app's is getInstance(). */
    public EMClient() {
    }

    public static EMClient getInstance() {
        return INSTANCE;
    }

    /**
     * Calls back before returning, on the caller's thread; the SDK logs in on a background thread
     * and calls back from there.
     */
    public void login(String userName, String password, EMCallBack callback) {
        if (TextUtils.isEmpty(userName)) {
            callback.onError(EMError.INVALID_USER_NAME, "Invalid user name");
        } else if (TextUtils.isEmpty(password)) {
            callback.onError(EMError.INVALID_PASSWORD, "Invalid password");
        } else {
            EMClient before = clients.put(userName, this);
            currentUser = userName;
            if (before != null && before != this && userName.equals(before.currentUser)) {
                before.currentUser = null;
                for (EMConnectionListener l : before.connectionListeners) l.onDisconnected(EMError.USER_LOGIN_ANOTHER_DEVICE);
            }
            callback.onSuccess();
            if (this == INSTANCE) chatManager.loggedIn(userName);
        }
    }

    public int logout(boolean unbindToken) {
        if (currentUser != null) clients.remove(currentUser, this);
        currentUser = null;
        return EMError.EM_NO_ERROR;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        connectionListeners.add(listener);
    }

    /** The logged-in account, or null. */
    public String getCurrentUser() {
        return currentUser;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMContactManager contactManager() {
        return contactManager;
    }
}
