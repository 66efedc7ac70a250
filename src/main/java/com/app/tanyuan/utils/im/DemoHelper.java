package com.app.tanyuan.utils.im;

import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * IM helper: keeps the profiles of chat partners, keyed by IM account, which
 * EaseUserUtils.getUserInfo reads through the user-profile provider.
 */
public class DemoHelper {

    private static DemoHelper instance;
    private final Map<String, EaseUser> users = new ConcurrentHashMap<>();

    public static synchronized DemoHelper getInstance() {
        if (instance == null) instance = new DemoHelper();
        return instance;
    }

    public void init() {
        EaseUI.getInstance().setUserProfileProvider(name -> name == null ? null : users.get(name));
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
