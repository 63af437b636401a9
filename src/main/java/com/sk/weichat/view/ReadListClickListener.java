/*
 * Opens RoomReadListActivity for one message, passing its packet id and the chat view's chatId as
 * roomId. It does this only when the chat view is a group chat; clicks in other chats do nothing.
 * onClick creates a join point and hands a closure over this listener, the view and the join point
 * to ClickFilterAspect.aroundClick. handleOpenReadList holds the logic.
 */
package com.sk.weichat.view;

import android.content.Intent;
import android.view.View;

import com.sk.weichat.bean.message.ChatMessage;
import com.sk.weichat.ui.message.multi.RoomReadListActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.util.ClickFilterAspect;

class ReadListClickListener implements View.OnClickListener {
    final ChatContentView chatContentView;
    final ChatMessage message;

    ReadListClickListener(ChatContentView chatContentView, ChatMessage message) {
        this.chatContentView = chatContentView;
        this.message = message;
    }

    static final void handleOpenReadList(ReadListClickListener self, View v, JoinPoint jp) {
        // isGroupChat is checked on every click rather than when the listener is built, so the
        // outcome follows the chat view's current flag.
        if (self.chatContentView.isGroupChat) {
            Intent intent = new Intent(self.chatContentView.context, RoomReadListActivity.class);
            intent.putExtra("packetId", self.message.getPacketId());
            // In this group branch, the chat view's chatId is the value sent as roomId.
            intent.putExtra("roomId", self.chatContentView.chatId);
            self.chatContentView.context.startActivity(intent);
        }
    }

    private static JoinPoint.StaticPart joinPoint = null;
    static { initJoinPoints(); }
    private static void initJoinPoints() {
        Factory factory = new Factory("ChatContentView.java", ReadListClickListener.class);
        joinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.sk.weichat.view.ChatContentView$4", "android.view.View", "v", "", "void"), 570);
    }

    @Override
    public void onClick(View view) {
        // The click is passed through the click filter aspect, which runs handleOpenReadList
        JoinPoint jp = Factory.makeJP(joinPoint, this, this, view);
        ClickFilterAspect aspect = ClickFilterAspect.aspectOf();
        aspect.aroundClick(new ReadListClickClosure(new Object[]{this, view, jp}).linkClosureAndJoinPoint(69648));
    }
}
