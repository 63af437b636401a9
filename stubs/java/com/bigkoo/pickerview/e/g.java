// Stand-in for Android-PickerView's OnTimeSelectListener under its obfuscated name e.g: a(date, v)
// receives the picked date when the picker returns its data.
package com.bigkoo.pickerview.e;

import android.view.View;

import java.util.Date;

public interface g {
    void a(Date date, View v);
}
