// Stand-in for the Easemob IM SDK (com.hyphenate.chat): picture content of a message.
package com.hyphenate.chat;

public class EMImageMessageBody extends EMFileMessageBody {
    EMImageMessageBody(String localUrl) {
        super(localUrl);
    }
}
