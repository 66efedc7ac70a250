package com.app.tanyuan.entity.home;

import com.flyco.tablayout.listener.CustomTabEntity;

/**
 * Tab entry titled "Details" (详情) on the activity page.
 */
public class ActivityDetailTabEntity implements CustomTabEntity {
    @Override
    public String getTabTitle() {
        return "详情";
    }

    @Override
    public int getTabSelectedIcon() {
        // 0 stands for no icon resource, so the tab shows text only.
        return 0;
    }

    @Override
    public int getTabUnselectedIcon() {
        return 0;
    }
}
