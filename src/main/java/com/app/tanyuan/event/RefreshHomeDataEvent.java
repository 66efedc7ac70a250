/*
 * Event object carrying one int, the current fragment type, set in the constructor and changeable
 * through its setter; no fragment-type constants are defined here.
 */
package com.app.tanyuan.event;

public class RefreshHomeDataEvent {
    private int currentFragmentType;

    public RefreshHomeDataEvent(int currentFragmentType) {
        this.currentFragmentType = currentFragmentType;
    }

    public int getCurrentFragmentType() {
        return currentFragmentType;
    }

    public void setCurrentFragmentType(int currentFragmentType) {
        this.currentFragmentType = currentFragmentType;
    }
}
