// Stand-in for the Easemob IM SDK (com.hyphenate): checked exception of SDK calls (e.g. a missing message attribute).
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {
    private final int errorCode;

    public HyphenateException(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
