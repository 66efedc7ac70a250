/*
 * Stand-in for AndroidPicker (cn.qqtheme.framework): the common part of its wheel pickers. show() opens a
 * bottom dialog holding android.widget.NumberPicker wheels; the submit button hands the chosen value to the
 * picker's listener, cancel hands nothing.
 */
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class WheelPicker {
    protected final Activity activity;
    private int textColor = 0xFF0C0C0C, labelColor = 0xFF0C0C0C, topLineColor = 0xFFDDDDDD, dividerColor = 0xFF33B5E5;
    private int submitColor = 0xFF33B5E5, cancelColor = 0xFF33B5E5, titleColor = 0xFF666666;
    private CharSequence title;
    private boolean useWeight;

    protected WheelPicker(Activity activity) {
        this.activity = activity;
    }

    public void setTextColor(int color) { textColor = color; }
    public void setLabelTextColor(int color) { labelColor = color; }
    public void setTopLineColor(int color) { topLineColor = color; }
    public void setDividerColor(int color) { dividerColor = color; }
    public void setSubmitTextColor(int color) { submitColor = color; }
    public void setCancelTextColor(int color) { cancelColor = color; }
    public void setTitleText(CharSequence text) { title = text; }
    public void setTitleTextColor(int color) { titleColor = color; }
    /** Wheels share the row width equally instead of taking their natural width. */
    public void setUseWeight(boolean useWeight) { this.useWeight = useWeight; }

    /** Adds the picker's wheels to the row and positions them on the selected item. */
    protected abstract void addWheels(LinearLayout row);

    /** Reports the wheels' current values to the listener. */
    protected abstract void onSubmit();

    protected android.widget.NumberPicker wheel(LinearLayout row, String label) {
        android.widget.NumberPicker wheel = new android.widget.NumberPicker(activity);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // Below API 29 the wheel text colour is not set, as NumberPicker.setTextColor needs 29;
        // AndroidPicker colours its wheels on every level.
        if (Build.VERSION.SDK_INT >= 29) wheel.setTextColor(textColor);
        row.addView(wheel, new LinearLayout.LayoutParams(useWeight ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, useWeight ? 1 : 0));
        if (label != null) {
            TextView tv = new TextView(activity);
            tv.setText(label);
            tv.setTextColor(labelColor);
            row.addView(tv);
        }
        return wheel;
    }

    /** Keeps min <= max at every step while the bounds of a wheel move. */
    protected static void bound(android.widget.NumberPicker wheel, int min, int max) {
        wheel.setMinValue(Math.min(min, wheel.getMaxValue()));
        wheel.setMaxValue(max);
        wheel.setMinValue(min);
    }

    public void show() {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(line(topLineColor));
        if (title != null) {
            TextView tv = new TextView(activity);
            tv.setText(title);
            tv.setTextColor(titleColor);
            tv.setGravity(Gravity.CENTER);
            root.addView(tv);
        }
        root.addView(line(dividerColor));
        LinearLayout row = new LinearLayout(activity);
        row.setGravity(Gravity.CENTER);
        addWheels(row);
        root.addView(row);
        AlertDialog dialog = new AlertDialog.Builder(activity).setView(root)
                .setPositiveButton("确定", (d, which) -> onSubmit())
                .setNegativeButton("取消", null)
                .create();
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(submitColor);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(cancelColor);
    }

    private View line(int color) {
        View v = new View(activity);
        v.setBackgroundColor(color);
        v.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2));
        return v;
    }
}
