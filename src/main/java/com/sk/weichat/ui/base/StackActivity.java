/*
 * Locks every subclass to portrait and records it in ActivityStack from creation until
 * destruction. When a finishing activity is destroyed and leaves the stack empty, the application
 * is told that all activities are gone.
 */
package com.sk.weichat.ui.base;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.sk.weichat.MyApplication;

/**
 * 处理一些页面的基础组件，并管理所有打开过的页面
 */
public abstract class StackActivity extends SetActionBarActivity {
    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /*竖屏*/
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ActivityStack.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().removeActivity(this);
        // A destroy without finishing, as on recreation, is not reported even if the list is
        // briefly empty.
        if (isFinishing() && !ActivityStack.getInstance().hasActivities()) {
            MyApplication.getInstance().onAllActivitiesDestroyed();
        }
    }
}
