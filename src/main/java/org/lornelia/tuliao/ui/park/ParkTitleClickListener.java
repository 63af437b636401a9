/*
 * Handles a tap on one pager title. onClick wraps the static handleClick in a
 * ParkTitleClickClosure given to ClickFilterAspect.aroundClick, the same way ParkFragment.onClick
 * does, and handleClick moves the fragment's pager to the stored index.
 */
package org.lornelia.tuliao.ui.park;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.lornelia.MIAN.util.ClickFilterAspect;
import e.a.b.b.a_2;
import e.a.b.c.e_2;

class ParkTitleClickListener implements View.OnClickListener {
    /**
     * Set once by the static initializer and shared by every title listener.
     */
    private static JoinPoint.StaticPart clickJoinPoint = null;

    static {
        initJoinPoints();
    }

    final int index;
    final ParkTitleAdapter adapter;


    ParkTitleClickListener(ParkTitleAdapter adapter, int index) {
        this.adapter = adapter;
        this.index = index;
    }

    private static void initJoinPoints() {
        e_2 factory = new e_2("ParkFragment.java", ParkTitleClickListener.class);
        clickJoinPoint = factory.b("method-execution", factory.b("1", "onClick", "org.lornelia.tuliao.ui.fragment.ParkFragment$1$1", "android.view.View", "view", "", "void"), 144);
    }


    @Override
    public void onClick(View view) {
        JoinPoint joinPoint;
        joinPoint = e_2.a(clickJoinPoint, this, this, view);
        ClickFilterAspect aspect = ClickFilterAspect.aspectOf();
        // Packed as listener, view and join point, the order in which ParkTitleClickClosure.run
        // casts them back.
        a_2 closure = new ParkTitleClickClosure(new Object[]{this, view, joinPoint});
        aspect.aroundClick(closure.linkClosureAndJoinPoint(69648));
    }

    static final void handleClick(ParkTitleClickListener listener, View v, JoinPoint joinPoint) {
        // Reaches the pager through adapter.fragment, using the index fixed when the title view
        // was built.
        listener.adapter.fragment.viewPager.setCurrentItem(listener.index);
    }

}
