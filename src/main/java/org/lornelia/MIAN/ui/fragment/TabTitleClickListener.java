/*
 * Click listener for one tab title. It keeps the adapter and the tab's position, and wraps each
 * click in a join point for the click-filter aspect. The click body moves the video fragment's
 * pager to that position.
 */
package org.lornelia.MIAN.ui.fragment;

import android.view.View;

import org.aspectj.runtime.reflect.Factory;

import org.aspectj.lang.JoinPoint;
import org.lornelia.MIAN.util.ClickFilterAspect;

class TabTitleClickListener implements View.OnClickListener {

    final TabNavigatorAdapter adapter;
    final int index;

    TabTitleClickListener(TabNavigatorAdapter adapter, int index) {
        this.adapter = adapter;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        // 经点击过滤切面执行
        JoinPoint joinPoint = Factory.makeJP(part, this, this, v);
        ClickFilterAspect aspect = ClickFilterAspect.aspectOf();
        Object[] args = {this, v, joinPoint};
        aspect.aroundClick(new TabClickClosure(args).linkClosureAndJoinPoint(69648));
    }

    /**
     * Reads the package-private viewPager field through the adapter and its fragment. With the two
     * titles that VideoFragment sets up, index 1 selects the recommend page.
     */
    static final void onTabClick(TabTitleClickListener listener, View v, JoinPoint joinPoint) {
        listener.adapter.fragment.viewPager.setCurrentItem(listener.index);
    }

    /**
     * 构造切面信息
     */
    private static JoinPoint.StaticPart part = null;

    static {
        initJoinPoints();
    }

    /**
     * Runs once on class load, so part exists before the first click.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("VideoFragment.java", TabTitleClickListener.class);
        part = factory.makeSJP("method-execution",
                    factory.makeMethodSig("1", "onClick",
                            "org.lornelia.MIAN.ui.fragment.VideoFragment$2$1", "android.view.View",
                            "view", "", "void"), 129);
    }

}
