/*
 * Click listener for the SkinStore back action. Each click is wrapped with a prebuilt AspectJ join
 * point and handed to the around advice of ClickFilterAspect. The closure gets the listener, the
 * view and the join point. handleBackClick holds the click body, which finishes the owning store.
 */
package com.sk.weichat.ui.me;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.util.ClickFilterAspect;

class BackClickListener implements View.OnClickListener {
    /**
     * Built once by the static initializer, before any click happens; onClick reads it to create
     * the join point for each click.
     */
    private static JoinPoint.StaticPart joinPoint = null;
    final SkinStore store;

    static {
        initJoinPoints();
    }

    BackClickListener(SkinStore skinStore) {
        store=skinStore;
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("SkinStore.java", BackClickListener.class);
        joinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.sk.weichat.ui.me.SkinStore$1", "android.view.View", "v", "", "void"), 55);
    }

    @Override
    public void onClick(View view) {
        // The click body runs through the click aspect's around advice.
        JoinPoint jp = Factory.makeJP(joinPoint, this, this, view);
        ClickFilterAspect aspect = ClickFilterAspect.aspectOf();
        Object[] args = {this, view, jp};
        aspect.aroundClick(new SkinStoreBackClickClosure(args).linkClosureAndJoinPoint(69648));
    }

    static final void handleBackClick(BackClickListener listener, View view, JoinPoint jp) {
        // Finishes the SkinStore this listener was created with; the view and join point are not
        // needed for this.
        listener.store.finish();
    }
}
