/*
 * DataLoadView's retry handler: in the failed state, with a listener set, it switches to loading
 * and then asks the listener to load again.
 */
package com.sk.weichat.view;

import android.view.View;
import org.lornelia.MIAN.util.SingleClick;

class RetryClickListener implements View.OnClickListener {
    final DataLoadView dataLoadView;

    RetryClickListener(DataLoadView dataLoadView) {
        this.dataLoadView = dataLoadView;
    }

    /**
     * 加载失败后，可以点击重试
     */
    @SingleClick
    @Override
    public void onClick(View v) {
        // 2: load failed state of DataLoadView
        if (dataLoadView.state == 2 && dataLoadView.loadingListener != null) {
            // Runs first, so state has already left failed when load runs.
            dataLoadView.showLoading();
            dataLoadView.loadingListener.load();
        }
    }
}
