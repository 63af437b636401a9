/*
 * Sends a saved screenshot as a chat image when clicked. onClick puts the listener, the view and a
 * per-click join point into a ScreenShotClosure and passes it to ClickFilterAspect.aroundClick.
 * handleClick hides the screenshot bar, reads the stored path from preferences and passes it to
 * sendImage as a File.
 */
package com.sk.weichat.ui.message;

import android.view.View;

import com.sk.weichat.util.PreferenceUtil;

import java.io.File;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.util.ClickFilterAspect;

 class ScreenShotClickListener implements View.OnClickListener {
        private static JoinPoint.StaticPart joinPoint = null;
        final MucChatActivity activity;

        static {
            preClinit();
        }

        ScreenShotClickListener(MucChatActivity activity) {
            this.activity = activity;
        }

        // AspectJ-woven join point for onClick, advised by ClickFilterAspect
        private static void preClinit() {
            Factory factory = new Factory("MucChatActivity.java", ScreenShotClickListener.class);
            joinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.sk.weichat.ui.message.MucChatActivity$3", "android.view.View", "v", "", "void"), 401);
        }

        @Override
        public void onClick(View v) {
            ClickFilterAspect.aspectOf().aroundClick(new ScreenShotClosure(new Object[]{this, v, Factory.makeJP(joinPoint, this, this, v)}).linkClosureAndJoinPoint(69648));
        }

        static final void handleClick(ScreenShotClickListener selfWrapper, View v, JoinPoint thisJoinPoint) {
            // The bar is hidden before the send call, so it stays hidden even if sendImage throws.
            selfWrapper.activity.chatBottomView.getmShotsLl().setVisibility(View.GONE);
            // If nothing is stored under "screen_shots", the fallback "No_Shots" is wrapped in a
            // File and passed on unchanged.
            String shots_path = PreferenceUtil.getString(selfWrapper.activity, "screen_shots", "No_Shots");
            selfWrapper.activity.sendImage(new File(shots_path));
        }
    }
