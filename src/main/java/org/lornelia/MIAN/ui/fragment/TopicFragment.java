/*
 * Shows a two-column grid of hot topics above an embedded CircleDynamicFragment, with one
 * SmartRefreshLayout driving both. Pull-to-refresh reloads the topics and the child's list, while
 * load-more pages only the child. Only the child's LoadStateListener callbacks stop the refresh
 * and load-more indicators. A click on the more-topics label goes through ClickFilterAspect with a
 * TopicClickClosure before handleClick opens MoreTopicActivity, and tapping a topic opens
 * TopicDetailActivity with its tag name.
 */
package org.lornelia.MIAN.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import app.http.HttpClientManager;
import app.http.callback.ListCallback;
import app.http.response.ListResponse;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.sk.weichat.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.adapter.HotTopicAdapter;
import org.lornelia.MIAN.bean.Topic;
import org.lornelia.MIAN.ui.MoreTopicActivity;
import org.lornelia.MIAN.ui.TopicDetailActivity;
import com.sk.weichat.ui.base.BaseFragment;
import org.lornelia.MIAN.util.ClickFilterAspect;

public class TopicFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener {
    private HotTopicAdapter adapter;
    private RecyclerView recyclerView;
    private TextView moreTopicView;
    private SmartRefreshLayout refreshLayout;


    private void loadHotTopics(){
        Map<String, String> params = new HashMap<>();
        params.put("access_token",coreManager.getSelfStatus().accessToken);
        // Always asks for the first page of ten. Topics are never paged; load-more pages the child
        // list instead.
        params.put("pageIndex", "0");
        params.put("pageSize", "10");
        HttpClientManager.newRequestBuilder().url(coreManager.getConfig().hotTopicUrl).params(params).build().execute(new ListCallback(Topic.class) {
            @Override
            public void onResponse(ListResponse response) {
                // Neither branch stops the refresh indicator; onLoadEnd from the child fragment
                // does that.
                if (response.getResultCode()==1)
                    adapter.setNewData(response.getData());
                else
                    ToastUtils.showShort(response.getResultMsg());
            }

            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.showNetError(getContext());
            }
        });
    }

    private void initViews(){
        refreshLayout = (SmartRefreshLayout) findView(R.id.smartRefreshLayout);
        moreTopicView = (TextView) findView(R.id.tv_more_topic);
        // The fragment itself is the listener, so clicks on this label reach onClick below and
        // then the aspect.
        moreTopicView.setOnClickListener(this);
        recyclerView = (RecyclerView) findView(R.id.rv_hot_topic);
        // Vertical scrolling is turned off, so the grid doesn't scroll on its own inside the
        // refresh layout.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        recyclerView.addItemDecoration(new TagDividerDecoration(getContext()));
        adapter = new HotTopicAdapter();
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        CircleDynamicFragment circleFragment = new CircleDynamicFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("is_tag", 1);
        circleFragment.setArguments(bundle);
        // The commit is asynchronous, so the listener set on the next line is in place before the
        // child's lifecycle callbacks run.
        getChildFragmentManager().beginTransaction().add(R.id.fl_container, circleFragment).commitAllowingStateLoss();
        // Each callback's boolean is passed straight through as the argument of the matching
        // finish call. onEmpty ends load-more in its no-more-data state.
        circleFragment.setLoadListener(new CircleDynamicFragment.LoadStateListener() {
            @Override
            public void onLoadStart(boolean pullRefresh) {
                refreshLayout.finishLoadMore(pullRefresh);
            }

            @Override
            public void onLoadEnd(boolean pullRefresh) {
                refreshLayout.finishRefresh(pullRefresh);
            }

            @Override
            public void onEmpty() {
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        });
        // Refresh reloads both halves. Load-more asks only the child for more, passing true.
        refreshLayout.setOnRefreshLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                circleFragment.loadDynamics(true);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadHotTopics();
                circleFragment.reload();
            }
        });
        refreshLayout.setEnableLoadMore(true);
        // autoRefresh triggers onRefresh, which makes the first load of both the topics and the
        // child list. setupContent makes no other initial request.
        refreshLayout.autoRefresh();
    }

    /**
     * Runs only when the aspect runs the closure built in onClick. super.onClick keeps
     * BaseFragment's own click handling ahead of the id check.
     */
    final void handleClick(View v, JoinPoint point) {
        super.onClick(v);
        int id = v.getId();
        if (id==R.id.tv_more_topic){
            ActivityUtils.startActivity(MoreTopicActivity.class);
        }
    }

    @Override
    public void onClick(View v) {
        // the click is handed to the click filter aspect, which runs handleClick
        JoinPoint point = Factory.makeJP(joinPoint, this,this,v);
        ClickFilterAspect aspect = ClickFilterAspect.aspectOf();
        // TopicClickClosure reads this array back by index, so the order this, v, point must stay
        // as it is.
        final Object[] args = { this, v, point };
        aspect.aroundClick(new TopicClickClosure(args).linkClosureAndJoinPoint(69648));
    }

    class TagDividerDecoration extends com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration{

        public TagDividerDecoration(Context context) {
            super(context);
        }

        @Override
        public com.yanyusong.y_divideritemdecoration.Y_Divider getDivider(int position) {
            com.yanyusong.y_divideritemdecoration.Y_DividerBuilder builder = new com.yanyusong.y_divideritemdecoration.Y_DividerBuilder();
            builder.setTopSideLine(true, 0, 10, 0, 0);
            // Every cell gets a top line with width 10 and a zero-width left line. The right
            // line's width is 20 for even positions and 0 for odd ones, so in the two-span grid
            // position 0 (left column) gets 20 and position 1 (right column) gets 0. Colour 0 is
            // passed everywhere.
            if (position%2 != 0) {
                builder.setRightSideLine(true, 0, 0, 0,0);
            }else{
                builder.setRightSideLine(true, 0, 20, 0,0);
            }
            builder.setLeftSideLine(true, 0, 0,0,0);
            return builder.create();
        }
    }
    @Override
    protected void setupContent() {
        initViews();
    }

    @Override
    protected void initAfterCreate(Bundle savedInstanceState, boolean justCreated) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_topic;
    }

    /**
     * This field is declared above the static block at the end of the class. Static initializers
     * run in textual order, so moving that block above this line would let the null reset the join
     * point.
     */
    private static JoinPoint.StaticPart joinPoint = null;

    private static void initJoinPoints() {
        Factory factory = new Factory("TopicFragment.java", TopicFragment.class);
        joinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1",
                        "onClick",
                        "org.lornelia.MIAN.ui.fragment.TopicFragment",
                        "android.view.View",
                        "v",
                        "",
                        "void"),155);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Bundle bundle = new Bundle();
        bundle.putString("topic", this.adapter.getItem(position).getTagName());
        ActivityUtils.startActivity(bundle, TopicDetailActivity.class);
    }

    static {
        initJoinPoints();
    }
}
