package org.lornelia.MIAN.ui;

import android.view.View;

import e.a.b.c.e_2;

import org.aspectj.lang.JoinPoint;
import org.lornelia.MIAN.util.ClickFilterAspect;

class GrantClickListener implements View.OnClickListener {
    final GrantFaceRecognitionActivity activity;

    GrantClickListener(GrantFaceRecognitionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ClickFilterAspect.aspectOf().aspectOfClickFilter(
                new GrantFaceRecognitionActivityInnerViewInvoker(new Object[]{this, v, e_2.a(clickPointcut, this, this, v)})
                        .linkClosureAndJoinPoint(69648)
        );
    }

    private static JoinPoint.StaticPart clickPointcut = null;

    static {
        initPointcuts();
    }

    private static void initPointcuts() {
        e_2 factory = new e_2("GrantFaceRecognitionActivity.java", GrantClickListener.class);
        clickPointcut = factory.b("method-execution", factory.b("1", "onClick", "org.lornelia.MIAN.ui.GrantFaceRecognitionActivity$2", "android.view.View", "v", "", "void"), 43);
    }

    static final void handleViewClick(GrantClickListener listener, View view, JoinPoint joinPoint) throws NoSuchMethodException {
        listener.activity.next();
    }
}
