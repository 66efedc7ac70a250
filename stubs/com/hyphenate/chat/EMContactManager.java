// Stand-in for the Easemob IM SDK (com.hyphenate.chat): contacts. Friendship lives on the app's own server; the roster
// known here is the IM accounts of the logged-in account's friends as the app server's stand-in holds them.
package com.hyphenate.chat;

import com.app.tanyuan.server.ServerStub;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hyphenate.EMError;
import com.hyphenate.EMValueCallBack;

import java.util.ArrayList;
import java.util.List;

public class EMContactManager {
    EMContactManager() {
    }

    /**
     * Calls back before returning, on the caller's thread; the SDK calls back later from a thread
     * of its own.
     */
    public void aysncGetAllContactsFromServer(EMValueCallBack<List<String>> callback) {
        if (EMClient.getInstance().getCurrentUser() == null) {
            callback.onError(EMError.USER_NOT_LOGIN, "User is not logged in");
            return;
        }
        String me = userId(EMClient.getInstance().getCurrentUser());
        List<String> names = new ArrayList<>();
        for (JsonElement e : ServerStub.table("friends")) {
            JsonObject f = e.getAsJsonObject();
            if (f.get("userId").getAsString().equals(me) && f.get("status").getAsInt() == 1) names.add(account(f.get("friendId").getAsString()));
        }
        callback.onSuccess(names);
    }

    /** The IM account of the app server's user with that id. */
    static String account(String userId) {
        return user("userId", userId, "imaccount");
    }

    private static String userId(String account) {
        return user("imaccount", account, "userId");
    }

    private static String user(String key, String value, String field) {
        for (JsonElement e : ServerStub.table("users"))
            if (value.equals(e.getAsJsonObject().get(key).getAsString())) return e.getAsJsonObject().get(field).getAsString();
        return "";
    }
}
