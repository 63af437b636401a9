/*
 * Handles the confirm button of TowardsActivityPopup. A click is sent with an AspectJ join point
 * through ClickFilterAspect.aroundClick inside an ItemClickClosure. onConfirmClick reads the
 * popup's package-private adapter and selectListener, joins the selected item names with "/", and
 * either closes the popup and reports the string or shows a toast when nothing is selected.
 */
package org.lornelia.MIAN.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.bean.TowardsActivity;
import org.lornelia.MIAN.util.ClickFilterAspect;
import com.sk.weichat.util.ToastUtil;
import org.aspectj.runtime.reflect.Factory;

class TowardsActivityConfirmListener implements View.OnClickListener {
    final TowardsActivityPopup popup;
    final Context context;

    TowardsActivityConfirmListener(TowardsActivityPopup popup, Context context) {
        this.popup = popup;
        this.context = context;
    }

    private static JoinPoint.StaticPart joinPoint = null;

    private static void initJoinPoints() {
        Factory aspectFactory = new Factory("TowardsActivityPopupWindow.java", TowardsActivityConfirmListener.class);
        joinPoint = aspectFactory.makeSJP("method-execution", aspectFactory.makeMethodSig("1", "onClick", "org.lornelia.MIAN.view.TowardsActivityPopupWindow$2", "android.view.View", "view", "", "void"), 66);
    }

    static {
        initJoinPoints();
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(TowardsActivityConfirmListener.joinPoint, this, this, v);
        ClickFilterAspect aspectOf = ClickFilterAspect.aspectOf();
        aspectOf.aroundClick(new ItemClickClosure(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Names follow adapter order, each prefixed with "/"; for example, selected A and C give
     * "/A/C", and dropping the first slash gives "A/C".
     */
    static final void onConfirmClick(TowardsActivityConfirmListener towardsActivityConfirmListener, View view, JoinPoint joinPoint) {
        StringBuffer buffer = new StringBuffer();
        for (TowardsActivity item : towardsActivityConfirmListener.popup.adapter.getData()) {
            if (item.isSelected()) {
                buffer.append("/");
                buffer.append(item.getName());
            }
        }
        // The pattern "/" has no special regex meaning, so only the leading separator is removed;
        // no selection leaves an empty string.
        String temp = buffer.toString().replaceFirst("/", "");

        if (!TextUtils.isEmpty(temp)) {
            // Dismisses before calling the listener, so the Activity alpha is already reset when
            // the listener runs.
            towardsActivityConfirmListener.popup.dismiss();
            if (towardsActivityConfirmListener.popup.selectListener != null) {
                towardsActivityConfirmListener.popup.selectListener.onSelected(temp);
            }
        } else {
            // With nothing selected the popup stays open.
            ToastUtil.showToast(towardsActivityConfirmListener.context, R.string.please_choose_a_dating_program);
        }
    }
}
