package com.app.tanyuan.base;

/**
 * Common reply envelope: every response carries code and message; subclasses add their own data.
 */
public class BaseEntity {

    /**
     * Field names match the reply's keys; renaming one stops it being filled.
     */
    private int code;
    private String message;

    public int getCode() { return code; }
    public void setCode(int code) { this.code = code; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
}
