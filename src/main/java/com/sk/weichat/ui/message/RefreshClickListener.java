/*
 * Calls refresh on the held MucChatActivity when clicked. onClick does not call handleClick
 * directly: it puts the listener, the clicked view and a join point made for this click into a
 * MucChatActivityHInvoker and hands that to ClickFilterAspect's aroundClick. The static join point
 * is built once in the class initializer, before any click can arrive.
 */
package com.sk.weichat.ui.message;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.util.ClickFilterAspect;

 class RefreshClickListener implements View.OnClickListener {
        /**
         * Set once by preClinit from the static initializer; every onClick reads it to build its
         * per-click join point.
         */
        private static JoinPoint.StaticPart joinPoint = null;
        final MucChatActivity activity;

        static {
            preClinit();
        }

        RefreshClickListener(MucChatActivity activity) {
            this.activity = activity;
        }

        // AspectJ-woven join point for onClick, advised by ClickFilterAspect
        private static void preClinit() {
            Factory factory = new Factory("MucChatActivity.java", RefreshClickListener.class);
            joinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.sk.weichat.ui.message.MucChatActivity$17", "android.view.View", "v", "", "void"), 2063);
        }

        @Override
        public void onClick(View v) {
            ClickFilterAspect.aspectOf().aroundClick(new MucChatActivityHInvoker(new Object[]{this, v, Factory.makeJP(joinPoint, this, this, v)}).linkClosureAndJoinPoint(69648));
        }

        /**
         * Static, so the listener comes in as selfWrapper; the view and join point are not used
         * here.
         */
        static final void handleClick(RefreshClickListener selfWrapper, View v, JoinPoint thisJoinPoint) {
            selfWrapper.activity.refresh();
        }
    }
