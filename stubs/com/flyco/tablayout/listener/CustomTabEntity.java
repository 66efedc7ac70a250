// Stand-in for FlycoTabLayout's CustomTabEntity: title and icons (0 = none) of a CommonTabLayout tab.
package com.flyco.tablayout.listener;

public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
