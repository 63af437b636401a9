/*
 * Activity base for a vertical list with pull-to-refresh, page loading at the end of the list and
 * an empty-state view. onCreate inflates the layout, starts the refresh spinner, runs the initView
 * and initData hooks and then setupList, which wires the listeners and requests page 0. Subclasses
 * implement loadPage and pass the whole list back through showData, which shows or hides the empty
 * view and sets hasData. page, needsReset and the scroll listener's previousTotal together stop a
 * new page from being requested until the item count has grown after the last request.
 */
package com.sk.weichat.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.List;

import org.lornelia.MIAN.R;

/**
 * 封装的 有下拉刷新和上拉加载的 列表
 */
public abstract class BaseListActivity<VH extends RecyclerView.ViewHolder> extends BaseActivity {

    public LayoutInflater inflater;
    RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    FrameLayout emptyView;
    public DataAdapter adapter;


    private int page;
    /**
     * True while a page request is outstanding; starting true makes the scroll listener wait for
     * page 0's items before it may request page 1.
     */
    private boolean needsReset = true;
    /**
     * Set true in setupList and by showData on a non-empty list, and cleared by showData on a null
     * or empty list. While it is false,
     * scrolling never requests another page.
     */
    public boolean hasData = false; //是否有数据

    private LoadMoreScrollListener loadMoreListener;


    /**
     * The position argument is not used; the whole list is redrawn.
     */
    public void refreshAdapter(int position) {
        adapter.notifyDataSetChanged();
    }


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_list);


        recyclerView = findViewById(R.id.fragment_list_recyview);
        refreshLayout = findViewById(R.id.fragment_list_swip);
        emptyView = findViewById(R.id.fl_empty);

        inflater = LayoutInflater.from(this);

        // The spinner shows before the first load; showData turns it off for empty and non-empty
        // results alike.
        refreshLayout.setRefreshing(true);
        initView();
        initData();
        setupList();
    }


    public void initView() {}


    public void initData() {}


    /**
     * 初始化下拉刷新和上拉加载的列表
     */
    protected void setupList() {
        refreshLayout.setColorSchemeResources(R.color.orange, R.color.purple, R.color.btn_live_2);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts at page 0 and marks the request as pending, so no further page
                // is requested before the refresh result arrives.
                page = 0;
                needsReset = true;
                loadPage(0);
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);

        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new DataAdapter();
        recyclerView.setAdapter(adapter);
        loadMoreListener = new LoadMoreScrollListener(linearLayoutManager);
        recyclerView.addOnScrollListener(loadMoreListener);

        // Set before the first request so scroll paging is allowed until showData reports an empty
        // result.
        hasData = true;
        loadPage(0);      // 需要子类去实现
        page = 0;
    }


    /**
     * 显示数据
     */
    public void showData(List<?> list) {
        if (list != null && list.size() > 0) {
            emptyView.setVisibility(View.GONE);
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
            hasData = true;
            // On the first page previousTotal is zeroed, so a refreshed list shorter than the old
            // one, e.g. 10 rows after 25, still counts as loaded once it has items.
            if (page == 0 && loadMoreListener != null) {
                loadMoreListener.previousTotal = 0;
            }
            adapter.setData(list);
        } else {
            // On a null or empty result the adapter keeps its previous rows, the empty view is
            // made visible and hasData turns scroll paging off.
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
            emptyView.setVisibility(View.VISIBLE);
            hasData = false;
        }
    }


    /**
     * 创建 view holder
     *
     * @param viewGroup Recycler View
     * @return View holder
     */
    public abstract VH createViewHolder(ViewGroup viewGroup);

    /**
     * 绑定 view holder
     *
     * @param holder   view holder
     * @param position view 的位置
     */
    public abstract void bindViewHolder(VH holder, int position);

    /**
     * 加载页面，需要装载好数据
     *
     * @param page 页面标号
     */
    public abstract void loadPage(final int page);

    /**
     * 上拉加载监听Scroller监听
     */
    public class LoadMoreScrollListener extends RecyclerView.OnScrollListener {

        private LinearLayoutManager layoutManager;
        private int previousTotal = 0;
        int visibleCount, totalCount, firstVisible;


        public LoadMoreScrollListener(LinearLayoutManager layoutManager) {
            this.layoutManager = layoutManager;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // Scroll paging stays off after an empty result until showData receives items again.
            if (!hasData) {
                return;
            }

            visibleCount = recyclerView.getChildCount();
            totalCount = layoutManager.getItemCount();
            firstVisible = layoutManager.findFirstVisibleItemPosition();

            if (needsReset) {         // 等待加载结果
                if (totalCount > previousTotal) {   // 个数增加了，加载完成
                    needsReset = false;
                    previousTotal = totalCount;
                }
            }

            // With 50 items, 10 children and first visible 40, 50 - 10 <= 40 holds, page advances
            // and needsReset blocks further requests until the count exceeds 50.
            if (!needsReset && totalCount - visibleCount <= firstVisible) { //到底了
                page++;
                loadPage(page);
                needsReset = true;

            }
        }
    }

    /**
     * View Adapter
     */
    public class DataAdapter extends RecyclerView.Adapter<VH> {

        private List<?> data;

        DataAdapter() {}


        public int getItemCount() {
            return data != null ? data.size() : 0;
        }

        @Override
        public void onBindViewHolder(VH holder, int position) {
            BaseListActivity.this.bindViewHolder(holder, position);
        }

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            return BaseListActivity.this.createViewHolder(parent);
        }

        /**
         * Ignores null; showData only passes non-empty lists here.
         */
        public void setData(List<?> data) {
            if (data != null) {
                this.data = data;
                notifyDataSetChanged();
            }
        }


    }

}
