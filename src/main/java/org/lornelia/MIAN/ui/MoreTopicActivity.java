/*
 * Shows a paged list of topics with pull-to-refresh and load-more, and opens a topic's detail
 * screen when a row is tapped. initView wires the list, adapter, row divider and refresh listener,
 * and afterInitView then starts the first load by triggering a refresh. Both gestures go through
 * loadTopics, which shares the pageIndex counter with later calls: a refresh resets it, and each
 * non-empty page advances it. The response then either replaces or extends the adapter's rows and
 * ends the matching refresh or load-more animation.
 */
package org.lornelia.MIAN.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import app.http.HttpClientManager;
import app.http.callback.ListCallback;
import app.http.response.ListResponse;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.adapter.TopicAdapter;
import org.lornelia.MIAN.bean.Topic;
import com.sk.weichat.util.ToastUtil;

public class MoreTopicActivity extends BaseTitleActivity implements
        BaseQuickAdapter.OnItemClickListener {

    private SmartRefreshLayout refreshLayout;

    private RecyclerView topicList;

    private TopicAdapter adapter;

    /**
     * Index of the next page to request. A refresh resets it to 0, and it goes up by one only
     * after a successful page with rows. For example, a refresh returning 10 topics leaves it at
     * 1, so the next load-more asks for page 1.
     */
    private int pageIndex;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_more_topic;
    }

    @Override
    protected void initView() {
        titleCenterText.setText(R.string.more_topic);

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.smartRefreshLayout);

        topicList = (RecyclerView) findViewById(R.id.rv_topic);
        topicList.setLayoutManager(new LinearLayoutManager(mContext));
        // The decoration asks getDivider for every row, so each row gets the same bottom line.
        topicList.addItemDecoration(new TopicItemDecoration(mContext));
        adapter = new TopicAdapter();
        // The empty_radio layout shows through adapter.f while the list has no rows.
        View headerView = View.inflate(this, R.layout.empty_radio, null);
        adapter.setEmptyView(headerView);
        adapter.setOnItemClickListener(this);
        topicList.setAdapter(adapter);

        // Load-more passes true to append the next page. Pull-to-refresh passes false to start
        // again from page 0.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadTopics(true);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadTopics(false);
            }
        });
    }

    @Override
    protected void afterInitView() {
        // autoRefresh fires onRefresh, so the first page loads through the same loadTopics(false)
        // path as a manual pull.
        refreshLayout.autoRefresh();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Bundle bundle = new Bundle();
        // Reads from the adapter field rather than the callback's parameter and sends the tapped
        // topic's tag name under the "topic" key.
        bundle.putString("topic", this.adapter.getItem(position).getTagName());
        ActivityUtils.startActivity(bundle, TopicDetailActivity.class);
    }

    class TopicItemDecoration extends com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration {

        public TopicItemDecoration(Context context) {
            super(context);
        }

        @Override
        public com.yanyusong.y_divideritemdecoration.Y_Divider getDivider(int itemPosition) {
            Y_DividerBuilder builder = new Y_DividerBuilder();
            // The same line is returned for every position: a light grey 0.5-wide bottom line,
            // padded by 20 at each end.
            builder.setBottomSideLine(true, Color.parseColor("#cccccc"), 0.5f, 20, 20);
            return builder.create();
        }
    }

    /**
     * When refresh is true, the page is appended and the layout's finishLoadMore is used. When it
     * is false, the list is replaced from page 0 and finishRefresh is used. Either way, the finish
     * call gets true on success and false on a failed or errored request.
     */
    private void loadTopics(final boolean refresh) {
        // Load-more keeps the current pageIndex so it continues after the last page that came back
        // non-empty.
        if (!refresh) {
            pageIndex = 0;
        }
        Map<String, String> params1 = new HashMap<>();
        params1.put("access_token", coreManager.getSelfStatus().accessToken);
        params1.put("pageIndex", String.valueOf(pageIndex));
        // Page size is fixed at 10 per request.
        params1.put("pageSize", "10");
        HttpClientManager.newRequestBuilder()
                .url(coreManager.getConfig().topicListUrl)
                .params(params1)
                .build().execute(new ListCallback<Topic>(Topic.class) {

            @Override
            public void onResponse(ListResponse<Topic> response) {
                if (response.getResultCode() == 1) {
                    // An empty or missing page on load-more marks the list as having no more data.
                    // On refresh it replaces the rows, so the empty view appears.
                    if (response.getData() == null || response.getData().isEmpty()) {
                        if (refresh) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        } else {
                            refreshLayout.finishRefresh(true);
                            adapter.setNewData(response.getData());
                        }
                    } else {
                        if (refresh) {
                            refreshLayout.finishLoadMore(true);
                            adapter.addData(response.getData());
                        } else {
                            refreshLayout.finishRefresh(true);
                            adapter.setNewData(response.getData());
                        }
                        // pageIndex advances only here, so an empty page, a failed result code or
                        // a network error leaves it alone. The next load-more then asks for the
                        // same page again.
                        pageIndex++;
                    }
                } else {
                    // A result code other than 1 ends the running animation as failed and shows
                    // the server's message.
                    if (refresh) {
                        refreshLayout.finishLoadMore(false);
                    } else {
                        refreshLayout.finishRefresh(false);
                    }
                    ToastUtil.showToast(mContext, response.getResultMsg());
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                // The network failure ends whichever animation this call started, chosen by the
                // captured refresh flag.
                if (refresh) {
                    refreshLayout.finishLoadMore(false);
                } else {
                    refreshLayout.finishRefresh(false);
                }
                ToastUtil.showNetError(mContext);
            }
        });
    }
}
