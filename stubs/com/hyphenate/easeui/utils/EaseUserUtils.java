// Stand-in for EaseUI (com.hyphenate.easeui.utils): user profiles through the provider registered with EaseUI.
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.widget.ImageView;

import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;

public class EaseUserUtils {
    /** The provider's profile of that account, or a bare one (nickname = account) when none is known. */
    public static EaseUser getUserInfo(String username) {
        EaseUI.EaseUserProfileProvider provider = EaseUI.getInstance().getUserProfileProvider();
        EaseUser user = provider == null ? null : provider.getUser(username);
        return user != null ? user : new EaseUser(username);
    }

    public static void setUserAvatar(Context context, String username, ImageView imageView) {
        EaseCommonUtils.loadAvatar(context, getUserInfo(username).getAvatar(), imageView);
    }
}
