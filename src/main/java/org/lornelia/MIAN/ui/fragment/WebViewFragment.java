/*
 * Hosts a WebView that loads one URL passed in the fragment arguments, with a progress bar and a
 * title bar whose back button steps back through the page history. setupContent reads the URL,
 * then initWebView finds the views, ties the WebView to the fragment lifecycle, applies the
 * settings and starts the load; setupWebClients then installs the clients. The WebViewClient hands
 * payment-app schemes to other apps, and the WebChromeClient animates the progress bar and sets
 * the title, using loadFinished and lastProgress to carry progress state between callbacks.
 */
package org.lornelia.MIAN.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import org.lornelia.MIAN.R;
import com.sk.weichat.ui.base.BaseFragment;

public class WebViewFragment extends BaseFragment {
    public static final String URL_KEY = "url";

    /**
     * Package-visible so that GoBackClickListener.goBackOnClick can call goBack on it.
     */
    WebView webView;
    private ProgressBar progressBar;
    private String url;

    /**
     * Set when progress first reaches 100 and cleared only when the fade-out ends, so one page
     * completion starts only one fade even if 100 is reported several times.
     */
    private boolean loadFinished = false;

    private RelativeLayout titleBar;
    private ImageView backButton;
    private TextView titleView;
    /**
     * The bar's value just before each progress callback; animateProgressTo starts from it.
     */
    private int lastProgress;


    public WebViewFragment(){}

    @Override
    protected void setupContent(){
        // getArguments is non-null only if the fragment was given arguments, as newInstance does.
        // Created with the bare constructor, this line throws.
        url = getArguments().getString(URL_KEY);
        // initWebView must run first because it assigns webView and the other views that the
        // clients use.
        initWebView();
        setupWebClients();
    }

    @Override
    protected void initAfterCreate(Bundle savedInstanceState, boolean justCreated) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_web_view;
    }

    private void setupWebClients(){

        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
                // The previous fade-out left the bar at alpha 0, so it has to be made opaque
                // again.
                progressBar.setAlpha(1f);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Log.e("zq", "onReceivedError");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("UrlLoading:", url);
                // A URL with this payment-scheme prefix is passed to whatever app handles it and
                // never loaded in the WebView.
                if (url.startsWith("weixin://wap/pay?")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    return true;
                } else if (url.startsWith("alipays:")||url.startsWith("alipay")) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        new AlertDialog.Builder(getContext())
                                .setMessage("未检测到支付宝客户端，请安装后重试。")
                                .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                        startActivity(new Intent(Intent.ACTION_VIEW, alipayUrl));
                                    }
                                }).setNegativeButton("取消", null).show();
                    }
                    return true;
                }
                // Below Android O the URL is loaded into this same view and reported as handled.
                // From O on, returning false lets the WebView load it itself. Either way, ordinary
                // links stay inside this WebView.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
                    view.loadUrl(url);
                    return true;
                }else{
                    return false;
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                // Captured before any change, so a bar at 30 receiving 60 animates from 30 to 60
                // over 300 ms.
                lastProgress = progressBar.getProgress();

                // A value of 100 or more with no fade running starts the fade. Another 100 during
                // the fade falls to the else branch and only animates to 100.
                if (newProgress >= 100 && !loadFinished) {
                    loadFinished = true;
                    progressBar.setProgress(newProgress);
                    // The bar was just set to newProgress, so the source is normally 100 and the
                    // bar stays full while it fades.
                    animateProgressOut(progressBar.getProgress());
                } else {
                    animateProgressTo(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                titleView.setText(title);
                // The title bar is shown only when the WebView has history to go back to, and it
                // is hidden on the first page.
                if (webView.canGoBack()){
                    titleBar.setVisibility(View.VISIBLE);
                }else{
                    titleBar.setVisibility(View.GONE);
                }
            }
        });

    }


    private void initWebView(){
        progressBar = (ProgressBar) findView(R.id.progressBar);
        webView = (WebView) findView(R.id.mWebView);
        titleBar = (RelativeLayout) findView(R.id.rl_title);
        backButton = (ImageView) findView(R.id.iv_title_left);
        backButton.setOnClickListener(new GoBackClickListener(this));
        titleView = (TextView) findView(R.id.tv_title_center);

        // Forwards the fragment's pause, resume and destroy events to the WebView's onPause,
        // onResume and destroy.
        getLifecycle().addObserver(new LifecycleObserver() {

            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            void destroy() {
                webView.destroy();
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
            void pause() {
                webView.onPause();
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
            void resume() {
                webView.onResume();
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // 开启 DOM storage API 功能
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.loadUrl(url);
    }

    /**
     * Fades the bar's alpha from 1 to 0 over 1500 ms while moving its progress from srcProgress
     * toward 100.
     */
    private void animateProgressOut(final int srcProgress) {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(progressBar, "alpha", 1f, 0f);
        alpha.setDuration(1500);
        alpha.setInterpolator(new DecelerateInterpolator());
        alpha.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float fraction = valueAnimator.getAnimatedFraction();
                // For example, srcProgress 80 gives an offset of 20, so the bar shows 90 at
                // fraction 0.5 and 100 at 1.0. With srcProgress 100 the offset is 0 and the value
                // stays put.
                int offset = 100 - srcProgress;
                progressBar.setProgress((int) (srcProgress + offset * fraction));
            }
        });

        alpha.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                progressBar.setProgress(0);
                progressBar.setVisibility(View.GONE);
                // Clearing loadFinished here, not when a page starts, lets the next page's
                // completion fade the bar again.
                loadFinished = false;
            }
        });
        alpha.start();
    }

    private void animateProgressTo(int progress) {
        // Drives ProgressBar.setProgress through the "progress" property, starting from
        // lastProgress rather than the bar's live value.
        ObjectAnimator progressAnimator = ObjectAnimator.ofInt(progressBar, "progress", lastProgress, progress);
        progressAnimator.setDuration(300);
        progressAnimator.setInterpolator(new DecelerateInterpolator());
        progressAnimator.start();
    }

    /**
     * Puts the URL under URL_KEY, which setupContent reads back; this satisfies the argument
     * requirement in setupContent.
     */
    public static Fragment newInstance(String url) {
        Bundle bundle = new Bundle();
        bundle.putString(URL_KEY, url);
        Fragment f = new WebViewFragment();
        f.setArguments(bundle);
        return f;
    }

}
