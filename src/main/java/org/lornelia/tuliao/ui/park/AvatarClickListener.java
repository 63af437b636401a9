/*
 * Opens the big-image viewer for the fragment's session user when the avatar is tapped. onClick
 * wraps the tap in a join point and a ParkItemClickClosure for the click filter aspect, and
 * handleAvatarClick holds the action itself.
 */
package org.lornelia.tuliao.ui.park;

import android.content.Intent;
import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.ui.BrowseBigImageActivity;
import org.lornelia.MIAN.util.ClickFilterAspect;

class AvatarClickListener implements View.OnClickListener {

    /**
     * Kept so the handler can read the fragment's sessionUser at tap time, which picks up the
     * latest fetched user.
     */
    final AnotherMeFragment fragment;

    AvatarClickListener(AnotherMeFragment f) {
        fragment = f;
    }

    private static JoinPoint.StaticPart clickStaticPart;

    static {
        initJoinPoints();
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this, view);
        ClickFilterAspect aspect = ClickFilterAspect.aspectOf();
        Object[] object = new Object[]{this, view, joinPoint};
        ParkItemClickClosure closure = new ParkItemClickClosure(object);
        aspect.aroundClick(closure.linkClosureAndJoinPoint(69648));
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("AnotherMeFragment.java", AvatarClickListener.class);
        clickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                        "org.lornelia.tuliao.ui.fragment.AnotherMeFragment$1", "android.view.View", "view", "", "void"),
                232);
    }

    /**
     * Starts the viewer through the fragment's context, passing the user id.
     */
    static final void handleAvatarClick(AvatarClickListener this_, View view, JoinPoint joinPoint) {
        Intent intent = new Intent(this_.fragment.getContext(), BrowseBigImageActivity.class);
        intent.putExtra("userId", this_.fragment.sessionUser.getUserId());
        this_.fragment.getContext().startActivity(intent);
    }

}
