/*
 * Two-column grid fragment with pull-to-refresh and page-by-page loading when the user scrolls to
 * the end. Subclasses create and bind view holders, implement loadPage and pass the whole list
 * back through showList; the adapter shows whatever list it was last given. The refresh listener
 * and the scroll listener share page and loading: a request sets loading, and loading clears only
 * once the item count grows past the count recorded after the previous load.
 */
package com.sk.weichat.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.List;

import org.lornelia.MIAN.R;

/**
 * 封装的 有下拉刷新和上拉加载的 列表
 */
public abstract class BaseGridListFragment<VH extends RecyclerView.ViewHolder> extends BaseFragment {

    public LayoutInflater inflater;
    RecyclerView recyclerView;
    SwipeRefreshLayout refreshLayout;
    public GridDataAdapter adapter;   //列表适配器
    private boolean loading = true; //是否正在加载
    private int page;  //页数
    private GridScrollListener scrollListener;


    /**
     * Runs only on first creation; both views are looked up by id in the layout from getLayoutId,
     * so that layout must contain them.
     */
    private void initViews() {
        recyclerView = (RecyclerView) findView(R.id.fragment_list_recyview);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.fragment_list_swip);
        inflater = LayoutInflater.from(getActivity());

        refreshLayout.setColorSchemeResources(R.color.text_select, R.color.dialog_normal, R.color.color_violet);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() { //下来刷新事件回调
                // A refresh restarts at page 0 and waits for its result before the next
                // bottom-scroll can request page 1.
                page = 0;
                loading = true;      //是否正在加载
                // Resetting previousTotal lets the refreshed list count as a finished load once it
                // has any items, even if it is shorter than the old one.
                scrollListener.previousTotal = 0;
                loadPage(0);
            }
        });


        //两列的网格列表
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);     //内容垂直布局
        adapter = new GridDataAdapter();
        recyclerView.setAdapter(adapter);
        scrollListener = new GridScrollListener();
        recyclerView.addOnScrollListener(scrollListener);   //上拉加载监听

        // loadPage receives 0 directly, so setting page afterwards does not change the first
        // request.
        loadPage(0);    //加载默认数据

        page = 0;   //列表从0开始

    }

    @Override
    protected void initAfterCreate(Bundle savedInstanceState, boolean isFirstCreate) {
        if (isFirstCreate){
            initViews();
        }
    }



    @Override
    protected int getLayoutId() {
        return R.layout.nearby_grid_fragment;
    }


    /**
     * 显示列表内容
     */
    public void showList(List<?> list) {
        // Stopping the spinner also matters for paging, since the scroll listener does not clear
        // loading while a refresh is running.
        if (refreshLayout.isRefreshing()) { //是否刷新中
            refreshLayout.setRefreshing(false);//在刷新中关闭刷新动画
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
     * @param holder   holder
     * @param position 位置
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
    public class GridScrollListener extends RecyclerView.OnScrollListener {
        // keep track of the previous total
        private int previousTotal = 0;
        int visibleCount, totalCount, lastVisible;
        int lastPosition = -1;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            //获取最后一个可见的位置
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                //如果是linearManager
                lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            } else if (layoutManager instanceof GridLayoutManager) {
                //如果是gridManager
                lastVisible = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
            } else {
                // GridLayoutManager is itself a LinearLayoutManager, so the first branch already
                // covers this fragment's grid; any other manager ends the scroll callback with
                // this exception.
                throw new RuntimeException("Unsupported LayoutManager used. Valid ones are LinearLayoutManager, GridLayoutManager and StaggeredGridLayoutManager");
            }

            visibleCount = recyclerView.getChildCount();
            totalCount = layoutManager.getItemCount();

            // A load counts as done once the item count grows, e.g. previousTotal 20 and a new
            // total of 40 clears loading and records 40; nothing clears while refreshing.
            if (loading && !refreshLayout.isRefreshing()) {         // 等待加载结果
                if (totalCount > previousTotal) {   // 个数增加了，加载完成
                    loading = false;
                    previousTotal = totalCount;
                }
            }

            // End check: with 40 items, 6 child views and last visible position 34 or more, 40 - 6
            // <= 34 holds, so page goes from 1 to 2 and loadPage(2) is called; loading then blocks
            // repeats until the count grows again.
            if (!loading && totalCount - visibleCount <= lastVisible) { //到底了
                page++;
                loadPage(page);
                loading = true;
            }
        }
    }


    class GridDataAdapter extends RecyclerView.Adapter<VH> {

        /**
         * Last list passed to setData; null until the first non-null list arrives, so the grid
         * shows no rows until then.
         */
        private List<?> data;


        /**
         * 几个item 的个数
         */
        public int getItemCount() {
            return data != null ? data.size() : 0;
        }

        /**
         * 绑定item pos
         */
        @Override
        public void onBindViewHolder(VH holder, int position) {
            BaseGridListFragment.this.bindViewHolder(holder, position);
        }

        /**
         * 创建 holder
         */
        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            return BaseGridListFragment.this.createViewHolder(parent);
        }

        /**
         * 设置数据
         */
        public void setData(List<?> data) {
            // A null list is ignored and the rows already shown stay.
            if (data != null) {
                this.data = data;
                notifyDataSetChanged();
            }
        }


    }

}
