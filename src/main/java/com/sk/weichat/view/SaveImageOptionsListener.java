/*
 * Starts a two-step save. The click closes the current dialog and shows a ConfirmDialog with the
 * save_only_image, cancel and save strings and a SaveImageCallback built around this listener.
 * Images are saved and the event is posted only when that callback gets the positive answer. As in
 * the other listeners, onClick routes through ClickFilterAspect.aroundClick.
 */
package com.sk.weichat.view;

import android.app.Dialog;
import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.util.ClickFilterAspect;

class SaveImageOptionsListener implements View.OnClickListener {
    final ChatContentView chatContentView;
    final Dialog dialog;

    SaveImageOptionsListener(ChatContentView chatContentView, Dialog dialog) {
        this.chatContentView = chatContentView;
        this.dialog = dialog;
    }

    static final void handleSaveOptions(SaveImageOptionsListener self, View v, JoinPoint jp) {
        // The first dialog is dismissed before the confirmation is built, so the confirm dialog
        // replaces it rather than stacking on top.
        self.dialog.dismiss();

        ConfirmDialog confirmDialog = new ConfirmDialog(self.chatContentView.context);
        // The SaveImageCallback receives self, which is how it later reaches chatContentView's
        // messages, context and group flag.
        confirmDialog.setData(null, self.chatContentView.getContext().getString(R.string.save_only_image),
                self.chatContentView.getContext().getString(R.string.cancel),
                self.chatContentView.getContext().getString(R.string.save),
                new SaveImageCallback(self));
        confirmDialog.show();
    }

    private static JoinPoint.StaticPart joinPoint = null;
    static { initJoinPoints(); }
    private static void initJoinPoints() {
        Factory factory = new Factory("ChatContentView.java", SaveImageOptionsListener.class);
        joinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.sk.weichat.view.ChatContentView$15", "android.view.View", "view", "", "void"), 912);
    }

    @Override
    public void onClick(View view) {
        // The click is passed through the click filter aspect, which runs handleSaveOptions
        JoinPoint jp = Factory.makeJP(joinPoint, this, this, view);
        ClickFilterAspect aspect = ClickFilterAspect.aspectOf();
        aspect.aroundClick(new SaveImageOptionsClosure(new Object[]{this, view, jp}).linkClosureAndJoinPoint(69648));
    }
}
