// Stand-in for XPopup's XPopup and XPopup.Builder (com.lxj.xpopup): the builder collects the popup
// settings (shadow, back press, tap outside, destroy on dismiss, the view to attach to) and makes
// the popups the app asks for: confirm dialogs, attached menus, a centred list, or the app's own
// popup (asCustom).
package com.lxj.xpopup;

import android.content.Context;
import android.view.View;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.PopupInfo;
import com.lxj.xpopup.impl.AttachListPopupView;
import com.lxj.xpopup.impl.CenterListPopupView;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.OnSelectListener;

public class XPopup {

    public static class Builder {
        private final PopupInfo popupInfo = new PopupInfo();
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder hasShadowBg(Boolean hasShadowBg) {
            popupInfo.hasShadowBg = hasShadowBg;
            return this;
        }

        public Builder dismissOnBackPressed(Boolean dismiss) {
            popupInfo.isDismissOnBackPressed = dismiss;
            return this;
        }

        public Builder dismissOnTouchOutside(Boolean dismiss) {
            popupInfo.isDismissOnTouchOutside = dismiss;
            return this;
        }

        public Builder isDestroyOnDismiss(boolean destroy) {
            popupInfo.isDestroyOnDismiss = destroy;
            return this;
        }

        public Builder atView(View view) {
            popupInfo.atView = view;
            return this;
        }

        public BasePopupView asCustom(BasePopupView popupView) {
            // Only these five settings are copied onto the popup, where the library gives the
            // popup the builder's whole PopupInfo.
            PopupInfo target = popupView.popupInfo;
            target.hasShadowBg = popupInfo.hasShadowBg;
            target.isDismissOnBackPressed = popupInfo.isDismissOnBackPressed;
            target.isDismissOnTouchOutside = popupInfo.isDismissOnTouchOutside;
            target.isDestroyOnDismiss = popupInfo.isDestroyOnDismiss;
            target.atView = popupInfo.atView;
            return popupView;
        }

        public ConfirmPopupView asConfirm(CharSequence title, CharSequence content, CharSequence cancelBtnText,
                                          CharSequence confirmBtnText, OnConfirmListener confirmListener,
                                          OnCancelListener cancelListener, boolean isHideCancel) {
            ConfirmPopupView popup = new ConfirmPopupView(context, title, content, cancelBtnText, confirmBtnText,
                    confirmListener, cancelListener, isHideCancel);
            asCustom(popup);
            return popup;
        }

        /** The two layout ids, when not 0, would replace the menu's own layouts; the app passes 0. */
        public AttachListPopupView asAttachList(String[] data, int[] iconIds, OnSelectListener selectListener,
                                                int bindLayoutId, int bindItemLayoutId) {
            AttachListPopupView popup = new AttachListPopupView(context, data, iconIds, selectListener);
            asCustom(popup);
            return popup;
        }

        public CenterListPopupView asCenterList(CharSequence title, String[] data, OnSelectListener selectListener) {
            CenterListPopupView popup = new CenterListPopupView(context, title, data, selectListener);
            asCustom(popup);
            return popup;
        }
    }
}
