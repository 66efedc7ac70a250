// Stand-in for FlycoTabLayout's OnTabSelectListener: a tab tapped (newly selected or already current).
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
