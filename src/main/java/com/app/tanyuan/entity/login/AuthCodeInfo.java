package com.app.tanyuan.entity.login;

import com.app.tanyuan.base.BaseEntity;

/**
 * SMS code check reply; tag is handed on to auth/set_pwd.
 */
public class AuthCodeInfo extends BaseEntity {

    private DataBean data;

    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    public static class DataBean {

        /**
         * An opaque value; pass it to auth/set_pwd unchanged rather than parsing or rebuilding it.
         */
        private String tag;

        public String getTag() { return tag; }
        public void setTag(String tag) { this.tag = tag; }
    }
}
