/*
 * Click listener for the balance screen's recharge button. Each click is wrapped in a join point
 * and handed to the click-filter aspect, and the click body opens the WxPayAdd screen from the
 * owning fragment.
 */
package org.lornelia.MIAN.ui.fragment;

import android.content.Intent;
import android.view.View;

import com.sk.weichat.ui.me.redpacket.WxPayAdd;

import org.aspectj.runtime.reflect.Factory;

import org.aspectj.lang.JoinPoint;
import org.lornelia.MIAN.util.ClickFilterAspect;

class RechargeClickListener implements View.OnClickListener {

    final BalanceFragment fragment;

    RechargeClickListener(BalanceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // 经点击过滤切面执行
        JoinPoint joinPoint = Factory.makeJP(part, this, this, v);
        ClickFilterAspect aspect = ClickFilterAspect.aspectOf();
        Object[] args = {this, v, joinPoint};
        aspect.aroundClick(new OtherClickClosure(args).linkClosureAndJoinPoint(69648));
    }

    /**
     * This is the real click body, reached only through OtherClickClosure.
     */
    static final void openRecharge(RechargeClickListener listener, View v, JoinPoint joinPoint) {
        // Uses the fragment's context and the fragment's startActivity, not the clicked view.
        final Intent intent = new Intent(listener.fragment.getContext(), WxPayAdd.class);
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
     * Runs once from the static block, so part is set before any onClick can reach Factory.makeJP.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("BalanceFragment.java", RechargeClickListener.class);
        part = factory.makeSJP("method-execution",
                    factory.makeMethodSig("1", "onClick",
                            "org.lornelia.MIAN.ui.fragment.BalanceFragment$1", "android.view.View",
                            "view", "", "void"), 48);
    }

}
