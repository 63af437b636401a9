/*
 * Click listener for one tab title. onClick wraps the click in a join point and a closure and
 * hands them to ClickFilterAspect, and the closure's run calls handleClick, which sets
 * ParkFragment's pager to this listener's position. The static join point descriptor is built
 * once, when the class loads.
 */
package org.lornelia.vestbag.ui.mine;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.util.ClickFilterAspect;

class ParkTitleClickListener implements View.OnClickListener {
    private static JoinPoint.StaticPart clickJoinPoint = null;

    static {
        initJoinPoint();
    }

    ParkTitleClickListener(ParkIndicatorAdapter adapter, int i) {
        indicatorAdapter = adapter;
        position = i;
    }

    private static void initJoinPoint() {
        Factory click = new Factory("ParkFragment.java", ParkTitleClickListener.class);
        clickJoinPoint = click.makeSJP("method-execution", click.makeMethodSig("1", "onClick", "org.lornelia.vestbag.ui.fragment.ParkFragment$1$1", "android.view.View", "view", "", "void"), 147);
    }

    final ParkIndicatorAdapter indicatorAdapter;
    final int position;

    @Override
    public void onClick(View view) {
        JoinPoint row = Factory.makeJP(clickJoinPoint, this, this, view);

        ClickFilterAspect aspect = ClickFilterAspect.aspectOf();

        // Slot order must match the casts in ParkPageClickRunner.run.
        Object[] state = new Object[]{this, view, row};

        aspect.aroundClick(new ParkPageClickRunner(state).linkClosureAndJoinPoint(69648));
    }

    final static void handleClick(ParkTitleClickListener listener, View view, JoinPoint joinPoint) {
        listener.indicatorAdapter.parkFragment.viewPager.setCurrentItem(listener.position);
    }
}
