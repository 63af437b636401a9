/*
 * Click listener for the big-photo PhotoView that routes each tap through
 * ClickFilterAspect.aroundClick instead of acting directly. A static join-point description is
 * built once when the class loads. Each onClick builds a join point for that tap and packs it with
 * the listener and view into an OnClickClosure, whose run finishes the activity that owns the
 * view.
 */
package org.lornelia.MIAN.adapter;

import android.app.Activity;
import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.util.ClickFilterAspect;

class PhotoCloseListener implements View.OnClickListener {
    final BigPhotoAdapter adapter;

    PhotoCloseListener(BigPhotoAdapter adapter) {
        this.adapter = adapter;
    }

    private static JoinPoint.StaticPart onClickStaticPart = null;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("MyBigPhotoAdapter.java", PhotoCloseListener.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "org.lornelia.MIAN.adapter.MyBigPhotoAdapter$1", "android.view.View", "v", "", "void"), 31);
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
        ClickFilterAspect aspectOf = ClickFilterAspect.aspectOf();
        // OnClickClosure.run reads these back by index, so this order must not change.
        Object[] args = new Object[]{this, v, joinPoint};
        aspectOf.aroundClick(new OnClickClosure(args).linkClosureAndJoinPoint(69648));
    }

    /**
     * Assumes the tapped view's context is an Activity; any other context throws ClassCastException.
     */
    static final void finishActivity(PhotoCloseListener adapter, View v, JoinPoint joinPoint) {
        // Neither adapter nor joinPoint is read here; only the view's context is used.
        Activity activity = (Activity) v.getContext();
        activity.finish();
    }
}
