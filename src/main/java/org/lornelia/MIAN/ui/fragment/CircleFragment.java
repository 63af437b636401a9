/*
 * Shows a four-column grid of up to eight circles above a child fragment that lists dynamics, all
 * inside a pull-to-refresh layout. A refresh reloads both the grid and the child feed, while
 * load-more only pages the feed. The child reports its load state back so the layout can close its
 * indicators. Tapping an item opens the circle detail with that circle's id, and the more button's
 * click goes through the click-filter aspect before the circle-type list opens.
 */
package org.lornelia.MIAN.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.http.HttpClientManager;
import app.http.callback.ListCallback;
import app.http.response.ListResponse;

import com.blankj.utilcode.util.ActivityUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.sk.weichat.helper.LoadingDialog;
import com.sk.weichat.util.ToastUtil;

import org.aspectj.runtime.reflect.Factory;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import okhttp3.Call;

import org.aspectj.lang.JoinPoint;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.adapter.CircleAdapter2;
import org.lornelia.MIAN.bean.Circle;
import org.lornelia.MIAN.ui.CircleDetailActivity;
import org.lornelia.MIAN.ui.MoreCircleTypeActivity;
import com.sk.weichat.ui.base.BaseFragment;
import org.lornelia.MIAN.util.ClickFilterAspect;

public class CircleFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener {

    private CircleAdapter2 circleAdapter;
    private RecyclerView circleTypeList;
    private SmartRefreshLayout refreshLayout;
    private TextView moreCircleButton;

    /**
     * Fetches only the first page (index 0) with eight items. On result code 1 the adapter's list
     * is replaced as a whole; otherwise the server's message is toasted and the grid keeps its
     * previous items.
     */
    private void loadCircles() {
        Map<String , String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("pageIndex", "0");
        params.put("pageSize", "8");

        HttpClientManager.newRequestBuilder()
                .url(coreManager.getConfig().circleListUrl)
                .params(params)
                .build()
                .execute(new ListCallback<Circle>(Circle.class) {
                        @Override
                        public void onResponse(ListResponse<Circle> response) {
                            if (response.getResultCode() != 1) {
                                ToastUtil.showToast(getContext(), response.getResultMsg());
                                return;
                            }
                            circleAdapter.setNewData(response.getData());
                        }

                        @Override
                        public void onError(Call call, Exception e) {
                            LoadingDialog.dismiss();
                            ToastUtil.showNetError(getContext());
                        }
                    });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_circle;
    }

    private void initCircleViews() {
        circleTypeList = (RecyclerView) findViewById(R.id.rv_circle_type);
        refreshLayout = (SmartRefreshLayout)findViewById(R.id.smartRefreshLayout);

        // Vertical scrolling is turned off so the grid, eight items in two rows of four, does not
        // scroll inside the refresh layout and shows as a fixed block.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        circleTypeList.setLayoutManager(layoutManager);

        moreCircleButton = (TextView) findViewById(R.id.tv_more_circle);
        moreCircleButton.setOnClickListener(this);

        circleAdapter = new CircleAdapter2();
        circleAdapter.setOnItemClickListener(this);
        circleTypeList.setAdapter(circleAdapter);
        CircleDynamicFragment circleDynamicFragment = new CircleDynamicFragment();
        // commitAllowingStateLoss does not throw if state has already been saved, at the cost that
        // this add may not be restored.
        getChildFragmentManager().beginTransaction().add(R.id.fl_container, circleDynamicFragment).commitAllowingStateLoss();

        // The child's callbacks close this layout's indicators. onLoadStart ends load-more and
        // onLoadEnd ends refresh, each passing the child's flag as the success result; onEmpty
        // marks that no more data remains.
        circleDynamicFragment.setLoadListener(new CircleDynamicFragment.LoadStateListener() {
            @Override
            public void onLoadStart(boolean any) {
                refreshLayout.finishLoadMore(any);
            }

            @Override
            public void onLoadEnd(boolean any) {
                refreshLayout.finishRefresh(any);
            }

            @Override
            public void onEmpty() {
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        });

        // Load-more pages only the dynamic feed, while refresh reloads both the circle grid and
        // the feed.
        refreshLayout.setOnRefreshLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                circleDynamicFragment.loadDynamics(true);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadCircles();
                circleDynamicFragment.reload();
            }
        });

        refreshLayout.setEnableLoadMore(true);
        // autoRefresh fires onRefresh above, which makes the first load of both lists, so the
        // listener has to be set before this call.
        refreshLayout.autoRefresh();
    }

    @Override
    public void onClick(View v) {
        // 经点击过滤切面执行
        JoinPoint joinPoint = Factory.makeJP(onClickPart, this, this, v);
        // The click body is handed to ClickFilterAspect.aroundClick inside a closure holding this
        // fragment, the view and the join point, in that order.
        ClickFilterAspect aspect = ClickFilterAspect.aspectOf();
        Object[] args = {this, v, joinPoint};
        aspect.aroundClick(new ViewClickJoinPoint(args).linkClosureAndJoinPoint(69648));
    }

    @Override
    protected void setupContent() {
        initCircleViews();
    }

    @Override
    protected void initAfterCreate(Bundle savedInstanceState, boolean isAllowLazy) {
    }

    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        Bundle bundle = new Bundle();
        // requireNonNull throws if the adapter has no item at position i, rather than passing a
        // null circle on.
        bundle.putString("circle_id", Objects.requireNonNull(circleAdapter.getItem(i)).getId());
        ActivityUtils.startActivity(bundle, CircleDetailActivity.class);
    }

    /**
     * A static method cannot call super on an instance, so this wrapper exposes BaseFragment's
     * onClick to handleMoreClick.
     */
    private void superOnClick(View v) {
        super.onClick(v);
    }

    /**
     * Does not check the view id: it runs the base click handling and then opens the
     * more-circle-type screen for whichever view arrives.
     */
    static final void handleMoreClick(CircleFragment fragment, View view, JoinPoint joinPoint) {
        fragment.superOnClick(view);
        // 跳转更多分类的界面
        ActivityUtils.startActivity(MoreCircleTypeActivity.class);
    }

    /**
     * 构造切面信息
     */
    private static JoinPoint.StaticPart onClickPart = null;

    static {
        initJoinPoints();
    }

    /**
     * Builds the static join-point part once, at class load, describing a method-execution of
     * onClick with one View parameter that returns void. onClick passes this part to
     * Factory.makeJP on every click.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("CircleFragment.java", CircleFragment.class);
        onClickPart = factory.makeSJP("method-execution",
                    factory.makeMethodSig("1", "onClick",
                            "org.lornelia.MIAN.ui.fragment.CircleFragment", "android.view.View", "v", "",
                            "void"), 150);
    }
}
