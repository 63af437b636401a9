/*
 * Expands or collapses the member section of the room info screen, after the click passes
 * ClickFilterAspect's around advice. The static join-point part is built once and reused.
 * handleClick reads memberExpander's current state, flips it, and sets the toggle button's
 * background to match.
 */
package com.sk.weichat.ui.message.multi;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.util.ClickFilterAspect;
import org.aspectj.runtime.reflect.Factory;

class MemberToggleClickListener implements View.OnClickListener {
    /**
     * Shared by all instances and filled at class load.
     */
    private static JoinPoint.StaticPart joinPoint = null;

    static {
        initJoinPoints();
    }

    final RoomInfoActivity activity;

    MemberToggleClickListener(RoomInfoActivity activity) {
        this.activity = activity;
    }

    private static void initJoinPoints() {
        Factory aspectFactory = new Factory("RoomInfoActivity.java", MemberToggleClickListener.class);
        joinPoint = aspectFactory.makeSJP("method-execution", aspectFactory.makeMethodSig("1", "onClick", "com.sk.weichat.ui.message.multi.RoomInfoActivity$5", "android.view.View", "v", "", "void"), 362);
    }

    @Override
    public void onClick(View view) {
        // Hands the click to the aspect's around advice, which may run handleClick
        JoinPoint clickJoinPoint = Factory.makeJP(joinPoint, this, this, view);
        ClickFilterAspect aspect = ClickFilterAspect.aspectOf();
        // The array order matches handleClick's parameters: listener, view, join point.
        Object[] args = {this, view, clickJoinPoint};
        aspect.aroundClick(new MemberToggleClickClosure(args).linkClosureAndJoinPoint(69648));
    }
    final static void handleClick(MemberToggleClickListener listener, View v, JoinPoint joinPoint) {
        {
            // After collapsing, the button gets open_member; after expanding, it gets
            // close_member. This keeps expander state and icon paired, so changing one branch
            // without the other puts them out of step.
            if (listener.activity.memberExpander.isExpanded()) {
                // 隐藏
                listener.activity.memberExpander.collapse();
                listener.activity.memberToggleButton.setBackgroundResource(R.drawable.open_member);
            } else {
                // 显示
                listener.activity.memberExpander.expand();
                listener.activity.memberToggleButton.setBackgroundResource(R.drawable.close_member);
            }


        }
    }
}
