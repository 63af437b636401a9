/*
 * Handles clicks on the map screen's back button. Each click is wrapped as an AspectJ join point
 * and passed to ClickFilterAspect's around advice, and finishHostActivity closes the owning
 * BaiduMapActivity. The static block builds the join point's static part once, when the class
 * loads, so it exists before any click.
 */
package com.sk.weichat.ui.map;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.util.ClickFilterAspect;

class BackClickListener implements View.OnClickListener {
    private static JoinPoint.StaticPart joinPointStaticPart = null;
    /**
     * The activity that finishHostActivity finishes; it is set once, by the constructor.
     */
    final BaiduMapActivity activity;

    BackClickListener(BaiduMapActivity activity) {
        this.activity = activity;
    }

    static {
        initJoinPoints();
    }
    private static void initJoinPoints() {
        Factory factory = new Factory("BaiduMapActivity.java", BackClickListener.class);
        // The signature describes a one-View, void onClick on BaiduMapActivity$1, which is the
        // method the advice sees as executing.
        joinPointStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.sk.weichat.ui.map.BaiduMapActivity$1", "android.view.View", "view", "", "void"), 49);
    }

    @Override
    public void onClick(View view) {
        // The click is routed through the click-filter aspect, which runs finishHostActivity
        JoinPoint adJoinPoint = Factory.makeJP(joinPointStaticPart, this, this, view);
        ClickFilterAspect aspect = ClickFilterAspect.aspectOf();
        Object[] arrayOfObject = new Object[]{this, view, adJoinPoint};
        // The closure carries this listener, the view and the join point, and is linked to that
        // join point before the advice receives it.
        aspect.aroundClick(new BackClickClosure(arrayOfObject).linkClosureAndJoinPoint(69648));
    }
    /**
     * Takes the listener as an explicit first argument to match the first entry of the closure
     * state; view and joinPoint are not used here.
     */
    static final void finishHostActivity(BackClickListener host,
                                         View view, JoinPoint joinPoint) {
        host.activity.finish();
    }
}
