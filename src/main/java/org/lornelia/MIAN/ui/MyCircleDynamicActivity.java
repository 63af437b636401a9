/*
 * Hosts a CircleDynamicFragment for the signed-in user's id inside a pull-to-refresh layout and
 * links the two in both directions. Pull and load-more gestures call the fragment's reload and
 * loadDynamics(true). The fragment's load-state callbacks close the layout's refresh and load-more
 * indicators. afterInitView triggers an automatic refresh, so the first page also arrives through
 * reload.
 */
package org.lornelia.MIAN.ui;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import org.lornelia.MIAN.R;
import org.lornelia.MIAN.ui.fragment.CircleDynamicFragment;

public class MyCircleDynamicActivity extends BaseTitleActivity {
    private SmartRefreshLayout refreshLayout;

    @Override
    protected void initView() {
        titleCenterText.setText(getString(R.string.my_circle));
        refreshLayout = findViewById(R.id.smartRefreshLayout);
        final CircleDynamicFragment fragment = new CircleDynamicFragment();
        Bundle bundle = new Bundle();
        bundle.putString("userId", coreManager.getSelf().getUserId());
        fragment.setArguments(bundle);
        // commitAllowingStateLoss lets the add go ahead even if the activity's state was already
        // saved.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_container, fragment).commitAllowingStateLoss();
        // The listener is set after the fragment is added but before any refresh is started.
        fragment.setLoadListener(new CircleDynamicFragment.LoadStateListener() {
            @Override
            public void onLoadStart(boolean isRefresh) {
                // The fragment's flag is passed straight through as finishLoadMore's argument.
                refreshLayout.finishLoadMore(isRefresh);
            }

            @Override
            public void onLoadEnd(boolean isRefresh) {
                refreshLayout.finishRefresh(isRefresh);
            }

            @Override
            public void onEmpty() {
                // Marks the footer as having no more data.
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        });
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                fragment.loadDynamics(true);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                fragment.reload();
            }
        });
        refreshLayout.setEnableLoadMore(true);
    }

    @Override
    protected void afterInitView() {
        // Runs after initView, once both listeners are in place.
        refreshLayout.autoRefresh();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_circle_dynamic;
    }
}
