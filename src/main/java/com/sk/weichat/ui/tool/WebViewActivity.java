package com.sk.weichat.ui.tool;

import android.os.Bundle;
import android.webkit.WebView;

import com.sk.weichat.ui.base.BaseActivity;

/**
 * PLACEHOLDER of issue 12's web page screen, only so that this branch compiles alone: shows the
 * "url" extra. Drop it at merge for issue 12's.
 */
public class WebViewActivity extends BaseActivity {
    public WebViewActivity() {
        noLoginRequired();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
