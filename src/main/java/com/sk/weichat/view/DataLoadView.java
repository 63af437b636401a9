/*
 * Shows a spinner while an asynchronous load runs and a tappable message when it fails. Callers
 * move it between idle, loading, failed and error with reset and the show methods. In the failed
 * state a tap goes through RetryClickListener, which switches back to loading and calls the
 * registered LoadingListener.
 */
package com.sk.weichat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.lornelia.MIAN.R;

/**
 * 数据加载控件;用于页面加载某些需要等待异步加载的资源时的loading效果
 */
public class DataLoadView extends LinearLayout {

    private static final int STATE_IDLE = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_FAILED = 2;
    private static final int STATE_ERROR = 3;


    private ProgressBar progressBar;
    private TextView failedTextView;

    /**
     * Package-private, like loadingListener, because RetryClickListener reads both; a retry
     * happens only while this holds STATE_FAILED.
     */
    int state;
    LoadingListener loadingListener;

    public DataLoadView(Context context) {
        super(context);
        initView();
    }


    public DataLoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DataLoadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_data_load, this);
        progressBar = findViewById(R.id.load_progress_bar);
        failedTextView = findViewById(R.id.load_failed_tv);
        state = STATE_IDLE;
        progressBar.setVisibility(View.GONE);
        failedTextView.setVisibility(GONE);
        failedTextView.setOnClickListener(new RetryClickListener(this));
    }

    public void reset() {
        state = STATE_IDLE;
        // Hides this whole view; the show methods only switch the child views, so this view stays
        // hidden after reset until the caller shows it again.
        setVisibility(GONE);
        progressBar.setVisibility(View.GONE);
        failedTextView.setVisibility(GONE);
    }

    public void setLoadingEvent(LoadingListener event) {
        loadingListener = event;
    }

    public void showFailed() {
        state = STATE_FAILED;
        progressBar.setVisibility(View.GONE);
        failedTextView.setVisibility(VISIBLE);
    }

    public void showLoading() {
        state = STATE_LOADING;
        progressBar.setVisibility(View.VISIBLE);
        failedTextView.setVisibility(GONE);
    }

    /**
     * Reuses the failure text view for msg, but STATE_ERROR is not STATE_FAILED, so tapping this
     * message does not start a retry.
     */
    public void showError(String msg) {
        state = STATE_ERROR;
        progressBar.setVisibility(View.GONE);
        failedTextView.setVisibility(VISIBLE);
        failedTextView.setText(msg);
    }

    public interface LoadingListener {
        void load();
    }
}
