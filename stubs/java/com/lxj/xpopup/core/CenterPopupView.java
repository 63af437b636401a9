// Stand-in for XPopup's CenterPopupView (com.lxj.xpopup.core): a popup whose content sits in the
// middle of the screen, as wide as getMaxWidth() says.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

public class CenterPopupView extends BasePopupView {
    public CenterPopupView(Context context) {
        super(context);
    }

    @Override
    protected void placeContent(FrameLayout.LayoutParams lp) {
        lp.gravity = Gravity.CENTER;
        if (getMaxWidth() != 0) lp.width = getMaxWidth();
    }
}
