// Stand-in for Android-PickerView's OnTimeSelectChangeListener under its obfuscated name e.f:
// a(date) is called each time a wheel changes.
package com.bigkoo.pickerview.e;

import java.util.Date;

public interface f {
    void a(Date date);
}
