/*
 * Opens WebViewActivity for a link in a chat message. It passes the url, an isChat flag, the chat
 * view's chatId as fromUserId, and the message id as extras. onClick builds an AspectJ join point
 * and hands this listener, the view and the join point to ClickFilterAspect.aroundClick. The
 * static handleOpenWebView builds and starts the intent.
 */
package com.sk.weichat.view;

import android.content.Intent;
import android.view.View;

import com.sk.weichat.ui.tool.WebViewActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.util.ClickFilterAspect;

class ChatMessageWebViewListener implements View.OnClickListener {
    final ChatContentView chatContentView;
    /**
     * url and messageId are fixed in the constructor, so each instance is tied to one message
     * link.
     */
    final String url;
    final String messageId;

    ChatMessageWebViewListener(ChatContentView chatContentView, String url, String messageId) {
        this.chatContentView = chatContentView;
        this.url = url;
        this.messageId = messageId;
    }

    static final void handleOpenWebView(ChatMessageWebViewListener self, View v, JoinPoint jp) {
        Intent intent = new Intent(self.chatContentView.getContext(), WebViewActivity.class);
        // The extra keys are plain strings, so renaming one here breaks whatever reads it unless
        // both sides change together.
        intent.putExtra("url", self.url);
        intent.putExtra("isChat", true);
        intent.putExtra("fromUserId", self.chatContentView.chatId);
        intent.putExtra("messageId", self.messageId);
        // startActivity is called on the chat view's context field, which must be non-null when
        // the click arrives.
        self.chatContentView.context.startActivity(intent);
    }

    private static JoinPoint.StaticPart joinPoint = null;
    static { initJoinPoints(); }
    private static void initJoinPoints() {
        Factory factory = new Factory("ChatContentView.java", ChatMessageWebViewListener.class);
        joinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.sk.weichat.view.ChatContentView$6", "android.view.View", "v", "", "void"), 665);
    }

    @Override
    public void onClick(View view) {
        // The click is passed through the click filter aspect, which runs handleOpenWebView
        JoinPoint jp = Factory.makeJP(joinPoint, this, this, view);
        ClickFilterAspect aspect = ClickFilterAspect.aspectOf();
        aspect.aroundClick(new ChatContentViewSClickTask(new Object[]{this, view, jp}).linkClosureAndJoinPoint(69648));
    }
}
