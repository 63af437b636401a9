/*
 * Shows a centered popup whose body text is a fixed notice followed by a contact address drawn in
 * a highlight color, with a button and a close area that each dismiss it. Each control has its own
 * listener class. The listener forwards the click to ClickFilterAspect as a closure carrying the
 * listener, the view and a join point built from a static description. The aspect's around advice
 * then decides whether the dismiss runs.
 */
package org.lornelia.MIAN.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.SpanUtils;
import com.lxj.xpopup.core.CenterPopupView;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.util.ClickFilterAspect;

/**
 * 被封禁的弹窗
 */
public class AccountFreezePop extends CenterPopupView {


    public AccountFreezePop(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Each listener keeps a reference to this popup, because its static handler has no other
        // way to reach the instance it must dismiss.
        findViewById(R.id.tv_know).setOnClickListener(new KnowClickListener(this));
        findViewById(R.id.ll_close).setOnClickListener(new CloseClickListener(this));
        TextView tvContent = findViewById(R.id.tv_content);
        // SpanUtils builds the text from two runs: a fixed lead-in string in the view's default
        // color, then the address colored with R.color.gay_purple; create() applies the combined
        // span to tvContent.
        SpanUtils.with(tvContent)
                .append((CharSequence) "\u5982\u9700\u7533\u8bc9\uff0c\u53ef\u4ee5\u53d1\u9001\u4f60\u7684\u624b\u673a\u53f7\u548c\u7533\u8bc9\u7406\u7531 \u5230\u5ba2\u670d\u90ae\u7bb1: ")
                .append((CharSequence) "kefu@support.example").setForegroundColor(getContext().getResources().getColor(R.color.gay_purple))
                .create();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_account_freeze;
    }

    @Override
    protected int getMaxWidth() {
        // Returns a negative value rather than a pixel width; how that value limits the width is
        // decided by the CenterPopupView base.
        return -1;
    }

    /**
     * Handles the "know" button by passing its click through the click filter aspect before
     * dismissing.
     */
    static class KnowClickListener implements OnClickListener {

        final AccountFreezePop popup;

        KnowClickListener(AccountFreezePop popup) {
            this.popup = popup;
        }

        @Override
        public void onClick(View v) {
            handleClick(this, v);
        }

        /**
         * Static description of the onClick execution, shared by every instance; it stays null
         * until the static initializer below has run.
         */
        private static JoinPoint.StaticPart clickJoinPoint = null;

        static {
            // Runs once when the class loads, so clickJoinPoint is already set before any
            // handleClick call passes it to Factory.makeJP.
            initJoinPoint();
        }

        private static void initJoinPoint() {
            Factory e = new Factory("AccountFreezePop.java", KnowClickListener.class);
            clickJoinPoint = e.makeSJP("method-execution", e.makeMethodSig("1", "onClick", "org.lornelia.MIAN.view.AccountFreezePop$1", "android.view.View", "v", "", "void"), 37);
        }

        /**
         * Wraps the listener, view and join point in a closure and hands it to the click filter
         * aspect, so filtered clicks never reach handleClick.
         */
        static void handleClick(KnowClickListener _this, View v) {
            // The join point names this listener as both the executing object and the target, with
            // v as its only argument.
            final JoinPoint e = Factory.makeJP(clickJoinPoint, _this, _this, v);
            ClickFilterAspect.aspectOf().aroundClick(new AccountFreezePopAClickClosure(new Object[]{_this, v, e}).linkClosureAndJoinPoint(69648));
        }

        /**
         * Performs the click action itself, dismissing the owning popup; the joinPoint argument is
         * not read.
         */
        static final void handleClick(KnowClickListener _this, View v, JoinPoint joinPoint) {
            _this.popup.dismiss();
        }

    }

    /**
     * Uses the same routing as KnowClickListener but with its own join point and closure type; its
     * action is also a plain dismiss.
     */
    static class CloseClickListener implements OnClickListener {

        final AccountFreezePop popup;

        CloseClickListener(AccountFreezePop popup) {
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
            Factory e = new Factory("AccountFreezePop.java", CloseClickListener.class);
            clickJoinPoint = e.makeSJP("method-execution", e.makeMethodSig("1", "onClick", "org.lornelia.MIAN.view.AccountFreezePop$2", "android.view.View", "v", "", "void"), 43);
        }

        static void handleClick(CloseClickListener _this, View v) {
            final JoinPoint e = Factory.makeJP(clickJoinPoint, _this, _this, v);
            // Packs listener, view and join point in that order into the closure's array, the same
            // layout the other listener uses.
            ClickFilterAspect.aspectOf().aroundClick(new AccountFreezePopBClickClosure(new Object[]{_this, v, e}).linkClosureAndJoinPoint(69648));
        }

        static final void handleClick(CloseClickListener _this, View v, JoinPoint joinPoint) {
            _this.popup.dismiss();
        }

    }

}
