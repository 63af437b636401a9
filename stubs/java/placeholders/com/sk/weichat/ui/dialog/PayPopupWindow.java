package com.sk.weichat.ui.dialog;

import android.app.Activity;
import android.os.Handler;

import com.sk.weichat.ui.base.AppContext;

/**
 * PLACEHOLDER of issue 15's PayPopupWindow (the payment sheet), only so that this branch (issue 18) compiles alone; kept outside
 * the package's folder. Drop it at merge for issue 15's.
 */
public class PayPopupWindow {
    public interface OnPayListener {
        void onWalletPay();

        void onMaskPay();
    }

    public PayPopupWindow(Activity activity, int payTypeB, String payType, String amount, AppContext user, Handler messageHandler) {
    }

    public void setOnPayListener(OnPayListener listener) {
    }

    public void show() {
    }
}
