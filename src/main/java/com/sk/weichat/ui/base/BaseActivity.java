/*
 * Gives the screens that extend it a context field, a TAG holding the concrete class's simple
 * name, and two helpers: one hides the soft keyboard for a view's window, and one cancels calls on
 * the shared OkHttp client by request tag.
 */
package com.sk.weichat.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.http.HttpClientManager;
import okhttp3.Call;
import okhttp3.Dispatcher;

/**
 * The base of the app's screens: a login-checked screen (BaseLoginActivity) with the helpers the
 * screens share. The status bar is set in setupImmersionBar() (SetActionBarActivity), which screens
 * override for their own bar colours.
 */
public abstract class BaseActivity extends BaseLoginActivity {
    protected Context mContext;
    /**
     * getClass() runs on the live object, so a subclass such as SettingActivity gets
     * "SettingActivity" here, not "BaseActivity".
     */
    protected String TAG = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned after super.onCreate, so it is set even on a screen that BaseLoginActivity has
        // just finished for want of a login.
        mContext = this;
    }

    /** Hides the soft keyboard that the view's window shows. */
    public void hideShowKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Without a view there is no window token to pass, so the call is skipped, as it is when
        // the service is missing.
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Cancels the queued and running HTTP calls whose request carries this tag. */
    public void cancelRequest(String tag) {
        Dispatcher dispatcher = HttpClientManager.getInstance().getClient().dispatcher();
        for (Call call : dispatcher.queuedCalls()) {
            // The given tag is on the left of equals, so calls with no tag never match, while a
            // null tag argument throws once either list holds a call. Queued calls go first, then
            // running ones.
            if (tag.equals(call.request().tag())) call.cancel();
        }
        for (Call call : dispatcher.runningCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
    }
}
