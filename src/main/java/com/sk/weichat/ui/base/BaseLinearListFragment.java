/*
 * Vertical list fragment with pull-to-refresh and optional page-by-page loading at the end of the
 * list. Subclasses create and bind view holders, implement loadPage and hand the whole list back
 * through showList. The refresh listener, the scroll listener and showList share page, loading and
 * the listener's previousTotal, so a new page is requested only after the item count has grown
 * past the last recorded total. Scroll paging stays off unless loadMoreEnabled is set true after
 * initAfterCreate runs, since that method sets it false.
 */
package com.sk.weichat.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.List;

import org.lornelia.MIAN.R;

/**
 * 封装的 有下拉刷新和上拉加载的 列表
 */
public abstract class BaseLinearListFragment<VH extends RecyclerView.ViewHolder> extends BaseFragment {

    public LayoutInflater inflater;
    RecyclerView recyclerView;
    SwipeRefreshLayout refreshLayout;
    public LinearDataAdapter adapter;   //列表适配器
    public boolean loadMoreEnabled;     //是否启用 上拉加载
    private boolean loading = true; //是否正在加载
    private int page;  //页数
    private LinearScrollListener scrollListener;  //上拉加载监听


    @Override
    protected int getLayoutId() {
        return R.layout.activity_base_list;
    }


    /**
     * Runs whether or not this is the first creation, so each call builds a new adapter and scroll
     * listener and requests page 0 again.
     */
    @Override
    protected void initAfterCreate(Bundle savedInstanceState, boolean isFirstCreate) {
        recyclerView = (RecyclerView) findView(R.id.fragment_list_recyview);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.fragment_list_swip);
        inflater = LayoutInflater.from(getActivity());
        loadMoreEnabled = false;      //是否启用 上拉加载更多
        initRecycler();
    }


    protected void initRecycler() {
        refreshLayout.setColorSchemeResources(R.color.orange, R.color.purple, R.color.btn_live_2);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() { //下来刷新事件回调
                // A refresh restarts at page 0 and holds paging until its result is shown.
                page = 0;
                loading = true;      //是否正在加载
                loadPage(0);
            }
        });

        //实现 列表 holder
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);     //列表垂直布局
        adapter = new LinearDataAdapter();  //适配器
        recyclerView.setAdapter(adapter);   //set 适配器
        scrollListener = new LinearScrollListener(linearLayoutManager);
        recyclerView.addOnScrollListener(scrollListener); //上拉加载
        // loading is still true from construction, so paging waits until page 0's items arrive.
        loadPage(0);    //加载默认数据
        page = 0;   //列表从0开始  第0页
    }


    /**
     * 显示列表内容
     */
    public void showList(List<?> list) {
        if (refreshLayout.isRefreshing()) { //是否刷新中
            refreshLayout.setRefreshing(false);//在刷新中关闭刷新动画
            // Cleared only after a refresh, so the refreshed list counts as loaded once it has
            // items; e.g. 30 items before and 10 after still clears loading.
            scrollListener.previousTotal = 0;
        }
        adapter.setData(list);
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
     * @param position view的位置
     */
    public abstract void bindViewHolder(VH holder, int position);

    /**
     * 加载页面，需要装载好数据
     *
     * @param page 页面
     */
    public abstract void loadPage(final int page);

    /**
     * 上拉加载监听Scroller
     */
    public class LinearScrollListener extends RecyclerView.OnScrollListener {
        private LinearLayoutManager layoutManager;
        private int previousTotal = 0;  //上一次的总数
        int visibleCount, totalCount, firstVisible;

        public LinearScrollListener(LinearLayoutManager layoutManager) {
            this.layoutManager = layoutManager;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            visibleCount = recyclerView.getChildCount();
            totalCount = layoutManager.getItemCount();
            firstVisible = layoutManager.findFirstVisibleItemPosition();

            // Completion is judged only by growth of the item count: 20 recorded and 35 now clears
            // loading and records 35.
            if (loading) {         // 等待加载结果
                if (totalCount > previousTotal) {   // 个数增加了，加载完成
                    loading = false;
                    previousTotal = totalCount;
                }
            }

            // Uses the first visible position: with 35 items, 8 children and first visible 27 or
            // more, 35 - 8 <= 27 holds and the next page is requested; loading then stops repeat
            // requests on later scroll events.
            if (loadMoreEnabled && !loading && totalCount - visibleCount <= firstVisible) { //是否到底了
                page++;
                loadPage(page);
                loading = true;
            }
        }
    }


    class LinearDataAdapter extends RecyclerView.Adapter<VH> {

        private List<?> data;    //数据

        @Override
        public int getItemCount() {
            return data != null ? data.size() : 0;
        }

        @Override
        public void onBindViewHolder(VH holder, int position) {
            BaseLinearListFragment.this.bindViewHolder(holder, position);
        }

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            return BaseLinearListFragment.this.createViewHolder(parent);
        }

        /**
         * Null is ignored so the last rows stay; the given list is kept by reference.
         */
        public void setData(List<?> data) {
            if (data != null) {
                this.data = data;
                notifyDataSetChanged();
            }
        }


    }

}
