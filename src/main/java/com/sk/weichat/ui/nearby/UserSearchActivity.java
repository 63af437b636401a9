/*
 * Shows a titled empty-list screen whose only clickable view is the back button. onClick does no
 * work itself. It packs this, the view and a join point built from the static part into a
 * UserSearchClickClosure and hands that to ClickFilterAspect. The real handling sits in
 * onClickBody, which the closure calls when the aspect lets the click through.
 */
package com.sk.weichat.ui.nearby;

import android.os.Bundle;
import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.ui.BaseTitleActivity;
import org.lornelia.MIAN.util.ClickFilterAspect;

/**
 * Add friends / search users. The park's SearchActivity does this job, so the contacts "+" menu and
 * NearPersonActivity's search icon open that one and nothing opens this screen; it stays for
 * UserSearchClickClosure (first commit), through which its back button goes (ClickFilterAspect).
 */
public class UserSearchActivity extends BaseTitleActivity implements View.OnClickListener {
    /**
     * Built once in the static block below and reused for every click's join point.
     */
    private static JoinPoint.StaticPart clickJoinPoint;

    static {
        Factory factory = new Factory("UserSearchActivity.java", UserSearchActivity.class);
        // Describes the public void onClick(View v) of this class, so the aspect's join point
        // reports that method.
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.sk.weichat.ui.nearby.UserSearchActivity", "android.view.View", "v", "", "void"), 1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_list_empty_view;
    }

    @Override
    protected void initView() {
        titleCenterText.setText(R.string.chat_add_friends);
        backImageView.setOnClickListener(this);
    }

    @Override
    protected void afterInitView() {
    }

    @Override
    public void onClick(View v) {
        ClickFilterAspect.aspectOf().aroundClick(new UserSearchClickClosure(new Object[]{this, v, Factory.makeJP(clickJoinPoint, this, this, v)}).linkClosureAndJoinPoint(69648));
    }

    static final void onClickBody(UserSearchActivity activity, View v, JoinPoint joinPoint) {
        // Only the back button closes the screen; any other view is ignored.
        if (v.getId() == R.id.iv_back) {
            activity.finish();
        }
    }
}
