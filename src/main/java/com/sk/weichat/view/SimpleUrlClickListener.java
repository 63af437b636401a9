/*
 * Opens WebViewActivity with a single url extra when the view is clicked. Unlike the chat web-view
 * listeners, it sends no message id, chat id or isChat flag. onClick builds an AspectJ join point
 * and passes this listener, the view and the join point to ClickFilterAspect.aroundClick. The
 * static handleOpenUrl creates and starts the intent.
 */
package com.sk.weichat.view;

import android.content.Intent;
import android.view.View;

import com.sk.weichat.ui.tool.WebViewActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.util.ClickFilterAspect;

class SimpleUrlClickListener implements View.OnClickListener {
    final ChatContentView chatContentView;
    final String url;

    SimpleUrlClickListener(ChatContentView chatContentView, String url) {
        this.chatContentView = chatContentView;
        this.url = url;
    }

    /**
     * The intent is built and started through getContext(), so it depends only on the View's own
     * context.
     */
    static final void handleOpenUrl(SimpleUrlClickListener self, View v, JoinPoint jp) {
        Intent intent = new Intent(self.chatContentView.getContext(), WebViewActivity.class);
        intent.putExtra("url", self.url);
        self.chatContentView.getContext().startActivity(intent);
    }

    private static JoinPoint.StaticPart joinPoint = null;
    static { initJoinPoints(); }
    /**
     * This is called once from the static initializer; every click on any instance reuses the
     * static part it creates.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("ChatContentView.java", SimpleUrlClickListener.class);
        joinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.sk.weichat.view.ChatContentView$8", "android.view.View", "v", "", "void"), 730);
    }

    @Override
    public void onClick(View view) {
        // The click is passed through the click filter aspect, which runs handleOpenUrl
        JoinPoint jp = Factory.makeJP(joinPoint, this, this, view);
        ClickFilterAspect aspect = ClickFilterAspect.aspectOf();
        aspect.aroundClick(new ChatContentViewUClickTask(new Object[]{this, view, jp}).linkClosureAndJoinPoint(69648));
    }
}
