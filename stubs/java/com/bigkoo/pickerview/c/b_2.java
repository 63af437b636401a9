// Stand-in for Android-PickerView's TimePickerBuilder under its obfuscated name c.b_2: collects
// the time picker's settings and builds the picker (a()).
// a(f) = setTimeSelectChangeListener, a(int, a_2) = setLayoutRes, a(boolean[]) = setType,
// a(String x6) = setLabel, e/k/l = divider, centre-text and outer-text colours, a(Calendar) =
// setDate, a(Calendar, Calendar) = setRangDate, a(float) = setLineSpacingMultiplier,
// a(ViewGroup) = setDecorView, f(boolean) = a boolean option the picker keeps.
package com.bigkoo.pickerview.c;

import android.content.Context;
import android.view.ViewGroup;

import com.bigkoo.pickerview.e.a_2;
import com.bigkoo.pickerview.e.f;
import com.bigkoo.pickerview.e.g;
import com.bigkoo.pickerview.g.e_2;

import java.util.Calendar;

public class b_2 {

    public final Context context;
    public final g timeSelectListener;
    public f timeSelectChangeListener;
    public int layoutRes;
    public a_2 customListener;
    public boolean[] type = {true, true, true, false, false, false};
    public String[] labels = {"", "", "", "", "", ""};
    public int dividerColor;
    public int textColorCenter;
    public int textColorOut;
    public Calendar date;
    public Calendar startDate;
    public Calendar endDate;
    public float lineSpacingMultiplier = 1.6f;
    public ViewGroup decorView;
    public boolean option;

    public b_2(Context context, g listener) {
        this.context = context;
        this.timeSelectListener = listener;
    }

    public b_2 a(f listener) {
        timeSelectChangeListener = listener;
        return this;
    }

    public b_2 a(int res, a_2 listener) {
        layoutRes = res;
        customListener = listener;
        return this;
    }

    public b_2 a(boolean[] type) {
        this.type = type;
        return this;
    }

    public b_2 a(String year, String month, String day, String hours, String mins, String seconds) {
        labels = new String[]{year, month, day, hours, mins, seconds};
        return this;
    }

    public b_2 e(int color) {
        dividerColor = color;
        return this;
    }

    public b_2 k(int color) {
        textColorCenter = color;
        return this;
    }

    public b_2 l(int color) {
        textColorOut = color;
        return this;
    }

    public b_2 a(Calendar date) {
        this.date = date;
        return this;
    }

    public b_2 a(Calendar startDate, Calendar endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
        return this;
    }

    public b_2 a(float lineSpacingMultiplier) {
        this.lineSpacingMultiplier = lineSpacingMultiplier;
        return this;
    }

    public b_2 a(ViewGroup decorView) {
        this.decorView = decorView;
        return this;
    }

    public b_2 f(boolean option) {
        this.option = option;
        return this;
    }

    public e_2 a() {
        return new e_2(this);
    }
}
