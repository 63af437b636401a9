/*
 * Click handler placed on item views by BaseRecAdapter that routes each click through the
 * ClickFilterAspect around-advice before the adapter's item click listener runs. A static
 * join-point description is built once when the class loads. Each click builds a join point, packs
 * this listener, the view and the join point into a ClickAspectClosure and hands it to the
 * aspect's aroundClick; when the closure runs, invokeClick forwards the click to the adapter.
 */
package com.sk.weichat.ui.base;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.lornelia.MIAN.util.ClickFilterAspect;

import org.aspectj.runtime.reflect.Factory;

class BaseRecAdapterClickListener implements View.OnClickListener {
    private static JoinPoint.StaticPart joinPointStaticPart = null;
    final BaseRecAdapter adapter;
    final BaseViewHolder holder;

    static {
        initJoinPoint();
    }

    BaseRecAdapterClickListener(BaseRecAdapter adapter, BaseViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    private static void initJoinPoint() {
        Factory factory = new Factory("BaseRecAdapter.java", BaseRecAdapterClickListener.class);
        joinPointStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.sk.weichat.ui.base.BaseRecAdapter$1", "android.view.View", "v", "", "void"), 118);
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(joinPointStaticPart, this, this, v);
        ClickFilterAspect aspectOf = ClickFilterAspect.aspectOf();
        Object[] objArr = new Object[]{this, v, joinPoint};
        aspectOf.aroundClick(new ClickAspectClosure(objArr).linkClosureAndJoinPoint(69648));
    }

    static final void invokeClick(BaseRecAdapterClickListener listener, View v, JoinPoint joinPoint) {
        // The adapter's listener and the holder's position are read at click time, so the current
        // listener and row position are used.
        listener.adapter.getOnItemClickListener().onItemClick(listener.adapter, v, listener.holder.getLayoutPosition());
    }
}
