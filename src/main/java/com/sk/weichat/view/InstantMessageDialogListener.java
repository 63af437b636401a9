/*
 * Closes a dialog, checks the chat view's selection, and opens InstantMessageActivity with
 * IS_MORE_SELECTED_INSTANT set to true. If isSelectionInvalid returns true, it shows the
 * name_connot_null toast and stops instead. onClick sends the click through
 * ClickFilterAspect.aroundClick as a closure over this listener, the view and a join point. The
 * static handleInstantMessage holds the logic.
 */
package com.sk.weichat.view;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.sk.weichat.ui.message.InstantMessageActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.util.ClickFilterAspect;

class InstantMessageDialogListener implements View.OnClickListener {
    final ChatContentView chatContentView;
    final Dialog dialog;

    InstantMessageDialogListener(ChatContentView chatContentView, Dialog dialog) {
        this.chatContentView = chatContentView;
        this.dialog = dialog;
    }

    static final void handleInstantMessage(InstantMessageDialogListener self, View v, JoinPoint jp) {
        // Dismissal comes before the check, so the dialog is gone on both the early-return path
        // and the launch path.
        self.dialog.dismiss();

        // The return after the toast ensures no activity starts for an invalid selection.
        if (self.chatContentView.isSelectionInvalid()) {
            Toast.makeText(self.chatContentView.context, self.chatContentView.context.getString(R.string.name_connot_null), Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent(self.chatContentView.context, InstantMessageActivity.class);
        // Only IS_MORE_SELECTED_INSTANT is set here; the IS_SINGLE_OR_MERGE extra that
        // InstantMessageClickListener adds is not sent.
        intent.putExtra("IS_MORE_SELECTED_INSTANT", true);
        self.chatContentView.context.startActivity(intent);
    }

    private static JoinPoint.StaticPart joinPoint = null;
    static { initJoinPoints(); }
    private static void initJoinPoints() {
        Factory factory = new Factory("ChatContentView.java", InstantMessageDialogListener.class);
        joinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.sk.weichat.view.ChatContentView$9", "android.view.View", "view", "", "void"), 791);
    }

    @Override
    public void onClick(View view) {
        // The click is passed through the click filter aspect, which runs handleInstantMessage
        JoinPoint jp = Factory.makeJP(joinPoint, this, this, view);
        ClickFilterAspect aspect = ClickFilterAspect.aspectOf();
        aspect.aroundClick(new ChatContentViewVClickTask(new Object[]{this, view, jp}).linkClosureAndJoinPoint(69648));
    }
}
