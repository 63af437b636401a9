/*
 * Base fragment that inflates its layout once and, by default, hands back that same root view when
 * the view is created again, detaching it from any old parent first. onCreateView records whether
 * the view was freshly inflated. onActivityCreated, which runs after it, passes that flag to the
 * subclass's initAfterCreate. Clicks on views registered through bindClickListener reach onClick.
 * onClick packs the fragment, view and a join point into an OnClickClosure and gives it to
 * ClickFilterAspect.aroundClick.
 */
package com.sk.weichat.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.jetbrains.annotations.NotNull;
import org.lornelia.MIAN.util.ClickFilterAspect;

/**
 * EasyFragment，封装常用的事件处理。
 */
public abstract class EasyFragment extends BaseImmersionFragment implements View.OnClickListener {

    /**
     * Written by onCreateView and read by onActivityCreated, so it always describes the most
     * recent view creation.
     */
    private boolean newlyInflated = false;
    private View rootView;


    /**
     * 获取布局
     */
    protected abstract int getLayoutId();

    /**
     * 需要使用的组件在这个方法中获取
     *
     * @param savedInstanceState
     * @param newlyInflated      视图是否是新创建的（不是从缓存中装载）
     */
    protected abstract void initAfterCreate(Bundle savedInstanceState, boolean newlyInflated);

    /**
     * 创建view是否缓存
     */
    protected boolean shouldCacheView() {
        return true;
    }

    /**
     * 绑定点击事件
     */
    public void bindClickListener(View view) {
        view.setOnClickListener(this);
    }

    /**
     * Returns null before onCreateView has set a root view; the cast is unchecked, so a wrong T
     * fails only where the result is used.
     */
    public <T extends View> T findView(int resId) {
        View view = null;
        if (rootView != null) {
            view = rootView.findViewById(resId);
        }
        return (T) view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initAfterCreate(savedInstanceState, newlyInflated);
    }

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        boolean newlyInflated = true;
        // Inflate on the first call or when caching is disabled; otherwise reuse the cached root.
        if (!this.shouldCacheView() || this.rootView == null) {
            this.rootView = inflater.inflate(this.getLayoutId(), container, false);
            newlyInflated = true;
        } else {
            newlyInflated = false;
            // Adding a view that already has a parent throws, so a reused root is detached from
            // its previous container first.
            ViewGroup p = (ViewGroup) this.rootView.getParent();
            if (p != null) {
                p.removeView(this.rootView);
            }
        }

        this.newlyInflated = newlyInflated;
        return this.rootView;
    }

    @Override
    public void onClick(View v) {
        OnClickClosure currentFragmentClosure = new OnClickClosure(new Object[]{this, v, Factory.makeJP(onClickStaticPart, this, this, v)});
        ClickFilterAspect aspectOf = ClickFilterAspect.aspectOf();
        aspectOf.aroundClick(currentFragmentClosure.linkClosureAndJoinPoint(69648));
    }

    // 点击事件经切面过滤后的实际处理，当前为空
    final static void handleClick(EasyFragment currentFragment, View v, JoinPoint joinPoint) {
    }

    /**
     * Filled by the static initializer so it is ready before any onClick builds a join point from
     * it.
     */
    private static JoinPoint.StaticPart onClickStaticPart = null;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory aspectFactory = new Factory("EasyFragment.java", EasyFragment.class);
        onClickStaticPart = aspectFactory.makeSJP("method-execution", aspectFactory.makeMethodSig("1", "onClick", "com.sk.weichat.ui.base.EasyFragment", "android.view.View", "v", "", "void"), 83);
    }
}
