/*
 * Stand-in for AndroidPicker (cn.qqtheme.framework): a year/month/day picker limited to a date range;
 * the listener gets zero-padded strings ("2020", "05", "09").
 */
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.widget.LinearLayout;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class DatePicker extends WheelPicker {
    public interface OnDatePickListener {
    }

    public static abstract class OnYearMonthDayPickListener implements OnDatePickListener {
        public abstract void onDatePicked(String year, String month, String day);
    }

    private int startYear = 1970, startMonth = 1, startDay = 1, endYear = 2050, endMonth = 12, endDay = 31;
    private int year, month, day;
    private OnDatePickListener listener;
    /**
     * Platform NumberPicker wheels stand in for the library's own WheelView, so the wheels look
     * and scroll like the platform widget.
     */
    private android.widget.NumberPicker yearWheel, monthWheel, dayWheel;

    public DatePicker(Activity activity) {
        super(activity);
        Calendar now = Calendar.getInstance();
        setSelectedItem(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
    }

    public void setRangeStart(int year, int month, int day) {
        startYear = year; startMonth = month; startDay = day;
    }

    public void setRangeEnd(int year, int month, int day) {
        endYear = year; endMonth = month; endDay = day;
    }

    public void setSelectedItem(int year, int month, int day) {
        this.year = year; this.month = month; this.day = day;
    }

    public void setOnDatePickListener(OnDatePickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void addWheels(LinearLayout row) {
        yearWheel = wheel(row, "年");
        monthWheel = wheel(row, "月");
        dayWheel = wheel(row, "日");
        android.widget.NumberPicker.Formatter twoDigits = v -> String.format(Locale.US, "%02d", v);
        monthWheel.setFormatter(twoDigits);
        dayWheel.setFormatter(twoDigits);
        bound(yearWheel, startYear, endYear);
        bound(monthWheel, 1, 12);
        bound(dayWheel, 1, 31);
        yearWheel.setValue(year);
        monthWheel.setValue(month);
        dayWheel.setValue(day);
        limit();
        android.widget.NumberPicker.OnValueChangeListener onChange = (w, oldVal, newVal) -> limit();
        yearWheel.setOnValueChangedListener(onChange);
        monthWheel.setOnValueChangedListener(onChange);
    }

    /** Narrows the month and day wheels to what the range allows for the chosen year and month. */
    private void limit() {
        int y = yearWheel.getValue();
        bound(monthWheel, y == startYear ? startMonth : 1, y == endYear ? endMonth : 12);
        int m = monthWheel.getValue();
        int days = new GregorianCalendar(y, m - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
        bound(dayWheel, y == startYear && m == startMonth ? startDay : 1,
                y == endYear && m == endMonth ? Math.min(endDay, days) : days);
    }

    @Override
    protected void onSubmit() {
        if (listener instanceof OnYearMonthDayPickListener) {
            ((OnYearMonthDayPickListener) listener).onDatePicked(String.valueOf(yearWheel.getValue()),
                    String.format(Locale.US, "%02d", monthWheel.getValue()), String.format(Locale.US, "%02d", dayWheel.getValue()));
        }
    }
}
