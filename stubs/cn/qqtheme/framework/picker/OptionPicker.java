/* Stand-in for AndroidPicker (cn.qqtheme.framework): a one-wheel picker over a list of strings. */
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.widget.LinearLayout;

public class OptionPicker extends WheelPicker {
    public interface OnOptionPickListener {
        void onOptionPicked(int index, String item);
    }

    private final String[] items;
    private OnOptionPickListener listener;
    private android.widget.NumberPicker wheel;

    public OptionPicker(Activity activity, String[] items) {
        super(activity);
        this.items = items;
    }

    public void setOnOptionPickListener(OnOptionPickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void addWheels(LinearLayout row) {
        // A platform NumberPicker over the option indexes stands in for the library's own
        // WheelView.
        wheel = wheel(row, null);
        wheel.setMinValue(0);
        wheel.setMaxValue(Math.max(0, items.length - 1));
        if (items.length > 0) wheel.setDisplayedValues(items);
    }

    @Override
    protected void onSubmit() {
        if (listener != null && items.length > 0) listener.onOptionPicked(wheel.getValue(), items[wheel.getValue()]);
    }
}
