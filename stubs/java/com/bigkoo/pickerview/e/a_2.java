// Stand-in for Android-PickerView's CustomListener under its obfuscated name e.a_2: a(v) receives
// the picker's custom layout once it is inflated.
package com.bigkoo.pickerview.e;

import android.view.View;

public interface a_2 {
    void a(View v);
}
