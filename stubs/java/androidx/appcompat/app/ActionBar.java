// Stand-in for androidx.appcompat's ActionBar (an AAR): the activity's action bar (the window's own
// android.app.ActionBar, or the toolbar set with setSupportActionBar). It keeps its state where the
// window has none.
package androidx.appcompat.app;

import android.app.Activity;
import android.graphics.drawable.Drawable;

public class ActionBar {
    private final Activity mActivity;
    private boolean mShowing = true;
    private CharSequence mTitle;
    private boolean mHomeAsUp;

    ActionBar(Activity activity) {
        mActivity = activity;
    }

    private android.app.ActionBar bar() {
        return mActivity.getActionBar();
    }

    public void hide() {
        mShowing = false;
        if (bar() != null) bar().hide();
    }

    public void show() {
        mShowing = true;
        if (bar() != null) bar().show();
    }

    public boolean isShowing() {
        return bar() != null ? bar().isShowing() : mShowing;
    }

    public void setTitle(CharSequence title) {
        mTitle = title;
        if (bar() != null) bar().setTitle(title);
    }

    public void setTitle(int resId) {
        setTitle(mActivity.getText(resId));
    }

    public CharSequence getTitle() {
        return bar() != null ? bar().getTitle() : mTitle;
    }

    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        mHomeAsUp = showHomeAsUp;
        if (bar() != null) bar().setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    public void setHomeButtonEnabled(boolean enabled) {
        if (bar() != null) bar().setHomeButtonEnabled(enabled);
    }

    public int getDisplayOptions() {
        if (bar() != null) return bar().getDisplayOptions();
        return mHomeAsUp ? android.app.ActionBar.DISPLAY_HOME_AS_UP : 0;
    }

    /**
     * With no framework action bar this call is dropped, as are setHomeButtonEnabled and
     * setElevation; the library's ActionBar applies them to the bar it draws.
     */
    public void setBackgroundDrawable(Drawable d) {
        if (bar() != null) bar().setBackgroundDrawable(d);
    }

    public void setElevation(float elevation) {
        if (bar() != null) bar().setElevation(elevation);
    }
}
