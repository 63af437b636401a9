// Stand-in for XPopup's XPopup and XPopup.Builder (com.lxj.xpopup): the builder collects the popup
// settings (shadow, back press, tap outside, destroy on dismiss, the view to attach to) and makes
// the popups the app asks for: confirm dialogs, attached menus, a centred list, or the app's own
// popup (asCustom). The obfuscated names the app calls are kept beside the real ones:
// a(...) = asConfirm/asCustom/atView/asAttachList/list, c = dismissOnBackPressed,
// d = dismissOnTouchOutside, e = hasShadowBg, k = isDestroyOnDismiss.
package com.lxj.xpopup;

import android.content.Context;
import android.view.View;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.PopupInfo;
import com.lxj.xpopup.d.a_2;
import com.lxj.xpopup.d.c_2;
import com.lxj.xpopup.d.f;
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

        public Builder e(Boolean hasShadowBg) {
            return hasShadowBg(hasShadowBg);
        }

        public Builder dismissOnBackPressed(Boolean dismiss) {
            popupInfo.isDismissOnBackPressed = dismiss;
            return this;
        }

        public Builder c(Boolean dismiss) {
            return dismissOnBackPressed(dismiss);
        }

        public Builder dismissOnTouchOutside(Boolean dismiss) {
            popupInfo.isDismissOnTouchOutside = dismiss;
            return this;
        }

        public Builder d(Boolean dismiss) {
            return dismissOnTouchOutside(dismiss);
        }

        public Builder isDestroyOnDismiss(boolean destroy) {
            popupInfo.isDestroyOnDismiss = destroy;
            return this;
        }

        public Builder k(boolean destroy) {
            return isDestroyOnDismiss(destroy);
        }

        public Builder atView(View view) {
            popupInfo.atView = view;
            return this;
        }

        public Builder a(View view) {
            return atView(view);
        }

        public BasePopupView asCustom(BasePopupView popupView) {
            PopupInfo target = popupView.popupInfo;
            target.hasShadowBg = popupInfo.hasShadowBg;
            target.isDismissOnBackPressed = popupInfo.isDismissOnBackPressed;
            target.isDismissOnTouchOutside = popupInfo.isDismissOnTouchOutside;
            target.isDestroyOnDismiss = popupInfo.isDestroyOnDismiss;
            target.atView = popupInfo.atView;
            return popupView;
        }

        public BasePopupView a(BasePopupView popupView) {
            return asCustom(popupView);
        }

        public ConfirmPopupView asConfirm(CharSequence title, CharSequence content, CharSequence cancelBtnText,
                                          CharSequence confirmBtnText, OnConfirmListener confirmListener,
                                          OnCancelListener cancelListener, boolean isHideCancel) {
            ConfirmPopupView popup = new ConfirmPopupView(context, title, content, cancelBtnText, confirmBtnText,
                    confirmListener, cancelListener, isHideCancel);
            asCustom(popup);
            return popup;
        }

        public ConfirmPopupView a(CharSequence title, CharSequence content, CharSequence cancelBtnText,
                                  CharSequence confirmBtnText, c_2 confirmListener, a_2 cancelListener,
                                  boolean isHideCancel) {
            return asConfirm(title, content, cancelBtnText, confirmBtnText,
                    confirmListener == null ? null : confirmListener::a,
                    cancelListener == null ? null : cancelListener::onCancel, isHideCancel);
        }

        /** The two layout ids, when not 0, would replace the menu's own layouts; the app passes 0. */
        public AttachListPopupView asAttachList(String[] data, int[] iconIds, OnSelectListener selectListener,
                                                int bindLayoutId, int bindItemLayoutId) {
            AttachListPopupView popup = new AttachListPopupView(context, data, iconIds, selectListener);
            asCustom(popup);
            return popup;
        }

        public AttachListPopupView a(String[] data, int[] iconIds, f selectListener, int bindLayoutId, int bindItemLayoutId) {
            return asAttachList(data, iconIds, selectListener == null ? null : selectListener::a, bindLayoutId, bindItemLayoutId);
        }

        /** Obfuscated name of asCenterList(title, data, listener). */
        public CenterListPopupView a(CharSequence title, String[] data, OnSelectListener selectListener) {
            CenterListPopupView popup = new CenterListPopupView(context, title, data, selectListener);
            asCustom(popup);
            return popup;
        }
    }
}
