/*
 * Lists the circles the signed-in user belongs to, ten per page, in a pull-to-refresh list.
 * Tapping a row opens that circle's detail screen, and a popup on a row's child view lets the user
 * leave the circle. setupContent builds the list and starts an automatic refresh, which calls
 * loadCircles. pageIndex is the shared cursor: a refresh resets it and each non-empty page
 * advances it. Leaving a circle posts to the server and, only on code 1, removes that row locally
 * instead of reloading.
 */
package org.lornelia.MIAN.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.http.HttpClientManager;
import app.http.callback.HttpCallback;
import app.http.callback.ListCallback;
import app.http.response.HttpResponse;
import app.http.response.ListResponse;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.sk.weichat.helper.LoadingDialog;
import com.sk.weichat.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.lornelia.MIAN.R;
import org.lornelia.MIAN.adapter.CircleAdapter;
import org.lornelia.MIAN.bean.Circle;
import org.lornelia.MIAN.ui.CircleDetailActivity;
import com.sk.weichat.ui.base.BaseFragment;

public class MyCircleFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Next zero-based page to request. A refresh resets it to 0, and only a non-empty reply
     * increments it, so an empty or failed load-more asks for the same page next time.
     */
    private int pageIndex;

    private RecyclerView recyclerView;
    private CircleAdapter adapter;
    private SmartRefreshLayout refreshLayout;

    /**
     * Sends the access token and the id of the circle at position to the exit endpoint while a
     * loading dialog is shown. The position is captured when the request starts, and the removal
     * on success uses that index.
     */
    private void exitCircle(int position) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("circleId", adapter.getItem(position).getCircleId());
        LoadingDialog.show(getActivity());
        HttpClientManager.newRequestBuilder()
                .params(params)
                .url(coreManager.getConfig().exitCircleUrl)
                .build()
                .enqueue(new HttpCallback<Void>(Void.class) {
                    @Override
                    public void onSuccess(HttpResponse<Void> t) {
                        // Dismissed on both outcomes so the dialog opened before enqueueing never
                        // stays up.
                        LoadingDialog.dismiss();
                        // Only code 1 counts as success; any other code leaves the list unchanged
                        // and shows the server message.
                        if (t.getCode() == 1) {
                            adapter.remove(position);
                        } else {
                            ToastUtils.showShort(t.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        LoadingDialog.dismiss();
                        ToastUtil.showNetError(getContext());
                    }
                });
    }

    @Override
    protected void setupContent() {
        initView();
    }

    /**
     * The adapter and listeners must be attached before autoRefresh, because the refresh callback
     * fills the adapter.
     */
    private void initView() {
        recyclerView = (RecyclerView) findView(R.id.rb_mine_circle);
        refreshLayout = (SmartRefreshLayout) findView(R.id.smartRefreshLayout);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        adapter = new CircleAdapter();
        // The adapter shows this view whenever it holds no rows, for example after a refresh
        // returns nothing.
        View emptyView = View.inflate(getContext(), R.layout.empty_radio, null);
        adapter.setEmptyView(emptyView);
        adapter.setOnItemClickListener((BaseQuickAdapter.OnItemClickListener) this);
        adapter.setOnItemChildClickListener((BaseQuickAdapter.OnItemChildClickListener) this);
        recyclerView.setAdapter(adapter);

        // Pull-up calls loadCircles(true) to append the next page; pull-down calls
        // loadCircles(false) to restart from page 0.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadCircles(true);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadCircles(false);
            }
        });
        // Fires onRefresh above, so the first page loads as soon as the view is set up.
        refreshLayout.autoRefresh();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        new com.lxj.xpopup.XPopup.Builder(getContext())
                .hasShadowBg(false)
                .isDestroyOnDismiss(true)
                .atView(view)
                .asAttachList(new String[]{getString(R.string.exit_circle)},
                        null,
                        new OnSelectListener() {
                            @Override
                            public void onSelect(int index, String text) {
                                exitCircle(position);
                            }
                        },
                        0, 0)
                .show();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Bundle params = new Bundle();
        params.putString("circle_id", this.adapter.getItem(position).getCircleId());
        ActivityUtils.startActivity(params, CircleDetailActivity.class);
    }

    /**
     * Example: a refresh sets pageIndex to 0 and requests page 0 with pageSize 10. A non-empty
     * reply replaces the rows and moves pageIndex to 1, so the next load-more requests page 1 and
     * appends. Every branch finishes the active indicator so the header or footer stops spinning.
     */
    private void loadCircles(final boolean loadMore) {
        if (!loadMore) {
            pageIndex = 0;
        }
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("pageSize", "10");
        params.put("userId", coreManager.getSelf().getUserId());
        HttpClientManager.newRequestBuilder()
                .url(coreManager.getConfig().myCircleListUrl)
                .params(params)
                .build()
                .enqueue(new ListCallback(Circle.class) {
                    @Override
                    public void onSuccess(ListResponse listResponse) {
                        if (listResponse.getCode() == 1) {
                            if (listResponse.getData() != null && !listResponse.getData().isEmpty()) {
                                if (loadMore) {
                                    refreshLayout.finishLoadMore(true);
                                    adapter.addData(listResponse.getData());
                                } else {
                                    refreshLayout.finishRefresh(true);
                                    adapter.setNewData(listResponse.getData());
                                }
                                pageIndex++;
                            } else {
                                // An empty load-more marks the footer as having no more data. An
                                // empty refresh still replaces the rows, so old circles disappear
                                // and the empty view shows. Neither case advances pageIndex.
                                if (loadMore) {
                                    refreshLayout.finishLoadMoreWithNoMoreData();
                                } else {
                                    refreshLayout.finishRefresh(true);
                                    adapter.setNewData(listResponse.getData());
                                }
                            }
                        } else {
                            // A non-1 code closes the active indicator as failed and shows the
                            // server message.
                            if (loadMore) {
                                refreshLayout.finishLoadMore(false);
                            } else {
                                refreshLayout.finishRefresh(false);
                            }
                            ToastUtil.showToast(getContext(), listResponse.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        // A network failure closes the indicator that started the request as
                        // failed; pageIndex is unchanged.
                        if (loadMore) {
                            refreshLayout.finishLoadMore(false);
                        } else {
                            refreshLayout.finishRefresh(false);
                        }
                        ToastUtil.showNetError(getContext());
                    }
                });
    }

    @Override
    protected void initAfterCreate(Bundle savedInstanceState, boolean viewCreated) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_circle;
    }
}
