/*
 * Reports a chat item's message type to the chat view's message listener when the item is clicked.
 * Each listener is bound to one adapter and one message when it is created. onClick wraps the
 * click in an AspectJ join point and passes a closure over this listener, the view and that join
 * point to ClickFilterAspect.aroundClick. The work itself is in the static handleTypeClick.
 */
package com.sk.weichat.view;

import android.view.View;

import com.sk.weichat.bean.message.ChatMessage;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.util.ClickFilterAspect;

class AdapterTypeClickListener implements View.OnClickListener {
    final ChatContentView.ChatContentAdapter messageAdapter;
    final ChatMessage message;

    AdapterTypeClickListener(ChatContentView.ChatContentAdapter messageAdapter, ChatMessage message) {
        this.messageAdapter = messageAdapter;
        this.message = message;
    }

    /**
     * This method is static, so the listener comes in as self; v and jp are not read. If the chat
     * view has no messageListener at click time, the click does nothing.
     */
    static final void handleTypeClick(AdapterTypeClickListener self, View v, JoinPoint jp) {
        if (self.messageAdapter.chatContentView.messageListener != null) {
            self.messageAdapter.chatContentView.messageListener.onMessageTypeClick(self.message.getType());
        }
    }

    private static JoinPoint.StaticPart joinPoint = null;
    static { initJoinPoints(); }
    /**
     * This runs once from the static block above, so joinPoint is set before any instance exists
     * and before onClick passes it to makeJP.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("ChatContentView.java", AdapterTypeClickListener.class);
        joinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.sk.weichat.view.ChatContentView$ChatContentAdapter$10", "android.view.View", "v", "", "void"), 2863);
    }

    @Override
    public void onClick(View view) {
        // The click is passed through the click filter aspect, which runs handleTypeClick
        JoinPoint jp = Factory.makeJP(joinPoint, this, this, view);
        ClickFilterAspect aspect = ClickFilterAspect.aspectOf();
        aspect.aroundClick(new AdapterTypeClickAdvice(new Object[]{this, view, jp}).linkClosureAndJoinPoint(69648));
    }
}
