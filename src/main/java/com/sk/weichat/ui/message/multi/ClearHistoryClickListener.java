/*
 * Asks the user to confirm clearing the group's chat history, after the click passes through
 * ClickFilterAspect's around advice. The static join-point part is made once at class load and
 * reused for every click. handleClick builds a ConfirmDialog whose callback keeps a reference to
 * this listener, so that on confirmation it can reach the activity's user id and room JID.
 */
package com.sk.weichat.ui.message.multi;

import android.view.View;

import com.sk.weichat.view.ConfirmDialog;

import org.aspectj.lang.JoinPoint;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.util.ClickFilterAspect;
import org.aspectj.runtime.reflect.Factory;

class ClearHistoryClickListener implements View.OnClickListener {
    /**
     * Shared by all instances and filled by the static block before the first click.
     */
    private static JoinPoint.StaticPart joinPoint = null;

    static {
        initJoinPoints();
    }

    final RoomInfoActivity activity;

    ClearHistoryClickListener(RoomInfoActivity activity) {
        this.activity = activity;
    }

    private static void initJoinPoints() {
        Factory aspectFactory = new Factory("RoomInfoActivity.java", ClearHistoryClickListener.class);
        joinPoint = aspectFactory.makeSJP("method-execution", aspectFactory.makeMethodSig("1", "onClick", "com.sk.weichat.ui.message.multi.RoomInfoActivity$11", "android.view.View", "v", "", "void"), 456);
    }

    @Override
    public void onClick(View view) {
        // Hands the click to the aspect's around advice, which may run handleClick
        JoinPoint clickJoinPoint = Factory.makeJP(joinPoint, this, this, view);
        ClickFilterAspect aspect = ClickFilterAspect.aspectOf();
        // The array order matches handleClick's parameters: listener, view, join point.
        Object[] args = {this, view, clickJoinPoint};
        aspect.aroundClick(new ClearHistoryClickClosure(args).linkClosureAndJoinPoint(69648));
    }
    final static void handleClick(ClearHistoryClickListener listener, View v, JoinPoint joinPoint) {
        {


            ConfirmDialog clearConfirmDialog = new ConfirmDialog(listener.activity.context);
            // The title is null and only the tip_confirm_clean_history message is shown. Nothing
            // is deleted here; deletion happens only in the callback's onPositive.
            clearConfirmDialog.setData(null, listener.activity.getString(R.string.tip_confirm_clean_history), new ClearHistoryDialogCallback(listener));
            clearConfirmDialog.show();


        }
    }
}
