// Stand-in for Android-PickerView's com.bigkoo.pickerview.view.TimePickerView: one NumberPicker per
// enabled field (year, month, day, hour, minute, second) inside the decor view, limited to the
// range; every change is reported to the change listener, returnData() reports the picked date to
// the select listener, show(boolean) shows it.
package com.bigkoo.pickerview.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final TimePickerBuilder options;
    private final View rootView;
    private final NumberPicker[] wheels = new NumberPicker[6];
    private final Calendar current = Calendar.getInstance();

    public TimePickerView(TimePickerBuilder options) {
        this.options = options;
        if (options.date != null) {
            current.setTimeInMillis(options.date.getTimeInMillis());
        }
        ViewGroup decor = options.decorView;
        LinearLayout wheelRow = new LinearLayout(options.context);
        wheelRow.setOrientation(LinearLayout.HORIZONTAL);
        if (options.layoutRes != 0) {
            // The wheel row is appended to the end of the inflated layout here, while the library
            // fills the wheels it finds inside the custom layout.
            rootView = LayoutInflater.from(options.context).inflate(options.layoutRes, decor, false);
            if (rootView instanceof ViewGroup) {
                ((ViewGroup) rootView).addView(wheelRow);
            }
            if (options.customListener != null) {
                options.customListener.customLayout(rootView);
            }
        } else {
            rootView = wheelRow;
        }
        for (int i = 0; i < 6; i++) {
            if (!options.type[i]) {
                continue;
            }
            final NumberPicker wheel = new NumberPicker(options.context);
            final String label = options.labels[i] == null ? "" : options.labels[i];
            final boolean month = FIELDS[i] == Calendar.MONTH;
            wheel.setFormatter(value -> value + label);
            wheel.setWrapSelectorWheel(false);
            if (options.textColorCenter != 0) {
                wheel.setTextColor(options.textColorCenter);
            }
            final int field = FIELDS[i];
            wheel.setOnValueChangedListener((picker, oldVal, newVal) -> {
                current.set(field, month ? newVal - 1 : newVal);
                clampAndUpdate();
                if (options.timeSelectChangeListener != null) {
                    options.timeSelectChangeListener.onTimeSelectChanged(current.getTime());
                }
            });
            wheels[i] = wheel;
            wheelRow.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        clampAndUpdate();
        rootView.setVisibility(View.GONE);
        if (decor != null && rootView.getParent() == null) {
            decor.addView(rootView);
        }
    }

    /** Keeps the date inside the range and sets each wheel's bounds and value from it. */
    private void clampAndUpdate() {
        if (options.startDate != null && current.before(options.startDate)) {
            current.setTimeInMillis(options.startDate.getTimeInMillis());
        }
        if (options.endDate != null && current.after(options.endDate)) {
            current.setTimeInMillis(options.endDate.getTimeInMillis());
        }
        for (int i = 0; i < 6; i++) {
            NumberPicker wheel = wheels[i];
            if (wheel == null) {
                continue;
            }
            int field = FIELDS[i];
            int min = current.getActualMinimum(field);
            int max = current.getActualMaximum(field);
            if (field == Calendar.YEAR) {
                min = options.startDate != null ? options.startDate.get(Calendar.YEAR) : 1900;
                max = options.endDate != null ? options.endDate.get(Calendar.YEAR) : 2100;
            } else if (sameAbove(options.startDate, i)) {
                min = options.startDate.get(field);
            }
            if (field != Calendar.YEAR && sameAbove(options.endDate, i)) {
                max = options.endDate.get(field);
            }
            int offset = field == Calendar.MONTH ? 1 : 0;
            wheel.setMinValue(min + offset);
            wheel.setMaxValue(max + offset);
            wheel.setValue(current.get(field) + offset);
        }
    }

    /** True when the bound equals the current date in every field above wheel i. */
    private boolean sameAbove(Calendar bound, int i) {
        if (bound == null) {
            return false;
        }
        for (int j = 0; j < i; j++) {
            if (bound.get(FIELDS[j]) != current.get(FIELDS[j])) {
                return false;
            }
        }
        return true;
    }

    /** Reports the picked date to the select listener. */
    public void returnData() {
        if (options.timeSelectListener != null) {
            options.timeSelectListener.onTimeSelect(current.getTime(), rootView);
        }
    }

    /** Makes the picker visible in its decor view. */
    public void show(boolean withAnim) {
        // withAnim is ignored: the picker just becomes visible, with no animation as the library
        // can play.
        rootView.setVisibility(View.VISIBLE);
    }
}
