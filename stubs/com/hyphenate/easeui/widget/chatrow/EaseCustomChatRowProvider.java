// Stand-in for EaseUI (com.hyphenate.easeui.widget.chatrow): the app's own row kinds of the message list.
package com.hyphenate.easeui.widget.chatrow;

import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;

public interface EaseCustomChatRowProvider {
    /** How many custom row kinds there are; kinds are numbered 1..count. */
    int getCustomChatRowTypeCount();

    /** The custom kind of that message (1..count), or 0 for a built-in row. */
    int getCustomChatRowType(EMMessage message);

    /** A presenter for that message, or null for a built-in row. */
    EaseChatRowPresenter getCustomChatRow(EMMessage message, int position, BaseAdapter adapter);
}
