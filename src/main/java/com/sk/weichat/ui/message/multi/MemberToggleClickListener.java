package com.sk.weichat.ui.message.multi;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.util.ClickFilterAspect;
import e.a.b.c.e_2;

/**
 * Click handler that expands or collapses the member list.
 */
class MemberToggleClickListener implements View.OnClickListener {
    private static JoinPoint.StaticPart joinPoint = null;

    static {
        initJoinPoints();
    }

    final RoomInfoActivity activity;

    MemberToggleClickListener(RoomInfoActivity activity) {
        this.activity = activity;
    }

    private static void initJoinPoints() {
        e_2 aspectFactory = new e_2("RoomInfoActivity.java", MemberToggleClickListener.class);
        // The join point is created once in the static initializer and reused on every click.
        joinPoint = aspectFactory.b("method-execution", aspectFactory.b("1", "onClick", "com.sk.weichat.ui.message.multi.RoomInfoActivity$5", "android.view.View", "v", "", "void"), 362);
    }

    @Override
    public void onClick(View view) {
        // Hands the click to the aspect's around advice, which may run handleClick
        JoinPoint clickJoinPoint = e_2.a(joinPoint, this, this, view);
        ClickFilterAspect aspect = ClickFilterAspect.aspectOf();
        Object[] args = {this, view, clickJoinPoint};
        aspect.aroundClick(new MemberToggleClickClosure(args).linkClosureAndJoinPoint(69648));
    }
    /**
     * Runs only when the aspect passes the click. The toggle icon is set to match the new state:
     * the open icon when collapsed, the close icon when expanded.
     */
    final static void handleClick(MemberToggleClickListener listener, View v, JoinPoint joinPoint) {
        {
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
