/*
 * Shows the users who liked one post, identified by the messageId extra, in a pull-to-refresh list
 * with paging. A refresh resets pageIndex to 0 and replaces the list, and load-more appends; both
 * go through loadPraises, which increments pageIndex only after a non-empty page. Tapping a row
 * opens that user's profile by explicit package and class name, unless the viewer and the liker
 * are different users with the same sex value.
 */
package org.lornelia.MIAN.ui;

import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import app.http.HttpClientManager;
import app.http.callback.ListCallback;
import app.http.response.ListResponse;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.sk.weichat.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.lornelia.MIAN.R;
import org.lornelia.MIAN.adapter.PraiseAdapter2;
import org.lornelia.MIAN.bean.PraiseBean;

/**
 * 点赞列表界面
 */
public class PraiseListActivity extends BaseTitleActivity implements BaseQuickAdapter.OnItemClickListener {

    private RecyclerView recyclerView;
    private PraiseAdapter2 praiseAdapter;
    private String messageId;
    /**
     * Next zero-based page to request; it advances only after a successful, non-empty response.
     */
    private int pageIndex;
    private SmartRefreshLayout refreshLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_praise_list;
    }

    @Override
    protected void initView() {
        titleCenterText.setText("点赞");
        refreshLayout = findViewById(R.id.smartRefreshLayout);
        recyclerView = findViewById(R.id.rv_praises);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        praiseAdapter = new PraiseAdapter2();
        praiseAdapter.setOnItemClickListener(this);

        recyclerView.setAdapter(praiseAdapter);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                // Reset before the request so the refreshed list starts again from the first page.
                pageIndex = 0;
                loadPraises(false);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout layout) {
                loadPraises(true);
            }
        });

        if (getIntent() != null) {
            messageId = getIntent().getStringExtra("messageId");
        }

        // Starts the first refresh, for the post read above.
        refreshLayout.autoRefresh();
    }

    /**
     * Empty because initView already starts the first load through autoRefresh.
     */
    @Override
    protected void afterInitView() {
    }

    /**
     * The user id is compared as a string. Example: a viewer with sex 1 who taps another user with
     * sex 1 gets a toast; tapping themselves, or a user with a different sex value, opens the
     * profile.
     */
    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        int sex = coreManager.getSelf().getSex();
        String userId = coreManager.getSelf().getUserId();
        PraiseBean item = praiseAdapter.getItem(i);
        if (!String.valueOf(item.getUserId()).equals(userId) && item.getSex() == sex) {
            if (sex == 0) {
                ToastUtil.showToast(this, "女士不能查看女士详情");
            } else {
                ToastUtil.showToast(this, "男士不能查看男士详情");
            }
        } else {
            Intent intent = new Intent();
            intent.setClassName("org.lornelia.littlemask", "org.lornelia.littlemask.ui.UserInfoActivity");
            intent.putExtra("userId", String.valueOf(item.getUserId()));
            startActivity(intent);
        }
    }

    /**
     * A null or empty page ends load-more with the no-more-data state, or ends a refresh while
     * leaving the current list untouched. Example: a refresh on page 0 that returns items sets the
     * list and moves pageIndex to 1; a later empty load-more stops further paging.
     */
    private void loadPraises(boolean loadMore) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("messageId", messageId);
        params.put("pageIndex", String.valueOf(pageIndex));


        String url = coreManager.getConfig().praiseListUrl;
        HttpClientManager.newRequestBuilder()
                .url(url)
                .params(params)
                .build()
                .execute(new ListCallback<PraiseBean>(PraiseBean.class) {
                    @Override
                    public void onResponse(ListResponse<PraiseBean> response) {
                        if (response.getResultCode() == 1) {
                            if (response.getData() == null || response.getData().isEmpty()) {
                                if (loadMore) {
                                    refreshLayout.finishLoadMoreWithNoMoreData();
                                } else {
                                    refreshLayout.finishRefresh(true);
                                }
                            } else {
                                if (loadMore) {
                                    refreshLayout.finishLoadMore(true);
                                    praiseAdapter.addData(response.getData());
                                } else {
                                    refreshLayout.finishRefresh(true);
                                    praiseAdapter.setNewData(response.getData());
                                }
                                pageIndex++;
                            }
                        } else {
                            // A non-success result code still finishes the spinner, marked as
                            // failed, so the layout does not stay busy; pageIndex is not advanced.
                            ToastUtil.showToast(PraiseListActivity.this, response.getResultMsg());
                            if (loadMore) {
                                refreshLayout.finishLoadMore(false);
                            } else {
                                refreshLayout.finishRefresh(false);
                            }
                        }
                    }

                    // Network errors finish the active spinner as failed, in the same way, leaving
                    // pageIndex unchanged so the same page is requested on the next try.
                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showNetError(PraiseListActivity.this);
                        if (loadMore) {
                            refreshLayout.finishLoadMore(false);
                        } else {
                            refreshLayout.finishRefresh(false);
                        }
                    }
                });
    }
}
