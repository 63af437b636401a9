/*
 * Shows a static screen with its action bar hidden and a single close button. A tap on the button
 * is wrapped in a join point and handed to the aspect as a closure, and only when the aspect
 * proceeds does closeActivity run and finish the screen.
 */
package org.lornelia.MIAN.ui;

import android.os.Bundle;
import android.view.View;

import com.sk.weichat.ui.base.BaseActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.util.ClickFilterAspect;

/**
 * What membership gives (the membership center's "know about" link opens it); the close button goes
 * through ClickFilterAspect.
 */
public class KnowAboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_know_about);
        // The layout draws its own close button, so the screen shows without the support action
        // bar.
        getSupportActionBar().hide();
        findViewById(R.id.iv_close).setOnClickListener(new CloseClickListener(this));
    }

    /** The close button. */
    static class CloseClickListener implements View.OnClickListener {
        /**
         * Built once when the class loads and shared by every click, so each tap only creates the
         * per-call join point.
         */
        private static JoinPoint.StaticPart clickStaticPart = null;
        final KnowAboutActivity activity;

        static {
            Factory factory = new Factory("KnowAboutActivity.java", CloseClickListener.class);
            clickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
                    "org.lornelia.MIAN.ui.KnowAboutActivity$1", "android.view.View", "v", "", "void"), 30);
        }

        CloseClickListener(KnowAboutActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // The join point names the listener as both this and target and carries the tapped
            // view as its one argument.
            JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this, v);
            ClickFilterAspect.aspectOf().aroundClick(
                    new KnowAboutClickClosure(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
        }

        /**
         * Reached only through the closure after the aspect lets the click through, and finishes
         * the activity captured at construction.
         */
        static final void closeActivity(CloseClickListener listener, View view, JoinPoint joinPoint) {
            listener.activity.finish();
        }
    }
}
