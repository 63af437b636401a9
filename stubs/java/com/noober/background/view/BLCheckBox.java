// Stand-in for BackgroundLibrary's BLCheckBox (com.noober.background.view): a plain CheckBox (inflated by name
// from layouts); the library's bl_* drawing attributes are not applied.
package com.noober.background.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class BLCheckBox extends CheckBox {
    public BLCheckBox(Context context) {
        super(context);
    }

    public BLCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BLCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
