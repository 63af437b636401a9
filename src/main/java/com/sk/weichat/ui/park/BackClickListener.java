/*
 * Handles taps on the search screen's back button. onClick wraps each tap in an AspectJ join point
 * and hands it to the click-filter aspect's around advice, and onBackClicked closes the
 * SearchActivity that owns the listener.
 */
package com.sk.weichat.ui.park;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.util.ClickFilterAspect;

class BackClickListener implements View.OnClickListener {

    final SearchActivity activity;

    BackClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The click is routed through the click-filter aspect, which invokes onBackClicked
        JoinPoint clickJoinPoint = Factory.makeJP(joinPoint, this, this, view);
        ClickFilterAspect aspect = ClickFilterAspect.aspectOf();
        Object[] args = {this, view, clickJoinPoint};
        aspect.aroundClick(new SearchBackClickJoinPoint(args).linkClosureAndJoinPoint(69648));
    }

    /**
     * Static description of the intercepted onClick execution. initPointcut fills it once in the
     * static initializer, so it is set before any tap can reach onClick; until then it is null.
     */
    private static JoinPoint.StaticPart joinPoint = null;


    static
    {
        initPointcut();
    }


    private static void initPointcut()
    {
        Factory factory = new Factory( "SearchActivity.java", BackClickListener.class);
        joinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.sk.weichat.ui.park.SearchActivity$1", "android.view.View", "view", "", "void"), 83);
    }

    /**
     * Finishes the activity held by the listener; the view and join point arguments are not used
     * here.
     */
    static final void onBackClicked(BackClickListener backClickListener, View view, JoinPoint joinPoint)
    {
        backClickListener.activity.finish();
    }
}
