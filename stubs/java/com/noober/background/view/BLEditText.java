// Stand-in for BackgroundLibrary's BLEditText (com.noober.background.view): a plain EditText (inflated by name
// from layouts); the library's bl_* drawing attributes are not applied.
package com.noober.background.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class BLEditText extends EditText {
    public BLEditText(Context context) {
        super(context);
    }

    public BLEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BLEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
