// Stand-in for the Easemob IM SDK (com.hyphenate): hears that a client lost its login (errorCode from EMError).
package com.hyphenate;

public interface EMConnectionListener {
    void onDisconnected(int errorCode);
}
