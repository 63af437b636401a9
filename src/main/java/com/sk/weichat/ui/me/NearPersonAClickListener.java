/*
 * Sends the near-person screen's back click through ClickFilterAspect. onClick builds a join point
 * from the static part made at class load and packs itself, the view and the join point into a
 * closure for aroundClick. closeScreen then finishes the activity.
 */
package com.sk.weichat.ui.me;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.util.ClickFilterAspect;

// 返回
class NearPersonAClickListener implements View.OnClickListener {
    final NearPersonActivity activity;

    NearPersonAClickListener(NearPersonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 点击交给切面处理，再执行 closeScreen
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
        ClickFilterAspect aspect = ClickFilterAspect.aspectOf();
        // The order is listener, view, join point, the same order closeScreen takes its parameters
        // in.
        Object[] state = {this, v, joinPoint};
        // The click goes through ClickFilterAspect.aroundClick, and closeScreen runs only if the
        // aspect lets the closure proceed.
        aspect.aroundClick(new NearPersonAClickClosure(state).linkClosureAndJoinPoint(69648));
    }

    private static JoinPoint.StaticPart onClickStaticPart = null;

    static {
        // The static part is built once, at class load, before any click can pass it to makeJP.
        initJoinPoints();
    }

    private static void initJoinPoints() { 
        Factory factory = new Factory("NearPersonActivity.java", NearPersonAClickListener.class);
        // Describes onClick as a public method taking one View and returning void, tied to
        // NearPersonActivity.java; each click's join point is built from it.
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.sk.weichat.ui.me.NearPersonActivity$1", "android.view.View", "v", "", "void"), 40);
    }

    static final void closeScreen(NearPersonAClickListener clickListener, View v, JoinPoint jp) { 
        // Finishing the activity returns to whatever screen started it.
        clickListener.activity.finish();
    }
}
