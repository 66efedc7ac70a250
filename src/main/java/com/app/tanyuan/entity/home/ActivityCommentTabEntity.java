/*
 * Gives a tab bar the fixed title 评论 (comment), and icon id 0 for both the selected and unselected
 * states.
 */
package com.app.tanyuan.entity.home;

import com.flyco.tablayout.listener.CustomTabEntity;

public class ActivityCommentTabEntity implements CustomTabEntity {
    @Override
    public String getTabTitle() {
        return "评论";
    }

    @Override
    public int getTabSelectedIcon() {
        return 0;
    }

    @Override
    public int getTabUnselectedIcon() {
        return 0;
    }
}
