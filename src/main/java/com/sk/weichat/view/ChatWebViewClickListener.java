/*
 * Launches WebViewActivity for a chat link with the url, isChat set to true, the chat id as
 * fromUserId, and the message id. onClick only creates the join point and calls
 * ClickFilterAspect.aroundClick with a closure over this listener, the view and the join point.
 * The static handleOpenWebView reads the captured fields and starts the activity.
 */
package com.sk.weichat.view;

import android.content.Intent;
import android.view.View;

import com.sk.weichat.ui.tool.WebViewActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.util.ClickFilterAspect;

class ChatWebViewClickListener implements View.OnClickListener {
    final ChatContentView chatContentView;
    final String url;
    final String messageId;

    ChatWebViewClickListener(ChatContentView chatContentView, String url, String messageId) {
        this.chatContentView = chatContentView;
        this.url = url;
        this.messageId = messageId;
    }

    /**
     * Building and starting the intent both go through getContext(), so this path depends only on
     * the View's own context.
     */
    static final void handleOpenWebView(ChatWebViewClickListener self, View v, JoinPoint jp) {
        Intent intent = new Intent(self.chatContentView.getContext(), WebViewActivity.class);
        intent.putExtra("url", self.url);
        // isChat is always true from this listener; only url and messageId vary from one instance
        // to another.
        intent.putExtra("isChat", true);
        intent.putExtra("fromUserId", self.chatContentView.chatId);
        intent.putExtra("messageId", self.messageId);
        self.chatContentView.getContext().startActivity(intent);
    }

    private static JoinPoint.StaticPart joinPoint = null;
    static { initJoinPoints(); }
    /**
     * The static part is built once per class and reused by the join point of every later click on
     * any instance.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("ChatContentView.java", ChatWebViewClickListener.class);
        joinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.sk.weichat.view.ChatContentView$5", "android.view.View", "v", "", "void"), 627);
    }

    @Override
    public void onClick(View view) {
        // The click is passed through the click filter aspect, which runs handleOpenWebView
        JoinPoint jp = Factory.makeJP(joinPoint, this, this, view);
        ClickFilterAspect aspect = ClickFilterAspect.aspectOf();
        aspect.aroundClick(new ChatContentViewRClickTask(new Object[]{this, view, jp}).linkClosureAndJoinPoint(69648));
    }
}
