/*
 * Click listener for the balance screen's withdraw button. Each click is wrapped in a join point
 * and given to the click-filter aspect inside a WithdrawClickClosure, whose run calls openWithdraw
 * to start QuXianActivity from the owning fragment.
 */
package org.lornelia.MIAN.ui.fragment;

import android.content.Intent;
import android.view.View;

import com.sk.weichat.ui.me.redpacket.QuXianActivity;

import org.aspectj.runtime.reflect.Factory;

import org.aspectj.lang.JoinPoint;
import org.lornelia.MIAN.util.ClickFilterAspect;

class WithdrawClickListener implements View.OnClickListener {

    final BalanceFragment fragment;

    WithdrawClickListener(BalanceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // 经点击过滤切面执行
        JoinPoint joinPoint = Factory.makeJP(part, this, this, v);
        ClickFilterAspect aspect = ClickFilterAspect.aspectOf();
        Object[] args = {this, v, joinPoint};
        aspect.aroundClick(new WithdrawClickClosure(args).linkClosureAndJoinPoint(69648));
    }

    /**
     * Uses the fragment's context and the fragment's startActivity, not the clicked view.
     */
    static final void openWithdraw(WithdrawClickListener listener, View v, JoinPoint joinPoint) {
        final Intent intent = new Intent(listener.fragment.getContext(), QuXianActivity.class);
        listener.fragment.startActivity(intent);
    }

    /**
     * 构造切面信息
     */
    private static JoinPoint.StaticPart part = null;

    static {
        initJoinPoints();
    }

    /**
     * Runs once on class load, so part is set before onClick passes it to Factory.makeJP.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("BalanceFragment.java", WithdrawClickListener.class);
        part = factory.makeSJP("method-execution",
                    factory.makeMethodSig("1", "onClick",
                            "org.lornelia.MIAN.ui.fragment.BalanceFragment$2", "android.view.View",
                            "view", "", "void"), 55);
    }

}
