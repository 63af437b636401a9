/*
 * Sends taps on the update popup's close row through ClickFilterAspect.aroundClick rather than
 * dismissing directly. Each tap packs this listener, the view and a new join point into a closure,
 * and the aspect receives that closure.
 */
package org.lornelia.MIAN.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.util.ClickFilterAspect;

class CloseClickListener implements View.OnClickListener {
    final UpdateAppPop popup;

    CloseClickListener(UpdateAppPop popup) {
        this.popup = popup;
    }

    static {
        // The field below has no initializer, so this assignment is kept; adding "= null" there
        // would run afterwards and reset it.
        initJoinPoint();
    }

    // Assigned by the static initializer above
    private static JoinPoint.StaticPart clickJoinPoint;
    private static void initJoinPoint() {
        Factory factory = new Factory("UpdateAppPop.java", CloseClickListener.class);
        // The signature names onClick on UpdateAppPop$1 in UpdateAppPop.java, so advice reading
        // the join point sees those names rather than this class.
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "org.lornelia.MIAN.view.UpdateAppPop$1", "android.view.View", "v", "", "void"), 41);
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, view);
        ClickFilterAspect aspect = ClickFilterAspect.aspectOf();
        AroundClosure closure = new UpdateAppPopClickClosure(new Object[]{this, view, joinPoint});
        // linkClosureAndJoinPoint takes the join point from the state array's last slot, so it
        // must stay last.
        aspect.aroundClick(closure.linkClosureAndJoinPoint(69648));
    }


    final static void dismissOnClick(CloseClickListener cl, View view, JoinPoint joinPoint) {
        cl.popup.dismiss();
    }
}
