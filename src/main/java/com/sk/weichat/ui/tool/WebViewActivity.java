/*
 * Hosts a WebViewFragment for the url extra in the activity_web_view container, and clears the
 * login requirement in its constructor.
 */
package com.sk.weichat.ui.tool;

import android.os.Bundle;

import com.sk.weichat.ui.base.BaseActivity;

import org.lornelia.MIAN.R;
import org.lornelia.MIAN.ui.fragment.WebViewFragment;

/**
 * An in-app web page: the page of the "url" extra, shown by a WebViewFragment. It opens without a
 * login too (the terms and the agreement are read before logging in).
 */
public class WebViewActivity extends BaseActivity {

    public WebViewActivity() {
        // Set in the constructor, so the flag is already in place before any lifecycle callback
        // runs.
        noLoginRequired();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        // On re-creation the fragment manager restores the existing fragment, so adding it again
        // would stack a second page.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_web_view, WebViewFragment.newInstance(getIntent().getStringExtra("url")))
                    .commit();
        }
    }
}
