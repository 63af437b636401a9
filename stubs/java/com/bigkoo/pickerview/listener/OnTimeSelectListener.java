// Stand-in for Android-PickerView's com.bigkoo.pickerview.listener.OnTimeSelectListener:
// onTimeSelect(date, v) receives the picked date when the picker returns its data.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
