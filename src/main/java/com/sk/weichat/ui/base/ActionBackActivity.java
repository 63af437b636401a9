/*
 * Base activity that turns the action bar's home button into a back action that closes the page.
 * It keeps a context reference for the activity's lifetime and logs creation and destruction under
 * the subclass's simple class name. Subclasses override handleHomeUp to change what the home
 * button does.
 */
package com.sk.weichat.ui.base;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;

/**
 * 将处理返回事件的逻辑统一
 */
public abstract class ActionBackActivity extends StackActivity {
    public Context context;
    private boolean destroyed = false;
    protected String logTag = getClass().getSimpleName();

    /**
     * On API levels above 19 the platform answer is used; on older levels the flag set in
     * onDestroy is returned instead.
     */
    @Override
    public boolean isDestroyed() {
        if (Build.VERSION.SDK_INT > 19) {
            return super.isDestroyed();
        } else
            return destroyed;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        context = this;

        Log.d("roamer", logTag + " onCreate");

    }

    @Override
    protected void onDestroy() {
        // Set before super.onDestroy so isDestroyed already reports true on old API levels from
        // here on; context is cleared so it is null once the activity is gone.
        destroyed = true;
        context = null;
        Log.d("roamer", logTag + " onDestroy");
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            return handleHomeUp();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Default home action: closes this activity and returns true so onOptionsItemSelected stops
     * there.
     */
    protected boolean handleHomeUp() {
        finish();
        return true;
    }
}
