/*
 * Opens KnowAboutActivity from the membership screen, with each click first passed to
 * ClickFilterAspect. onClick packs the listener, the clicked view and a new JoinPoint into a
 * MembershipCenterClickClosure for aroundClick. onClickBody holds the navigation and is not called
 * from onClick directly.
 */
package org.lornelia.MIAN.ui;

import android.content.Intent;
import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.JoinPoint.StaticPart;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.util.ClickFilterAspect;

class KnowAboutClickListener implements View.OnClickListener {
    final MembershipCenterActivity activity;

    KnowAboutClickListener(MembershipCenterActivity activity) {
        this.activity=activity;
    }

    /**
     * Shared by every instance. The static initializer fills it before any onClick can run, and
     * each click's JoinPoint is built from it.
     */
    private static StaticPart staticPart = null;

    static {
        initStaticPart();
    }
    private static void initStaticPart() {
        Factory caseclick = new Factory("MembershipCenterActivity.java", KnowAboutClickListener.class);
        staticPart = caseclick.makeSJP("method-execution", caseclick.makeMethodSig("1", "onClick", "org.lornelia.MIAN.ui.MembershipCenterActivity$1", "android.view.View", "view", "", "void"), 119);
    }

    // 点击经 ClickFilterAspect 过滤后再执行 onClickBody
    @Override
    public void onClick(View view) {
        JoinPoint join = Factory.makeJP(staticPart, this, this, view);
        ClickFilterAspect aspectOf = ClickFilterAspect.aspectOf();
        Object[] objects = {this, view, join};
        aspectOf.aroundClick(new MembershipCenterClickClosure(objects).linkClosureAndJoinPoint(69648));
    }
    final static void onClickBody(KnowAboutClickListener thi$, View v, JoinPoint joinPoint) {
        // The activity given at construction serves as both the Intent context and the launcher.
        Intent intent=new Intent(thi$.activity, KnowAboutActivity.class);
        thi$.activity.startActivity(intent);
    }
}
