/*
 * Holds one label's name. The empty constructor makes an unnamed instance, and the other builds a
 * label from text.
 */
package com.app.tanyuan.entity.home;

/**
 * Feature label offered in the home filter.
 */
public class LabelBean {

    private String labelName;

    public LabelBean() {
    }

    public LabelBean(String labelName) {
        this.labelName = labelName;
    }

    public String getLabelName() { return labelName; }
    public void setLabelName(String labelName) { this.labelName = labelName; }
}
