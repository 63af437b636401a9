/*
 * On click, calls MucChatActivity.toggle(false, 0), routed through ClickFilterAspect.aroundClick
 * with a ToggleClickClosure built from the listener, the view and a per-click join point.
 */
package com.sk.weichat.ui.message;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.util.ClickFilterAspect;

 class ToggleClickListener implements View.OnClickListener {
        private static JoinPoint.StaticPart joinPoint = null;
        final MucChatActivity activity;

        static {
            preClinit();
        }

        ToggleClickListener(MucChatActivity activity) {
            this.activity = activity;
        }

        // AspectJ-woven join point for onClick, advised by ClickFilterAspect
        private static void preClinit() {
            Factory factory = new Factory("MucChatActivity.java", ToggleClickListener.class);
            joinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.sk.weichat.ui.message.MucChatActivity$18", "android.view.View", "v", "", "void"), 2073);
        }

        @Override
        public void onClick(View v) {
            // A new join point and closure are created on every click; only the static part is
            // shared between clicks.
            ClickFilterAspect.aspectOf().aroundClick(new ToggleClickClosure(new Object[]{this, v, Factory.makeJP(joinPoint, this, this, v)}).linkClosureAndJoinPoint(69648));
        }

        static final void handleClick(ToggleClickListener selfWrapper, View v, JoinPoint thisJoinPoint) {
            // The arguments are fixed, so neither the clicked view nor the join point changes
            // which toggle call is made.
            selfWrapper.activity.toggle(false, 0);
        }
    }
