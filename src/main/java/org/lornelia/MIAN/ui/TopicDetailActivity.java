/*
 * Shows one topic: a collapsing header with the topic's name and counts, and below it the topic's
 * posts in a CircleDynamicFragment inside a pull-to-refresh layout. onCreate first runs initView,
 * which reads the "topic" extra, ties the header's scroll offset to the title and bar styling,
 * adds the fragment and starts a refresh. loadTopic then requests the header details by that name.
 * The fragment reports its loading back to the refresh layout, and the refresh layout asks the
 * fragment to reload or to load more. Clicks pass through ClickFilterAspect to handleClick, which
 * either closes the screen or opens the publish screen for this topic.
 */
package org.lornelia.MIAN.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.sk.weichat.helper.LoadingDialog;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.ToastUtil;

import app.http.HttpClientManager;
import app.http.callback.HttpCallback;
import app.http.response.HttpResponse;

import org.aspectj.runtime.reflect.Factory;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.aspectj.lang.JoinPoint;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.bean.Topic;
import org.lornelia.MIAN.ui.fragment.CircleDynamicFragment;
import org.lornelia.MIAN.util.ClickFilterAspect;
import org.lornelia.MIAN.util.LogUtils;

public class TopicDetailActivity extends BaseActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private ImageView backButton;
    private AppBarLayout appBarLayout;
    private TextView titleTopicView;
    private ImageView coverImage;
    private TextView topicContentView;
    private TextView dynamicCountView;
    private TextView tagUserCountView;
    private SmartRefreshLayout refreshLayout;
    private LinearLayout joinTopicLayout;
    private String topicName;

    /**
     * Starts null, so the first offset callback always passes one branch's check and applies that
     * branch's styling. After that, each branch acts only when the state actually changes.
     */
    private State state;

    public enum State {
        EXPANDED,  //展开
        COLLAPSED, //折叠
        IDLE       //中间
    }

    private void initView() {
        getSupportActionBar().hide();
        coverImage = findViewById(R.id.iv_cover);
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        topicContentView = findViewById(R.id.tv_topic_content);
        dynamicCountView = findViewById(R.id.tv_dynamic_count);
        tagUserCountView = findViewById(R.id.tv_tag_user_count);
        refreshLayout = findViewById(R.id.smartRefreshLayout);
        joinTopicLayout = findViewById(R.id.ll_join_topic);
        joinTopicLayout.setOnClickListener(this);
        appBarLayout = findViewById(R.id.app_layout);
        toolbar = findViewById(R.id.tool_bar);
        titleTopicView = findViewById(R.id.tv_title_topic);

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // The offset is 0 when the bar is fully expanded and grows more negative as it
                // collapses. With a total scroll range of 300, an offset of -300 counts as
                // collapsed and -150 as idle.
                if (i == 0) {
                    if (state != State.EXPANDED) {
                        state = State.EXPANDED;//修改状态标记为展开
                        titleTopicView.setVisibility(View.GONE);
                        backButton.setColorFilter(Color.WHITE);
                        // Restores the bar setup that onCreate saved under the "pic" tag.
                        ImmersionBar.with(TopicDetailActivity.this).getTag("pic").init();
                        LogUtils.log(TAG, "展开状态");
                    }
                } else if (Math.abs(i) >= appBarLayout.getTotalScrollRange()) {
                    if (state != State.COLLAPSED) {
                        state = State.COLLAPSED;//修改状态标记为折叠
                        // Only the collapsed state shows the toolbar title with a black back
                        // arrow; the other two states hide the title and tint the arrow white.
                        titleTopicView.setVisibility(View.VISIBLE);
                        backButton.setColorFilter(Color.BLACK);
                        ImmersionBar.with(TopicDetailActivity.this).statusBarDarkFont(true)
                                .navigationBarColor(R.color.white)
                                .init();
                        LogUtils.log(TAG, "折叠状态");

                    }
                } else {
                    if (state != State.IDLE) {
                        state = State.IDLE;//修改状态标记为中间
                        titleTopicView.setVisibility(View.GONE);
                        backButton.setColorFilter(Color.WHITE);
                        ImmersionBar.with(TopicDetailActivity.this).statusBarDarkFont(true)
                                .navigationBarColor(R.color.white)
                                .init();
                        LogUtils.log(TAG, "中间状态");

                    }
                }
            }
        });


        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Without extras, topicName stays null and is still passed on to the fragment and to
            // loadTopic.
            topicName = bundle.getString("topic");
        }

        CircleDynamicFragment fragment = new CircleDynamicFragment();

        Bundle bundle2 = new Bundle();
        bundle2.putString("topic", topicName);
        fragment.setArguments(bundle2);

        // commitAllowingStateLoss lets the add go through even if the activity's state has already
        // been saved.
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fl_container, fragment).commitAllowingStateLoss();
        // Forwards the fragment's load events to the refresh layout so its refresh and load-more
        // indicators finish. onEmpty marks the list as having no more data.
        fragment.setLoadListener(new CircleDynamicFragment.LoadStateListener() {
            @Override
            public void onLoadStart(boolean isRefresh) {
                refreshLayout.finishLoadMore(isRefresh);
            }

            @Override
            public void onLoadEnd(boolean success) {
                refreshLayout.finishRefresh(success);
            }

            @Override
            public void onEmpty() {
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        });

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                fragment.loadDynamics(true);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                fragment.reload();
            }
        });
        refreshLayout.setEnableLoadMore(true);
        // autoRefresh fires onRefresh, so the first page of posts comes from fragment.reload
        // rather than from a separate call.
        refreshLayout.autoRefresh();

    }

    private void loadTopic() {
        LoadingDialog.show(this);
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("tagName", topicName);
        HttpClientManager.newRequestBuilder().url(coreManager.getConfig().topicDetailUrl)
                .params(params)
                .build().execute(new HttpCallback<Topic>(Topic.class) {
            @Override
            public void onResponse(HttpResponse<Topic> response) {
                LoadingDialog.dismiss();
                // Success needs both result code 1 and a non-null topic. Otherwise the server's
                // message is shown and the header keeps the text from its layout.
                if (response.getResultCode() == 1 && response.getData() != null) {
                    // The name fills both the header and the collapsed title. For example, tag
                    // "travel" with count 12 and 3 users gives "#travel", "12条动态" and "3人参与".
                    topicContentView.setText(String.format("#%s", response.getData().getTagName()));
                    titleTopicView.setText(String.format("#%s", response.getData().getTagName()));
                    dynamicCountView.setText(String.format("%s条动态", response.getData().getCount()));
                    tagUserCountView.setText(String.format("%s人参与", response.getData().getUserCount()));

                } else {
                    ToastUtils.showShort(response.getResultMsg());
                }

            }

            @Override
            public void onError(Call call, Exception e) {
                // After a network failure the header stays unfilled, while the posts still load
                // through the fragment.
                LoadingDialog.dismiss();
                ToastUtil.showNetError(mContext);
            }
        });
    }


    @Override
    public void onClick(View v) {
        /**
         * * 单击时间防抖拦截处理
         */
        ClickFilterAspect.aspectOf().aroundClick(new TopicDetailClickClosure(new Object[]{this, v, Factory.makeJP(clickJoinPoint, this, this, v)}).linkClosureAndJoinPoint(69648));
    }

    // 点击事件的实际处理，由切面闭包回调
    static final void handleClick(TopicDetailActivity topicDetailActivity, View view, JoinPoint joinPoint) {
        // Only the back arrow and the join-topic row have handlers; any other id does nothing.
        switch (view.getId()) {
            case R.id.iv_back:
                topicDetailActivity.finish();
                break;
            // Opens the publish screen with the current topic under "topic", the same key this
            // screen reads its topic from.
            case R.id.ll_join_topic:
                Bundle bundle = new Bundle();
                bundle.putString("topic", topicDetailActivity.topicName);
                ActivityUtils.startActivity(bundle, PublishCirclesActivity.class);
                break;
        }
    }

    // 点击切面使用的静态连接点
    private static void initJoinPoints() {
        Factory aspectFactory = new Factory("TopicDetailActivity.java", TopicDetailActivity.class);
        clickJoinPoint = aspectFactory.makeSJP("method-execution", aspectFactory.makeMethodSig("1", "onClick", "org.lornelia.MIAN.ui.TopicDetailActivity", "android.view.View", "v", "", "void"), 204);
    }

    /**
     * Declared after initJoinPoints but still set by it: the field's null initializer runs before
     * the static block at the end of the class, because Java runs static initializers in the order
     * they appear.
     */
    private static JoinPoint.StaticPart clickJoinPoint = null;

    /**
     * Left empty: the bar is set up in onCreate once the toolbar exists, and the offset listener
     * restyles it later.
     */
    @Override
    protected void setupImmersionBar() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_detail);
        // initView has to run first, because it assigns toolbar, which titleBar needs, and
        // topicName, which loadTopic sends.
        initView();
        // addTag("pic") saves this setup so the expanded state can return to it later through
        // getTag.
        ImmersionBar.with(this).navigationBarColor(R.color.white).titleBar(toolbar).addTag("pic").init();
        loadTopic();

    }

    static {
        initJoinPoints();
    }
}
