/*
 * Shows a centered popup with a confirm button and a close area, where each control only dismisses
 * the popup. Each control has its own listener class. On a click, the listener builds a join point
 * from a description prepared when its class loads. It then hands a closure of listener, view and
 * join point to ClickFilterAspect's around advice instead of acting directly.
 */
package org.lornelia.MIAN.view;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.util.ClickFilterAspect;

/**
 * Carries no state of its own; the layout supplies the message and the two controls wired up in
 * onCreate.
 */
public class CannotChangeSixPop extends CenterPopupView {

    public CannotChangeSixPop(@NonNull Context context) {
        super(context);
    }


    @Override
    protected void onCreate() {
        super.onCreate();
        // A new listener instance is made for each control, each holding this popup so its static
        // handler can dismiss it.
        findViewById(R.id.tv_confirm).setOnClickListener(new ConfirmClickListener(this));
        findViewById(R.id.ll_close).setOnClickListener(new CloseClickListener(this));
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_cannot_change_six;
    }

    @Override
    protected int getMaxWidth() {
        // Returns a negative value rather than a pixel width, leaving its meaning to the
        // CenterPopupView base.
        return -1;
    }

    /**
     * Handles the confirm control; despite the name it takes no further action than closing the
     * popup.
     */
    static class ConfirmClickListener implements OnClickListener {

        final CannotChangeSixPop popup;

        ConfirmClickListener(CannotChangeSixPop popup) {
            this.popup = popup;
        }

        @Override
        public void onClick(View v) {
            handleClick(this, v);
        }

        /**
         * Shared across all instances and null until the static initializer below fills it in at
         * class load.
         */
        private static JoinPoint.StaticPart clickJoinPoint = null;

        static {
            initJoinPoint();
        }

        private static void initJoinPoint() {
            Factory e = new Factory("CannotChangeSixPop.java", ConfirmClickListener.class);
            // Describes the onClick execution taking one View parameter named v and returning
            // void; the string arguments must keep this exact form for Factory to parse the
            // signature.
            clickJoinPoint = e.makeSJP("method-execution", e.makeMethodSig("1", "onClick", "org.lornelia.MIAN.view.CannotChangeSixPop$1", "android.view.View", "v", "", "void"), 36);
        }

        static void handleClick(ConfirmClickListener _this, View v) {
            final JoinPoint e = Factory.makeJP(clickJoinPoint, _this, _this, v);
            // The aspect receives the closure rather than the listener, so whether the dismiss
            // happens is left to aroundClick.
            ClickFilterAspect.aspectOf().aroundClick(new CannotChangeSixPopFirstClickClosure(new Object[]{_this, v, e}).linkClosureAndJoinPoint(69648));
        }

        /**
         * Performs the click action: dismisses the popup; the join point is accepted but unused.
         */
        static final void handleClick(ConfirmClickListener _this, View v, JoinPoint joinPoint) {
            _this.popup.dismiss();
        }

    }

    /**
     * Mirrors ConfirmClickListener with its own join point and closure class, and also ends in a
     * dismiss.
     */
    static class CloseClickListener implements OnClickListener {

        final CannotChangeSixPop popup;

        CloseClickListener(CannotChangeSixPop popup) {
            this.popup = popup;
        }

        @Override
        public void onClick(View v) {
            handleClick(this, v);
        }

        private static JoinPoint.StaticPart clickJoinPoint = null;

        static {
            initJoinPoint();
        }

        private static void initJoinPoint() {
            Factory e = new Factory("CannotChangeSixPop.java", CloseClickListener.class);
            clickJoinPoint = e.makeSJP("method-execution", e.makeMethodSig("1", "onClick", "org.lornelia.MIAN.view.CannotChangeSixPop$2", "android.view.View", "v", "", "void"), 42);
        }

        static void handleClick(CloseClickListener _this, View v) {
            final JoinPoint e = Factory.makeJP(clickJoinPoint, _this, _this, v);
            // The closure array holds listener, view and join point in the same order as in
            // ConfirmClickListener.
            ClickFilterAspect.aspectOf().aroundClick(new CannotChangeSixPopSecondClickClosure(new Object[]{_this, v, e}).linkClosureAndJoinPoint(69648));
        }

        static final void handleClick(CloseClickListener _this, View v, JoinPoint joinPoint) {
            _this.popup.dismiss();
        }

    }
}
