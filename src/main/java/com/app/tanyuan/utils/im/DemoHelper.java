package com.app.tanyuan.utils.im;

import android.content.Context;
import android.content.Intent;

import com.app.tanyuan.module.activity.main.MainActivity;
import com.hyphenate.EMError;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * IM helper: keeps the profiles of chat partners, keyed by IM account, which
 * EaseUserUtils.getUserInfo reads through the user-profile provider (learnt from a card, the
 * contact book, or the sender's attributes on an arriving message); and tells MainActivity
 * when the account logged in on another phone ("conflict") or was removed ("account_removed").
 */
public class DemoHelper {

    private static DemoHelper instance;
    private final Map<String, EaseUser> users = new ConcurrentHashMap<>();

    public static synchronized DemoHelper getInstance() {
        if (instance == null) instance = new DemoHelper();
        return instance;
    }

    public void init(Context context) {
        EaseUI.getInstance().setUserProfileProvider(name -> name == null ? null : users.get(name));
        EMClient.getInstance().chatManager().addMessageListener(messages -> {
            for (EMMessage m : messages) {
                String nick = m.getStringAttribute("nickName", null);
                if (nick != null && !users.containsKey(m.getFrom())) {
                    saveUser(m.getStringAttribute("userID", null), m.getStringAttribute("avatar", null), nick, m.getFrom());
                }
            }
        });
        EMClient.getInstance().addConnectionListener(error -> {
            String extra = error == EMError.USER_LOGIN_ANOTHER_DEVICE ? "conflict" : error == EMError.USER_REMOVED ? "account_removed" : null;
            if (extra != null) context.startActivity(new Intent(context, MainActivity.class).putExtra(extra, true).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        });
    }

    public void saveUser(String userId, String faceImg, String nick, String imAccount) {
        if (imAccount == null) return;
        EaseUser user = users.get(imAccount);
        if (user == null) user = new EaseUser(imAccount);
        user.setUserId(userId);
        user.setAvatar(faceImg);
        user.setNickname(nick);
        users.put(imAccount, user);
    }

    /** Sets the remark name of the cached user with this userId. */
    public void updateContactNameByUserId(String userId, String name) {
        for (EaseUser user : users.values()) {
            if (userId != null && userId.equals(user.getUserId())) user.setMemo(name);
        }
    }
}
