/*
 * Closes a dialog and posts a MoreSelectedEvent on the default greenrobot EventBus. The event
 * carries the "MoreSelectedDelete" tag, false, and the chat view's isGroupChat flag. No message is
 * touched here, so the effect depends entirely on whatever subscribes to that event. onClick
 * routes the click through ClickFilterAspect.aroundClick, and handleDelete does the work.
 */
package com.sk.weichat.view;

import android.app.Dialog;
import android.view.View;

import com.sk.weichat.ui.message.MoreSelectedEvent;

import de.greenrobot.event.EventBus;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.util.ClickFilterAspect;

class MoreSelectedDeleteListener implements View.OnClickListener {
    final ChatContentView chatContentView;
    final Dialog dialog;

    MoreSelectedDeleteListener(ChatContentView chatContentView, Dialog dialog) {
        this.chatContentView = chatContentView;
        this.dialog = dialog;
    }

    static final void handleDelete(MoreSelectedDeleteListener self, View v, JoinPoint jp) {
        // The dialog is dismissed before the event is posted.
        self.dialog.dismiss();
        // isGroupChat is read when the click happens, not when the listener was created.
        MoreSelectedEvent event = new MoreSelectedEvent("MoreSelectedDelete", false, self.chatContentView.isGroupChat);
        // The event is posted on the default bus instance, so it has an effect only if a
        // subscriber is registered there when the click happens.
        EventBus.getDefault().post(event);
    }

    private static JoinPoint.StaticPart joinPoint = null;
    static { initJoinPoints(); }
    private static void initJoinPoints() {
        Factory factory = new Factory("ChatContentView.java", MoreSelectedDeleteListener.class);
        joinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.sk.weichat.view.ChatContentView$13", "android.view.View", "view", "", "void"), 880);
    }

    @Override
    public void onClick(View view) {
        // The click is passed through the click filter aspect, which runs handleDelete
        JoinPoint jp = Factory.makeJP(joinPoint, this, this, view);
        ClickFilterAspect aspect = ClickFilterAspect.aspectOf();
        aspect.aroundClick(new MoreSelectedDeleteClosure(new Object[]{this, view, jp}).linkClosureAndJoinPoint(69648));
    }
}
