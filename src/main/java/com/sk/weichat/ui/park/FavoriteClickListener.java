/*
 * Routes a tap on a row's favorite icon through the ClickFilterAspect around-advice before it
 * reaches the adapter's listener. onClick packs this listener, the view and a join point into a
 * SlideParkClickClosure and hands it to the aspect. If the aspect proceeds, the closure calls
 * onClickBody, which forwards the row position captured at bind time.
 */
package com.sk.weichat.ui.park;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.util.ClickFilterAspect;

class FavoriteClickListener implements View.OnClickListener {
    /**
     * Set once by the static initializer when the class loads and shared by every instance, so
     * each click only has to build its own join point from it.
     */
    private static JoinPoint.StaticPart joinPointStaticPart = null;
    final SlideParkListAdapter adapter;
    /**
     * Row index captured when getView bound the row; a recycled row gets a new listener with its
     * current index.
     */
    final int position;

    static {
        initJoinPoints();
    }

    FavoriteClickListener(SlideParkListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    private static void initJoinPoints() {
        Factory factory;
        joinPointStaticPart = (factory = new Factory("SlideParkListAdapter.java", FavoriteClickListener.class))
                .makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.sk.weichat.ui.park.SlideParkListAdapter$1", "android.view.View", "view", "",
                "void"), 145);
    }

    @Override
    public void onClick(View view) {
        // 点击交给切面处理
        JoinPoint joinPoint = Factory.makeJP(joinPointStaticPart, this, this, view);
        ClickFilterAspect aspect = ClickFilterAspect.aspectOf();
        Object[] args = {this, view, joinPoint};
        aspect.aroundClick(new SlideParkClickClosure(args).linkClosureAndJoinPoint(69648));
    }

    /**
     * Runs only when the aspect lets the click through, and does nothing if no listener was set on
     * the adapter.
     */
    static final void onClickBody(FavoriteClickListener clickListener, View view, JoinPoint joinPoint) {
        if (clickListener.adapter.listener != null) {
            clickListener.adapter.listener.onChildClick(view, clickListener.position);
        }
    }
}
