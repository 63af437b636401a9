/*
 * Handles clicks on a recommend-video tab title by passing them through ClickFilterAspect;
 * selectTab, the action behind the filter, moves the fragment's view pager to this listener's tab.
 */
package org.lornelia.MIAN.ui.fragment;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.util.ClickFilterAspect;

class RecommendTabTitleClickListener implements View.OnClickListener {
    /**
     * Shared by every instance; the static block fills it once when the class loads.
     */
    private static JoinPoint.StaticPart clickStaticPart = null;
    final RecommendTabNavigatorAdapter adapter;
    final int position;

    static {
        initStaticPart();
    }

    RecommendTabTitleClickListener(RecommendTabNavigatorAdapter tabNavigatorAdapter, int i) {
        this.adapter = tabNavigatorAdapter;
        this.position = i;
    }

    private static void initStaticPart() {
        Factory factory = new Factory("RecommendVideoFragment.java", RecommendTabTitleClickListener.class);
        clickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "org.lornelia.MIAN.ui.fragment.RecommendVideoFragment$1$1", "android.view.View", "view", "", "void"), 81);
    }

    // 点击交由点击过滤切面处理
    @Override
    public void onClick(View view) {
        // Records this listener as the executing object and target, with the clicked view as the
        // argument.
        JoinPoint makeJP = Factory.makeJP(clickStaticPart, (Object) this, (Object) this, view);
        ClickFilterAspect aspectOf = ClickFilterAspect.aspectOf();
        Object[] args = {this, view, makeJP};
        // The arguments, listener then view then join point, follow selectTab's parameter order.
        aspectOf.aroundClick(new RecommendVideoClickClosure(args).linkClosureAndJoinPoint(69648));
    }

    static final void selectTab(RecommendTabTitleClickListener tabTitleClickListener, View view, JoinPoint aPJP) {
        // Follows adapter, then fragment, then viewPager, and sets the page to the index this
        // listener was built with.
        tabTitleClickListener.adapter.fragment.viewPager.setCurrentItem(tabTitleClickListener.position);
    }
}
