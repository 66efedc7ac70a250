/*
 * Holds a token together with the signed-in user's UserInfo inside data, and the same shape serves
 * every reply the class comment lists.
 */
package com.app.tanyuan.entity.login;

import com.app.tanyuan.base.BaseEntity;
import com.app.tanyuan.entity.UserInfo;

/**
 * Login reply: token and user profile (auth/login, auth/set_pwd, user/info).
 */
public class LoginEntity extends BaseEntity {

    private DataBean data;

    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    public static class DataBean {

        /**
         * Kept as a plain String; this class neither checks it nor stores it anywhere else.
         */
        private String token;
        private UserInfo user;

        public String getToken() { return token; }
        public void setToken(String token) { this.token = token; }
        public UserInfo getUser() { return user; }
        public void setUser(UserInfo user) { this.user = user; }
    }
}
