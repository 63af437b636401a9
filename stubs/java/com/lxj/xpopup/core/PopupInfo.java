// Stand-in for XPopup's PopupInfo (com.lxj.xpopup.core): the settings the builder gives a popup.
package com.lxj.xpopup.core;

import android.view.View;

public class PopupInfo {
    public Boolean hasShadowBg = true;
    public Boolean isDismissOnBackPressed = true;
    public Boolean isDismissOnTouchOutside = true;
    public boolean isDestroyOnDismiss = false;
    public View atView;
}
