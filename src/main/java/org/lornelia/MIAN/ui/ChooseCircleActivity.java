/*
 * Shows the user's circles in a three-column grid, loaded page by page from circleListUrl, and
 * returns the tapped Circle to the caller. Pull-to-refresh resets pageIndex to 0 and replaces the
 * list; load-more appends the next page. The listener and the response handler share pageIndex,
 * which advances only after a successful non-empty page. The autoRefresh call at the end of
 * initView triggers the first load.
 */
package org.lornelia.MIAN.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.http.HttpClientManager;
import app.http.callback.ListCallback;
import app.http.response.ListResponse;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.sk.weichat.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.lornelia.MIAN.R;
import org.lornelia.MIAN.adapter.ChooseCircleAdapter;
import org.lornelia.MIAN.bean.Circle;

public class ChooseCircleActivity extends BaseTitleActivity implements BaseQuickAdapter.OnItemClickListener {
    private RecyclerView circleRecycler;
    private SmartRefreshLayout refreshLayout;
    /**
     * Next page to request. onRefresh resets it and loadCircles advances it.
     */
    private int pageIndex = 0;

    private ChooseCircleAdapter circleAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_circle;
    }

    @Override
    protected void initView() {
        titleCenterText.setText(getString(R.string.choose_circle));
        circleRecycler = findViewById(R.id.rb_mine_circle);
        refreshLayout = findViewById(R.id.smartRefreshLayout);
        circleRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        circleAdapter = new ChooseCircleAdapter();
        circleAdapter.setOnItemClickListener(this);
        circleRecycler.setAdapter(circleAdapter);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                loadCircles(true);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                pageIndex = 0;
                loadCircles(false);
            }
        });
        // Triggers onRefresh, which loads page 0. This is the only initial load.
        refreshLayout.autoRefresh();
    }

    /**
     * Nothing to do here, because loading already starts from initView.
     */
    @Override
    public void afterInitView() {

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The Circle is put into the result bundle as a Serializable under "circle".
        bundle.putSerializable("circle", circleAdapter.getItem(position));
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * loadMore chooses which indicator is finished and whether data is appended or replaced. The
     * page size is fixed at 10.
     */
    private void loadCircles(boolean loadMore) {
        Map<String, String> params = new HashMap<>();
        // The token and user id come from coreManager, so a logged-in session is required.
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("userId", coreManager.getSelf().getUserId());
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("pageSize", "10");
        HttpClientManager.newRequestBuilder().url(coreManager.getConfig().circleListUrl)
                .params(params).build()
                .execute(new ListCallback(Circle.class) {

                    @Override
                    public void onSuccess(ListResponse result) {
                        // Code 1 is treated as success. Any other code shows the server message
                        // and marks the current load as failed.
                        if (result.getCode() == 1) {
                            // Empty page: on load-more, further loading is stopped; on refresh,
                            // the list is replaced with the empty or null result. pageIndex does
                            // not advance in either case.
                            if (result.getList() == null || result.getList().isEmpty()) {
                                if (loadMore) {
                                    refreshLayout.finishLoadMoreWithNoMoreData();
                                } else {
                                    refreshLayout.finishRefresh(true);
                                    circleAdapter.setNewData(result.getList());
                                }
                            } else {
                                if (loadMore) {
                                    refreshLayout.finishLoadMore(true);
                                    circleAdapter.addData(result.getList());
                                } else {
                                    refreshLayout.finishRefresh(true);
                                    circleAdapter.setNewData(result.getList());
                                }
                                // Example: a refresh loads page 0 and pageIndex becomes 1. The
                                // next load-more requests page 1, appends it, and pageIndex
                                // becomes 2.
                                pageIndex++;
                            }
                        } else {
                            ToastUtil.showToast(context, result.getMessage());
                            if (loadMore) {
                                refreshLayout.finishLoadMore(false);
                            } else {
                                refreshLayout.finishRefresh(false);
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // On a network failure pageIndex is unchanged, so retrying requests the
                        // same page again.
                        ToastUtil.showNetError(context);
                        if (loadMore) {
                            refreshLayout.finishLoadMore(false);
                        } else {
                            refreshLayout.finishRefresh(false);
                        }
                    }
                });
    }

}
