/*
 * Publish button listener for DynamicActivity whose clicks pass through ClickFilterAspect's around
 * advice, with launchPublish opening PublishDynamicActivity. The static join point part is built
 * once when the class loads and reused for every click.
 */
package com.sk.weichat.ui.park;

import android.content.Intent;
import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.ui.PublishDynamicActivity;
import org.lornelia.MIAN.util.ClickFilterAspect;

class MomentsPublishClickListener implements View.OnClickListener {
    final DynamicActivity activity;

    MomentsPublishClickListener(DynamicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Each click wraps this, the view and a new join point built from staticPart; whether the
        // body proceeds is left to ClickFilterAspect's around advice.
        ClickFilterAspect.aspectOf().aroundClick(new DynamicClickJoinPoint(new Object[]{this, v, Factory.makeJP(staticPart, this, this, v)}).linkClosureAndJoinPoint(69648));
    }

    private static JoinPoint.StaticPart staticPart = null;

    static {
        // Must finish before any click, since onClick reads staticPart.
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory mAspectFactory = new Factory("DynamicActivity.java", MomentsPublishClickListener.class);
        staticPart = mAspectFactory.makeSJP("method-execution", mAspectFactory.makeMethodSig("1", "onClick", "", "android.view.View", "", "", "void"), 32);
    }

    /**
     * Starts the publish screen using the owning activity as context.
     */
    static final void launchPublish(MomentsPublishClickListener anchor, View v, org.aspectj.lang.JoinPoint cutPoint) {
        // 朋友圈页中的发表动态点击事件
        Intent intent = new Intent(anchor.activity, PublishDynamicActivity.class);

        anchor.activity.startActivity(intent);
    }
}
