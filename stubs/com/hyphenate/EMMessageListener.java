// Stand-in for the Easemob IM SDK (com.hyphenate): hears the messages that arrive for the logged-in account.
package com.hyphenate;

import com.hyphenate.chat.EMMessage;

import java.util.List;

public interface EMMessageListener {
    void onMessageReceived(List<EMMessage> messages);
}
