/*
 * Creates an EaseUser from the given username, lowercased first; null throws.
 */
package com.app.tanyuan.entity;

import com.hyphenate.easeui.domain.EaseUser;

public class RobotUser extends EaseUser {

    public RobotUser(String username) {
        super(username.toLowerCase());
    }

}
