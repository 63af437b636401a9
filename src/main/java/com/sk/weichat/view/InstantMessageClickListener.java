/*
 * Handles a dialog option: it closes the dialog, checks the chat view's selection, and opens
 * InstantMessageActivity. If isSelectionInvalid reports true, it shows a toast and stops.
 * Otherwise it starts the activity with IS_MORE_SELECTED_INSTANT and IS_SINGLE_OR_MERGE both set
 * to true. As in the sibling listeners, onClick only builds the AspectJ join point and passes it
 * to ClickFilterAspect.aroundClick.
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

class InstantMessageClickListener implements View.OnClickListener {
    final ChatContentView chatContentView;
    final Dialog dialog;

    InstantMessageClickListener(ChatContentView chatContentView, Dialog dialog) {
        this.chatContentView = chatContentView;
        this.dialog = dialog;
    }

    static final void handleClick(InstantMessageClickListener self, View v, JoinPoint jp) {
        // The dialog is dismissed first, so it closes even when the selection check fails and the
        // method returns early.
        self.dialog.dismiss();

        // When isSelectionInvalid returns true, the user sees only the name_connot_null toast and
        // no activity is started.
        if (self.chatContentView.isSelectionInvalid()) {
            Toast.makeText(self.chatContentView.context, self.chatContentView.context.getString(R.string.name_connot_null), Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent(self.chatContentView.context, InstantMessageActivity.class);
        // This listener sends both extras, while InstantMessageDialogListener sends only
        // IS_MORE_SELECTED_INSTANT. The presence of IS_SINGLE_OR_MERGE is the only difference
        // between the intents the two listeners send.
        intent.putExtra("IS_MORE_SELECTED_INSTANT", true);
        intent.putExtra("IS_SINGLE_OR_MERGE", true);
        self.chatContentView.context.startActivity(intent);
    }

    private static JoinPoint.StaticPart joinPoint = null;
    static { initJoinPoints(); }
    private static void initJoinPoints() {
        Factory factory = new Factory("ChatContentView.java", InstantMessageClickListener.class);
        joinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.sk.weichat.view.ChatContentView$10", "android.view.View", "view", "", "void"), 805);
    }

    @Override
    public void onClick(View view) {
        // The click is passed through the click filter aspect, which runs handleClick
        JoinPoint jp = Factory.makeJP(joinPoint, this, this, view);
        ClickFilterAspect aspect = ClickFilterAspect.aspectOf();
        aspect.aroundClick(new InstantMessageClickClosure(new Object[]{this, view, jp}).linkClosureAndJoinPoint(69648));
    }
}
