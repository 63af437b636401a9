/*
 * Lists circles from circleListUrl in pages of ten and lets the user open or join one.
 * SmartRefreshLayout drives the paging: a pull-to-refresh calls loadCircles(false), which resets
 * pageIndex and replaces the adapter's data, and a load-more calls loadCircles(true), which
 * appends. pageIndex advances only after a page that returned items. Tapping a row opens
 * CircleDetailActivity with the circle's id. Tapping the join view posts to joinCircleUrl, and on
 * success the row is updated in place.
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
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.sk.weichat.helper.LoadingDialog;
import com.sk.weichat.ui.base.BaseFragment;
import com.sk.weichat.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.lornelia.MIAN.R;
import org.lornelia.MIAN.adapter.CircleSortAdapter;
import org.lornelia.MIAN.bean.Circle;
import org.lornelia.MIAN.ui.CircleDetailActivity;

/**
 * The "find" tab of MoreCircleTypeActivity: every circle the server offers, paged, with a join
 * button on the circles the user is not in; a tap opens the circle.
 */
public class FindCircleFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Index of the next page to request. Refresh sets it back to 0, and it grows by one after each
     * non-empty page.
     */
    private int pageIndex;

    private RecyclerView recyclerView;
    private CircleSortAdapter adapter;
    private SmartRefreshLayout refreshLayout;

    @Override
    protected void setupContent() {
        recyclerView = (RecyclerView) findView(R.id.rv_find_circle);
        refreshLayout = (SmartRefreshLayout) findView(R.id.smartRefreshLayout);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        adapter = new CircleSortAdapter();
        // The fragment is both the row listener and the child-view listener, so row taps and join
        // taps arrive in the two callbacks below.
        adapter.setOnItemClickListener((BaseQuickAdapter.OnItemClickListener) this);
        adapter.setOnItemChildClickListener((BaseQuickAdapter.OnItemChildClickListener) this);
        recyclerView.setAdapter(adapter);

        // Both callbacks share loadCircles, and its flag picks which of the layout's spinners gets
        // finished when the reply arrives.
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
        // Starts the first load by firing onRefresh, which is loadCircles(false), so page 0
        // arrives without any user gesture.
        refreshLayout.autoRefresh();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Bundle params = new Bundle();
        // CircleDetailActivity gets only the circle id, under the key "circle_id".
        params.putString("circle_id", this.adapter.getItem(position).getCircleId());
        ActivityUtils.startActivity(params, CircleDetailActivity.class);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // A row whose status is already 1 is not joined again, so repeated taps on a joined circle
        // send nothing.
        if (view.getId() == R.id.tv_join_circle && this.adapter.getItem(position).getStatus() != 1) {
            joinCircle(position);
        }
    }

    private void joinCircle(int position) {
        Circle circle = adapter.getItem(position);
        Map<String, String> params = new HashMap<>();
        // The circle object is captured here, so the success callback updates the same instance
        // the adapter holds.
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("circleId", circle.getCircleId());
        LoadingDialog.show(getActivity());
        HttpClientManager.newRequestBuilder()
                .params(params)
                .url(coreManager.getConfig().joinCircleUrl)
                .build()
                .enqueue(new HttpCallback<Void>(Void.class) {
                    @Override
                    public void onSuccess(HttpResponse<Void> t) {
                        // The loading dialog is dismissed on every outcome, success, server
                        // refusal or network failure.
                        LoadingDialog.dismiss();
                        // On code 1 the row is updated locally, without reloading the list: status
                        // becomes 1 and the member count goes up by one (for example, 41 becomes
                        // 42).
                        if (t.getCode() == 1) {
                            circle.setStatus(1);
                            circle.setUserCount(circle.getUserCount() + 1);
                            adapter.notifyDataSetChanged();
                        } else {
                            ToastUtils.showShort(t.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        // A network failure changes nothing locally; the row keeps its join view.
                        LoadingDialog.dismiss();
                        ToastUtil.showNetError(getContext());
                    }
                });
    }

    /** loadMore true appends the next page; false restarts from page 0. */
    private void loadCircles(final boolean loadMore) {
        // A refresh starts over at page 0. A load-more keeps the current index, which already
        // points past the last page received.
        if (!loadMore) {
            pageIndex = 0;
        }
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("pageIndex", String.valueOf(pageIndex));
        // Page size is fixed at ten. The no-more-data state is reached only when a load-more
        // returns an empty page, not when a page is short.
        params.put("pageSize", "10");
        HttpClientManager.newRequestBuilder()
                .url(coreManager.getConfig().circleListUrl)
                .params(params)
                .build()
                .enqueue(new ListCallback<Circle>(Circle.class) {
                    @Override
                    public void onSuccess(ListResponse<Circle> response) {
                        // A server error code ends the pending spinner as failed and shows the
                        // server's message. It leaves pageIndex and the list as they were.
                        if (response.getCode() != 1) {
                            if (loadMore) refreshLayout.finishLoadMore(false); else refreshLayout.finishRefresh(false);
                            ToastUtil.showToast(getContext(), response.getMsg());
                            return;
                        }
                        // Null data and an empty list are treated the same way.
                        boolean any = response.getData() != null && !response.getData().isEmpty();
                        if (loadMore) {
                            if (any) {
                                refreshLayout.finishLoadMore(true);
                                adapter.addData(response.getData());
                            } else {
                                // An empty load-more page switches the layout to its no-more-data
                                // state and leaves pageIndex unchanged.
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            }
                        } else {
                            refreshLayout.finishRefresh(true);
                            // A refresh always replaces the list, even with null or empty data,
                            // which clears the rows.
                            adapter.setNewData(response.getData());
                        }
                        // Example: a refresh returns 10 items, so pageIndex goes from 0 to 1. The
                        // next load-more requests page 1; if that page is empty, pageIndex stays
                        // 1.
                        if (any) {
                            pageIndex++;
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        // As with a server error, only the matching spinner is ended, so the list
                        // and pageIndex stay ready for a retry.
                        if (loadMore) refreshLayout.finishLoadMore(false); else refreshLayout.finishRefresh(false);
                        ToastUtil.showNetError(getContext());
                    }
                });
    }

    @Override
    protected void initAfterCreate(Bundle savedInstanceState, boolean viewCreated) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_find_circle;
    }
}
