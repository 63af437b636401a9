/*
 * Handles the web page's back-button click. onClick builds a JoinPoint from a static part that is
 * created once when the class loads. It packs the listener, the view and that point into an array
 * and hands it to ClickFilterAspect.aroundClick. goBackOnClick sends the owning WebViewFragment's
 * webView back one page.
 */
package org.lornelia.MIAN.ui.fragment;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.util.ClickFilterAspect;

class GoBackClickListener implements View.OnClickListener{

    final WebViewFragment fragment;
    GoBackClickListener(WebViewFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * This field is declared above the static block that fills it. Static initializers run top to
     * bottom, so moving the block above this line would let the null initializer wipe the join
     * point.
     */
    private static JoinPoint.StaticPart joinPoint = null;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("WebViewFragment.java",  GoBackClickListener.class);
        joinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1",
                        "onClick",
                        "org.lornelia.MIAN.ui.fragment.WebViewFragment$1",
                        "android.view.View",
                        "v",
                        "",
                        "void"),80);
    }
    @Override
    public void onClick(View view) {
        // the click is handed to the click filter aspect, which runs goBackOnClick
        JoinPoint point = Factory.makeJP(joinPoint, this,this,view);
        ClickFilterAspect aspect = ClickFilterAspect.aspectOf();
        // The slot order (listener, view, join point) matches goBackOnClick's parameter order.
        final Object[] args = { this, view, point};
        aspect.aroundClick(new WebViewJoinPoint(args).linkClosureAndJoinPoint(69648));
    }

    /**
     * Uses the fragment's package-visible webView field directly. The view and join point
     * parameters are not used.
     */
    static final void goBackOnClick(GoBackClickListener listener, View view, JoinPoint point){
        listener.fragment.webView.goBack();
    }
}
