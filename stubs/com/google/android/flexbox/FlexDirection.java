// Stand-in for Flexbox's FlexDirection values (only the horizontal row is laid out by these stand-ins).
package com.google.android.flexbox;

public final class FlexDirection {
    public static final int ROW = 0;

    private FlexDirection() {
    }
}
