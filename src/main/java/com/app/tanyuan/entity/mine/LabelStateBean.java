package com.app.tanyuan.entity.mine;

/**
 * Label with its state: 1 selected, 2 not selected, 0 added by the user.
 */
public class LabelStateBean {

    private String labelName;
    /**
     * This has three states, not a boolean: 1 selected, 2 not selected, 0 user-added. Note that 0
     * is also the unset default.
     */
    private int isChecked;

    public String getLabelName() { return labelName; }
    public void setLabelName(String labelName) { this.labelName = labelName; }
    public int getIsChecked() { return isChecked; }
    public void setIsChecked(int isChecked) { this.isChecked = isChecked; }
}
