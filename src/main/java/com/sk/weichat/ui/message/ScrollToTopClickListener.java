/*
 * Scrolls the chat list back to its first item when clicked. onClick passes a ScrollToTopClosure
 * to ClickFilterAspect.aroundClick. The closure holds the listener, the view and a join point made
 * for this click. handleClick hides the top hint and then starts a smooth scroll on
 * chatContentView.
 */
package com.sk.weichat.ui.message;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.util.ClickFilterAspect;

 class ScrollToTopClickListener implements View.OnClickListener {
        /**
         * Shared static part, set by preClinit when the class is initialized.
         */
        private static JoinPoint.StaticPart joinPoint = null;
        final MucChatActivity activity;

        static {
            preClinit();
        }

        ScrollToTopClickListener(MucChatActivity activity) {
            this.activity = activity;
        }

        // AspectJ-woven join point for onClick, advised by ClickFilterAspect
        private static void preClinit() {
            Factory factory = new Factory("MucChatActivity.java", ScrollToTopClickListener.class);
            joinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.sk.weichat.ui.message.MucChatActivity$5", "android.view.View", "v", "", "void"), 443);
        }

        @Override
        public void onClick(View v) {
            ClickFilterAspect.aspectOf().aroundClick(new ScrollToTopClosure(new Object[]{this, v, Factory.makeJP(joinPoint, this, this, v)}).linkClosureAndJoinPoint(69648));
        }

        static final void handleClick(ScrollToTopClickListener selfWrapper, View v, JoinPoint thisJoinPoint) {
            selfWrapper.activity.topHintView.setVisibility(View.GONE);
            // Position 0 is the first item; the scroll is animated, so the list may still be
            // moving after this method returns.
            selfWrapper.activity.chatContentView.smoothScrollToPosition(0);
        }
    }
