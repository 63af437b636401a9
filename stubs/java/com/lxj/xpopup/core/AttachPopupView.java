// Stand-in for XPopup's AttachPopupView (com.lxj.xpopup.core): a popup whose content is placed
// just below the view the builder attached it to (atView), or just above it when it doesn't fit
// below, kept inside the screen; in the middle without one.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class AttachPopupView extends BasePopupView {
    public AttachPopupView(Context context) {
        super(context);
    }

    @Override
    protected void placeContent(FrameLayout.LayoutParams lp) {
        View anchor = popupInfo.atView;
        if (anchor == null) {
            lp.gravity = Gravity.CENTER;
            return;
        }
        int[] anchorOnScreen = new int[2];
        anchor.getLocationOnScreen(anchorOnScreen);
        int[] selfOnScreen = new int[2];
        getLocationOnScreen(selfOnScreen);
        lp.gravity = Gravity.TOP | Gravity.START;
        lp.leftMargin = anchorOnScreen[0] - selfOnScreen[0];
        popupContent.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int height = popupContent.getMeasuredHeight();
        int screen = getResources().getDisplayMetrics().heightPixels;
        int top = anchorOnScreen[1] + anchor.getHeight();
        if (top + height > screen) {
            top = anchorOnScreen[1] - height;
        }
        lp.topMargin = Math.max(0, Math.min(top, screen - height)) - selfOnScreen[1];
    }
}
