/*
 * Activity that shows a list of users, chosen by an int extra. Only the like-list type (18) adds
 * the extra header text, the like title and a network load; any other value leaves the list empty.
 * Clicks pass through ClickFilterAspect before handleClick sends them to finish or to a reload. A
 * successful load fills the shared adapter. A failed load turns the loading text into a
 * tap-to-retry control that calls the same loader.
 */
package com.sk.weichat.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sk.weichat.bean.User;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.park.SlideParkListAdapter;
import com.sk.weichat.util.RequestParamUtil;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.view.PullToRefreshSlideListView;

import app.http.HttpClientManager;
import app.http.callback.ListCallback;
import app.http.response.ListResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.util.ClickFilterAspect;

/**
 * 黑名单，列表
 */
public class BlackOrLikeListActivity extends BaseActivity implements View.OnClickListener {
    public static final int BLACK_LIST_TYPE = 17;//黑名单界面
    public static final int LIKE_LIST_TYPE = 18;//关注页面
    /**
     * Key of the int extra that selects the page; if the extra is missing, getIntExtra yields 0,
     * which matches neither type.
     */
    public static final String pageTypeExtraKey = "页面类型";//页面类型
    private SlideParkListAdapter adapter;
    private PullToRefreshSlideListView listView;
    private List<User> users;
    private TextView loadingView;
    private int pageType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_black_or_like_list);

        Intent intent = getIntent();
        pageType = intent.getIntExtra(pageTypeExtraKey, 0);
        getSupportActionBar().hide();
        // initView must run before initList: initList uses listView, and loadUserList, which it
        // may call, uses loadingView.
        initView();
        initList();
    }

    private void initView() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title_list);

        if (pageType == LIKE_LIST_TYPE) {
            TextView addTextView = findViewById(R.id.tv_privacy_list);
            addTextView.setVisibility(View.VISIBLE);
            tvTitle.setText(R.string.like);
        }
        ImageView backIv = (ImageView) findViewById(R.id.iv_back_list);
        backIv.setOnClickListener(this);
        loadingView = (TextView) findViewById(R.id.tv_load_list);
        loadingView.setOnClickListener(this);
        listView = (PullToRefreshSlideListView) findViewById(R.id.lv_content_list);
    }

    /**
     * Static join point describing onClick, created once per class; each click combines it with
     * this activity and the view.
     */
    private static final JoinPoint.StaticPart clickPart = new Factory("BlackOrLikeListActivity.java", BlackOrLikeListActivity.class)
            .makeSJP("method-execution", new Factory("BlackOrLikeListActivity.java", BlackOrLikeListActivity.class).makeMethodSig("1", "onClick", "com.sk.weichat.ui.me.BlackOrLikeListActivity", "android.view.View", "v", "", "void"), 78);

    @Override
    public void onClick(View v) {
        // The click is wrapped in a closure holding the activity, the view and the join point, and
        // given to the aspect's around advice, which decides whether the handler body runs.
        ClickFilterAspect.aspectOf().aroundClick(new BlackOrLikeListClickClosure(new Object[]{this, v, Factory.makeJP(clickPart, this, this, v)}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Static entry that takes the activity explicitly and forwards to its instance handler; the
     * join point is not used here.
     */
    static void handleClick(BlackOrLikeListActivity activity, View v, JoinPoint joinPoint) {
        activity.handleClick(v);
    }

    private void handleClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_list:
                finish();
                break;
            // The loading text also works as the retry button after a failure, but it reloads only
            // on the like page.
            case R.id.tv_load_list:
                if(pageType == LIKE_LIST_TYPE)
                {
                    loadUserList();
                }
                break;
            default:
                break;
        }
    }

    //加载列表的数据
    private void loadUserList() {

        // Request parameters are signed from the access token and the current user before the
        // like-list URL is called.
        HashMap<String, String> params = RequestParamUtil.buildSignedParams(getAccessToken(), coreManager.getSelf());
        HttpClientManager.newRequestBuilder()
                .url(coreManager.getConfig().likeListUrl)
                .params(params)
                .build()
                .execute(new ListCallback<User>(User.class) {
                    @Override
                    public void onResult(ListResponse<User> response) {
                        // The loading view is hidden on every successful response, whether it
                        // holds data or not.
                        loadingView.setVisibility(View.GONE);
                        users = response.getData();
                        // Null or empty data leaves the adapter's earlier contents in place and
                        // only shows a toast.
                        if(users!=null && users.size()>0)
                        {
                            adapter.setUsers(users);
                        } else {
                            ToastUtil.showToast(BlackOrLikeListActivity.this, "没有数据");
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // On failure the loading text becomes a visible retry prompt; tapping it
                        // goes back through onClick and handleClick to loadUserList.
                        loadingView.setText("加载失败，点击重试");
                        loadingView.setVisibility(View.VISIBLE);
                        ToastUtil.showNetError(BlackOrLikeListActivity.this);
                    }
                });


    }

    private void initList() {
        users = new ArrayList<>();
        adapter = new SlideParkListAdapter(BlackOrLikeListActivity.this);
        listView.setAdapter(adapter);
        // Pull-to-refresh is disabled, so the retry text is the only way to reload.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<User> list = adapter.getUsers();
                // Positions are one-based here, so position p maps to element p-1. With 3 users,
                // positions 1–3 open users 0–2, and position 4 returns early.
                if (position > list.size()) {
                    return;
                }
                String userId = list.get(position - 1).getUserId();
                Intent intent = new Intent();
                // Opens a user-info screen in another package by explicit class name, passing the
                // user id as the "userId" string extra.
                intent.setClassName("org.lornelia.littlemask", "org.lornelia.littlemask.ui.UserInfoActivity");
                intent.putExtra("userId", String.valueOf(userId));
                startActivity(intent);
            }
        });

        // Only the like page loads at startup; the black-list page stays empty.
        if(pageType == LIKE_LIST_TYPE)
        {
            loadUserList();
        }
    }
}
