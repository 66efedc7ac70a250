/*
 * Holds one shared helper that forwards an alias bean to JPushInterface.setAlias. Callers fill a
 * TagAliasBean, take a request number from sequence, and call handleAction.
 */
package com.app.tanyuan.utils.im;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

/** Sends JPush alias operations. */
public class TagAliasOperatorHelper {

    /** Request number, incremented by callers for each request. */
    public static int sequence = 1;
    /**
     * Created when the class loads, so getInstance needs no locking and every caller shares this
     * one object.
     */
    private static final TagAliasOperatorHelper instance = new TagAliasOperatorHelper();

    public static TagAliasOperatorHelper getInstance() {
        return instance;
    }

    /** Action 2 with an alias bean sets (overwrites) the device's alias. */
    public void handleAction(Context context, int sequence, TagAliasBean bean) {
        // All three checks must pass. A null bean, a bean not marked as an alias action, or any
        // other action number is dropped with no call and no error; for example, action 3 with an
        // alias does nothing.
        if (bean != null && bean.isAliasAction() && bean.getAction() == 2) {
            JPushInterface.setAlias(context, sequence, bean.getAlias());
        }
    }

    public static class TagAliasBean {
        private int action;
        private String alias;
        private boolean isAliasAction;

        public int getAction() {
            return action;
        }

        public void setAction(int action) {
            this.action = action;
        }

        public String getAlias() {
            return alias;
        }

        public void setAlias(String alias) {
            this.alias = alias;
        }

        public boolean isAliasAction() {
            return isAliasAction;
        }

        public void setAliasAction(boolean aliasAction) {
            isAliasAction = aliasAction;
        }
    }
}
