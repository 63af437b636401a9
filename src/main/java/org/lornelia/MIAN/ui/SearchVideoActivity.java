/*
 * Searches videos by keyword and shows the results a page at a time. A new search starts from the
 * keyboard's search action or the search button, resets to page 0 and replaces the list through
 * loadVideos. Scrolling past the end calls loadVideos(true) to append the next page, and
 * pageIndex, which both paths share, moves forward only after a successful page that has items.
 * loadDataTip shows the loading, empty and failure states for first pages and also works as a
 * retry button. Item taps open the video detail or a user profile, and view clicks pass through
 * ClickFilterAspect before dispatchClick acts on them.
 */
package org.lornelia.MIAN.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.http.HttpClientManager;
import app.http.callback.ListCallback;
import app.http.response.ListResponse;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.sk.weichat.bean.circle.PublicMessage;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.DensityUtil;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.view.ClearEditText;

import org.aspectj.runtime.reflect.Factory;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.aspectj.lang.JoinPoint;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.adapter.SearchVideoAdapter;
import org.lornelia.MIAN.util.ClickFilterAspect;

public class SearchVideoActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener {
    /**
     * Static join-point description shared by every onClick call. initJoinPoints fills it once in
     * the static initializer, before any instance exists.
     */
    private static JoinPoint.StaticPart clickStaticPart = null;

    private ImageView backView;
    private ClearEditText searchEdit;
    private TextView searchButton;

    private RecyclerView resultList;

    private TextView loadDataTip;
    private SmartRefreshLayout refreshLayout;
    private SearchVideoAdapter adapter;

    /**
     * Next page to request. Each new search resets it to 0, and loadVideos increments it only when
     * a page comes back with items, so a failed or empty load-more asks for the same page again.
     */
    private int pageIndex;

    static {
        initJoinPoints();
    }

    /**
     * Builds the static part that describes onClick as a method execution. onClick later combines
     * it with the live view into a JoinPoint.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("SearchVideoActivity.java", SearchVideoActivity.class);
        clickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "org.lornelia.MIAN.ui.SearchVideoActivity", "android.view.View", "v", "",
                "void"), 115);
    }

    @Override
    public void onClick(View v) {
        // the click is routed through the click aspect before the actual handling
        JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this, v);
        // The aspect gets the activity, the view and the join point packed into a closure, and
        // aroundClick decides whether the click is carried on.
        ClickFilterAspect aspect = ClickFilterAspect.aspectOf();
        Object[] args = {this, v, joinPoint};
        aspect.aroundClick(new SearchVideoClickClosure(args).linkClosureAndJoinPoint(69648));
    }

    /**
     * Acts on the click by view id. It takes the same three values that onClick packs into the
     * closure array, and any id outside the three cases is ignored.
     */
    static final void dispatchClick(SearchVideoActivity activity, View v, JoinPoint joinPoint) {
        switch (v.getId()) {
            case R.id.iv_back:
                activity.finish();
                break;
            case R.id.tv_load_data:
                // Retries only when the tip currently reads the failure text, so tapping it while
                // it shows loading or no-data does nothing.
                if (activity.loadDataTip.getText().toString().equals(activity.getString(R.string.load_fail_and_retry))) {
                    // 点击重试
                    activity.loadVideos(false);
                }
                break;
            case R.id.tv_search:
                KeyboardUtils.hideSoftInput(v);
                activity.search();
                break;
        }
    }

    private void search() {
        // An empty box only shows a toast. Any other text, even whitespace, starts a fresh
        // first-page load.
        if (!TextUtils.isEmpty(searchEdit.getText().toString())) {
            loadVideos(false);
        } else {
            ToastUtils.showShort(getString(R.string.please_input_search_content));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_video);

        getSupportActionBar().hide();
        backView = findViewById(R.id.iv_back);
        backView.setOnClickListener(this);
        searchEdit = findViewById(R.id.edt_content);
        searchButton = findViewById(R.id.tv_search);
        searchButton.setOnClickListener(this);
        refreshLayout = findViewById(R.id.smartRefreshLayout);

        resultList = findViewById(R.id.rv_result);
        loadDataTip = findViewById(R.id.tv_load_data);
        loadDataTip.setOnClickListener(this);

        resultList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SearchVideoAdapter();
        adapter.setOnItemChildClickListener(this);
        resultList.setAdapter(adapter);
        // Each row gets a bottom divider from ListDividerDecoration.
        resultList.addItemDecoration(new ListDividerDecoration(this));

        // 不允许刷新
        refreshLayout.setEnableRefresh(false);
        // Only load-more is active, so onRefresh stays empty. Load-more appends the next page
        // using the current pageIndex.
        refreshLayout.setOnRefreshLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // 上拉刷新
                loadVideos(true);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {

            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the IME search action. Other actions return false and
                // keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    KeyboardUtils.hideSoftInput(v);
                    search();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void setupImmersionBar() {
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.white).navigationBarColor(R.color.white).statusBarDarkFont(true).init();
    }

    /**
     * Divider for the result list. Every position gets the same Grey_300 bottom line, 5dp thick,
     * converted to pixels with DensityUtil.
     */
    class ListDividerDecoration extends com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration {

        public ListDividerDecoration(Context context) {
            super(context);
        }

        @Override
        public com.yanyusong.y_divideritemdecoration.Y_Divider getDivider(int position) {
            com.yanyusong.y_divideritemdecoration.Y_DividerBuilder builder = new com.yanyusong.y_divideritemdecoration.Y_DividerBuilder();
            builder.setBottomSideLine(true, getResources().getColor(R.color.Grey_300), DensityUtil.dp2px(SearchVideoActivity.this, 5), 0, 0);
            return builder.create();
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The field is reached through SearchVideoActivity.this because the parameter named
        // adapter shadows it.
        PublicMessage tiktokVideo = SearchVideoActivity.this.adapter.getItem(position);
        switch (view.getId()) {
            case R.id.fl_video_container:
                Intent intent = new Intent(this, TikTokDetailActivity.class);
                // The detail screen receives only the message id, under the key msg_id.
                intent.putExtra("msg_id", tiktokVideo.getMessageId());
                startActivity(intent);
                break;
            case R.id.iv_avatar:
            case R.id.tv_nick_name:
                openUserInfo(tiktokVideo);
                break;
        }
    }

    /**
     * A profile tap is blocked only when the poster is someone else of the same sex as the current
     * user. In that case two fixed user ids get their own toast, and any other poster gets a toast
     * chosen by whether the user's sex is 0. Own posts and opposite-sex posters open a profile
     * activity addressed by package and class name, with the user id passed as a string.
     */
    private void openUserInfo(PublicMessage tiktokVideo) {
        int sex = coreManager.getSelf().getSex();
        String userId = coreManager.getSelf().getUserId();
        // The message's user id is converted to a string so it can be compared with the self id,
        // which is already a String.
        if (!String.valueOf(tiktokVideo.getUserId()).equals(userId) && tiktokVideo.getSex() == sex) {
            if (String.valueOf(tiktokVideo.getUserId()).equals("10000002") || String.valueOf(tiktokVideo.getUserId()).equals("10000004")) {
                ToastUtil.showToast(this, getString(R.string.cannot_see_customer_service_details));
                return;
            }
            if (sex == 0) {
                ToastUtil.showToast(this, getString(R.string.lady_cannot_see_other_lady));
            } else {
                ToastUtil.showToast(this, getString(R.string.men_cannot_see_other_men));
            }
        } else {
            Intent intent = new Intent();
            intent.setClassName("org.lornelia.littlemask", "org.lornelia.littlemask.ui.UserInfoActivity");
            intent.putExtra("userId", String.valueOf(tiktokVideo.getUserId()));
            startActivity(intent);
        }
    }

    /**
     * isRefresh is true for load-more, which appends, and false for a new search or a retry, which
     * replaces the list from page 0. The query sends the token, pageIndex, a fixed page size of 10
     * and the keyword read from the box at call time. A load-more therefore uses whatever text is
     * in the box now.
     */
    private void loadVideos(final boolean isRefresh) {
        if (!isRefresh) {
            pageIndex = 0;
            // For a first page, the tip shows loading until the callback replaces it.
            loadDataTip.setVisibility(View.VISIBLE);
            loadDataTip.setText(R.string.loading);
        }

        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("pageSize", "10");
        params.put("keyword", searchEdit.getText().toString());

        HttpClientManager.newRequestBuilder()
                .url(coreManager.getConfig().searchVideoUrl)
                .params(params)
                .build()
                .execute(new ListCallback<PublicMessage>(PublicMessage.class) {
                    @Override
                    public void onResult(ListResponse<PublicMessage> response) {
                        if (response.getResultCode() == 1) {
                            // An empty page during load-more ends paging with no-more-data. On a
                            // first page it shows the no-data tip and replaces the list with the
                            // empty data that came back.
                            if (response.getData() == null || response.getData().isEmpty()) {
                                if (isRefresh) {
                                    refreshLayout.finishLoadMoreWithNoMoreData();
                                } else {
                                    // 没有数据
                                    loadDataTip.setVisibility(View.VISIBLE);
                                    loadDataTip.setText(getString(R.string.no_data));
                                    adapter.setNewData(response.getData());
                                }
                            } else {
                                if (isRefresh) {
                                    // 加载更多成功
                                    refreshLayout.finishLoadMore(true);

                                    adapter.addData(response.getData());
                                } else {
                                    loadDataTip.setVisibility(View.GONE);

                                    adapter.setNewData(response.getData());
                                }
                                // Example: a search gets page 0 with items, pageIndex becomes 1,
                                // and the next load-more asks for page 1.
                                pageIndex++;
                            }
                        } else {
                            // For a result code other than 1, a load-more is closed as failed and
                            // a first page turns the tip into the retry prompt. Both cases show
                            // the server message.
                            if (isRefresh) {
                                refreshLayout.finishLoadMore(false);
                            } else {
                                // 加载失败，点击重试
                                loadDataTip.setVisibility(View.VISIBLE);
                                loadDataTip.setText(R.string.load_fail_and_retry);
                            }
                            ToastUtil.showToast(SearchVideoActivity.this, response.getResultMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception exception) {
                        // Network errors split the same way as a failed result code, but they show
                        // a generic network-error toast.
                        if (isRefresh) {
                            refreshLayout.finishLoadMore(false);
                        } else {
                            // 加载失败，点击重试
                            loadDataTip.setVisibility(View.VISIBLE);
                            loadDataTip.setText(R.string.load_fail_and_retry);
                        }
                        ToastUtil.showNetError(SearchVideoActivity.this);
                    }
                });
    }
}
