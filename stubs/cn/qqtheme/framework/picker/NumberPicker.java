/* Stand-in for AndroidPicker (cn.qqtheme.framework): a one-wheel picker over a stepped number range. */
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class NumberPicker extends WheelPicker {
    public interface OnNumberPickListener {
        void onNumberPicked(int index, Number item);
    }

    private final List<Integer> items = new ArrayList<>();
    private int selected;
    private OnNumberPickListener listener;
    private android.widget.NumberPicker wheel;

    public NumberPicker(Activity activity) {
        super(activity);
    }

    public void setRange(int start, int end, int step) {
        items.clear();
        for (int i = start; i <= end; i += step) items.add(i);
    }

    /** Selects the item with this value. */
    public void setSelectedItem(int item) {
        selected = item;
    }

    public void setOnNumberPickListener(OnNumberPickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void addWheels(LinearLayout row) {
        // The wheel is a platform NumberPicker whose values are item indexes shown through the
        // number strings, not the library's own WheelView.
        wheel = wheel(row, null);
        String[] shown = new String[items.size()];
        for (int i = 0; i < shown.length; i++) shown[i] = String.valueOf(items.get(i));
        wheel.setMinValue(0);
        wheel.setMaxValue(Math.max(0, shown.length - 1));
        if (shown.length > 0) wheel.setDisplayedValues(shown);
        wheel.setValue(Math.max(0, items.indexOf(selected)));
    }

    @Override
    protected void onSubmit() {
        if (listener != null && !items.isEmpty()) listener.onNumberPicked(wheel.getValue(), items.get(wheel.getValue()));
    }
}
