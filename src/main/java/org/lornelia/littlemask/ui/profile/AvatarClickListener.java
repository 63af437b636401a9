/*
 * Opens the large-image viewer for the fragment's displayed user when the avatar is tapped, with
 * the tap first passed to the click aspect. The static join-point part is built once in the static
 * block, and handleAvatarClick reads profileUser from the fragment at click time.
 */
package org.lornelia.littlemask.ui.profile;

import android.content.Intent;
import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.ui.BrowseBigImageActivity;
import org.lornelia.MIAN.util.ClickFilterAspect;

class AvatarClickListener implements View.OnClickListener {
    /**
     * Starts as null and is then set by the static block below, which runs after this initializer
     * because static initializers run in text order.
     */
    private static JoinPoint.StaticPart clickJoinPoint = null;
    private final AnotherMeFragment fragment;

    AvatarClickListener(AnotherMeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // 点击交给点击切面处理
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, view);
        ClickFilterAspect aspect = ClickFilterAspect.aspectOf();
        ProceedingJoinPoint proceedingJoinPoint = new NestedClickClosure(new Object[]{this, view, joinPoint}).linkClosureAndJoinPoint(69648);
        aspect.aroundClick(proceedingJoinPoint);
    }

    private static void initJoinPoints() {
        // 方法入点
        Factory factory = new Factory("AnotherMeFragment.java", AvatarClickListener.class);

        clickJoinPoint = factory
                .makeSJP("method-execution",
                        factory.makeMethodSig("1",
                                "onClick",
                                "org.lornelia.littlemask.ui.fragment.AnotherMeFragment$1",
                                "android.view.View",
                                "view",
                                "",
                                "void"),
                        220);
    }

    static {
        AvatarClickListener.initJoinPoints();
    }

    /**
     * Runs only when the aspect lets the tap proceed. It starts the viewer from the fragment's
     * context with the displayed user's id.
     */
    static final void handleAvatarClick(AvatarClickListener avatarClickListener, View view, JoinPoint joinPoint) {
        // 查看头像
        Intent intent = new Intent(avatarClickListener.fragment.getContext(), BrowseBigImageActivity.class);
        intent.putExtra("userId", avatarClickListener.fragment.profileUser.getUserId());
        avatarClickListener.fragment.getContext().startActivity(intent);
    }
}
