/*
 * Opens the large avatar view when the avatar is tapped, passing the tap through ClickFilterAspect
 * with a join point built once at class load. openBigImage holds the body and reads userId from
 * the fragment's currentUser.
 */
package org.lornelia.MIAN.ui.fragment;

import android.content.Intent;
import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.ui.BrowseBigImageActivity;
import org.lornelia.MIAN.util.ClickFilterAspect;

class AvatarClickListener implements View.OnClickListener {
    private static JoinPoint.StaticPart onClickJoinPoint = null;
    /**
     * Fragment whose currentUser and context are read when a tap is handled, not when the listener
     * is built.
     */
    final AnotherMeFragment fragment;

    static {
        initJoinPoints();
    }

    AvatarClickListener(AnotherMeFragment fragment) {
        this.fragment = fragment;
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("AnotherMeFragment.java", AvatarClickListener.class);
        onClickJoinPoint = factory.makeSJP(
                "method-execution",
                factory.makeMethodSig("1", "onClick", "org.lornelia.MIAN.ui.fragment.AnotherMeFragment$1", "android.view.View", "view", "", "void"),
                230
        );
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, view);
        ClickFilterAspect.aspectOf().aroundClick(
                new FragmentClickClosure(new Object[]{this, view, joinPoint}).linkClosureAndJoinPoint(69648)
        );
    }

    // Body of onClick, run by the click filter aspect through its closure.
    static final void openBigImage(AvatarClickListener listener, View view, JoinPoint joinPoint) {
        Intent intent = new Intent(listener.fragment.getContext(), BrowseBigImageActivity.class);
        // The user id comes from the fragment's latest refreshed user at tap time.
        intent.putExtra("userId", listener.fragment.currentUser.getUserId());
        listener.fragment.getContext().startActivity(intent);
    }
}
