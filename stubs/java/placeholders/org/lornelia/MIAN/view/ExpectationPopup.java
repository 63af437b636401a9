package org.lornelia.MIAN.view;

import android.app.Activity;
import android.content.Context;
import android.widget.PopupWindow;

/**
 * PLACEHOLDER of issue 13's ExpectationPopup (pick the expected person of a program), only so that this branch (issue 18) compiles alone; kept outside
 * the package's folder. Drop it at merge for issue 13's.
 */
public class ExpectationPopup extends PopupWindow {
    public interface OnExpectationSelectListener {
        void onSelect(String expectation);
    }

    public ExpectationPopup(Context context) {
        super(context);
    }

    public void setWindowAlpha(Activity context, float percent) {
    }

    public void setOnExpectationSelectListener(OnExpectationSelectListener selectListener) {
    }
}
