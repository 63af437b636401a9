/*
 * Shows the users the signed-in user has liked, in a refreshable list fetched ten per request.
 * loadData(false) restarts at page 0 and replaces the list; loadData(true) requests the next page
 * and appends it. A row's menu can toggle the like or add the user to the blacklist, each through
 * a server call that changes local state only on response code 1. While registered, between
 * onStart and onDestroy, EventBus events redraw the list or sync a user's like flag.
 */
package org.lornelia.MIAN.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.http.HttpClientManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.sk.weichat.bean.User;
import com.sk.weichat.helper.LoadingDialog;
import com.sk.weichat.util.ToastUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.lornelia.MIAN.R;
import org.lornelia.MIAN.adapter.ParkAdapter;
import org.lornelia.MIAN.event.LikeChangedEvent;
import org.lornelia.MIAN.holders.UserListChangedEvent;
import org.lornelia.MIAN.view.ParkMenuPop;
import app.http.callback.HttpCallback;
import app.http.callback.ListCallback;
import app.http.response.HttpResponse;
import app.http.response.ListResponse;

public class MyLikeActivity extends BaseTitleActivity {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ParkAdapter adapter;
    /**
     * Zero-based index of the next page to request. It advances only when a page comes back
     * non-empty.
     */
    private int pageIndex;
    private TextView loadStatusText;
    /**
     * Stays true until the first code-1 response. It decides whether an empty result shows "no
     * data" in the status text or a "no more data" toast.
     */
    private boolean isFirstLoad = true;

    @Override
    protected void initView() {
        refreshLayout = findViewById(R.id.smartRefreshLayout);
        recyclerView = findViewById(R.id.rv_user);
        titleCenterText.setText(R.string.history_of_like);
        loadStatusText = findViewById(R.id.tv_load_status);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ParkAdapter(null);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.item_favorite_park) {
                    showParkMenu(view, position);
                }
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                User user = (User) MyLikeActivity.this.adapter.getItem(position);
                // Opens the profile if the row is the signed-in user or someone of a different
                // sex. Otherwise a toast explains the block, chosen by the signed-in user's own
                // sex: 0 gets one message and any other value the other.
                if (user.getUserId().equals(coreManager.getSelf().getUserId())|| user.getSex() != coreManager.getSelf().getSex()) {
                    String sUserId = user.getUserId();

                    Intent userInfoIntent = new Intent();
                    // Starts the user-info screen by explicit class name in another package.
                    userInfoIntent.setClassName("org.lornelia.littlemask", "org.lornelia.littlemask.ui.UserInfoActivity");
                    userInfoIntent.putExtra("userId", String.valueOf(sUserId));
                    startActivity(userInfoIntent);
                } else {
                    if (coreManager.getSelf().getSex() == 0) {
                        ToastUtil.showToast(MyLikeActivity.this, R.string.lady_cannot_see_other_lady);
                    } else {
                        ToastUtil.showToast(MyLikeActivity.this, R.string.men_cannot_see_other_men);
                    }
                }
            }
        });
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadData(true);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadData(false);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the activity returns to the foreground. EventBus throws if the
        // same subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void afterInitView() {
        // The first load replaces the list from page 0.
        loadData(false);
    }

    private void finishLoading() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    private void loadData(final boolean isLoadMore) {

        if (isFirstLoad) {
            // The "loading" status is shown only until the first code-1 response.
            loadStatusText.setVisibility(View.VISIBLE);
            loadStatusText.setText(getString(R.string.loading));
        }
        if (!isLoadMore) {
            // A refresh starts again from page 0.
            pageIndex = 0;
        }
        final Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("pageSize", "10");
        HttpClientManager.newRequestBuilder().url(coreManager.getConfig().likeListUrl).params(params)
                .build().enqueue(new ListCallback<User>(User.class) {
            @Override
            public void onSuccess(ListResponse<User> response) {
                finishLoading();
                if (response.getCode() == 1) {
                    if (response.getData() != null && response.getData().size() != 0) {
                        // Example: page 0 returns 10 users, so pageIndex becomes 1 and the next
                        // load-more asks for page 1. An empty page leaves pageIndex unchanged, so
                        // the same page is asked for again.
                        pageIndex++;
                        loadStatusText.setVisibility(View.GONE);
                    } else {
                        if (isFirstLoad) {
                            loadStatusText.setVisibility(View.VISIBLE);
                            loadStatusText.setText(getString(R.string.no_data));
                        } else {
                            ToastUtil.showToast(MyLikeActivity.this, getString(R.string.no_more_data));
                        }
                    }
                    // Cleared after any code-1 response, including an empty one.
                    isFirstLoad = false;
                    if (!isLoadMore) {
                        // Replaces or appends even when the page came back empty or null.
                        adapter.setNewData(response.getData());
                    } else {
                        adapter.addData(response.getData());
                    }
                } else {
                    ToastUtil.showToast(MyLikeActivity.this, response.getMessage());
                    loadStatusText.setVisibility(View.VISIBLE);
                    // A non-1 code shows the server message plus a failure status.
                    loadStatusText.setText(getString(R.string.srl_footer_failed));
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {
                finishLoading();
                loadStatusText.setText(getString(R.string.srl_footer_failed));
                ToastUtil.showNetError(MyLikeActivity.this);
            }
        });
    }

    /**
     * The row's user is captured now, and the callbacks below act on that user and position.
     */
    private void showParkMenu(View view, final int position) {
        final User user = adapter.getItem(position);
        // Anchored at the tapped view, with no shadow background and destroyed on dismiss. The
        // popup receives the user's current like flag.
        ParkMenuPop pop = (ParkMenuPop) new com.lxj.xpopup.XPopup.Builder(this).hasShadowBg(Boolean.valueOf(false)).isDestroyOnDismiss(true).atView(view).asCustom(new ParkMenuPop(this, user.getIsLiked()));
        pop.setMenuParkClickListener(new ParkMenuPop.ParkMenuListener() {
            @Override
            public void onFirstOption() {
                // A flag of 1 cancels the like (type 0); any other value adds one (type 1).
                if (user.getIsLiked() == 1) {
                    updateLikeState(position, 0);
                } else {
                    updateLikeState(position, 1);
                }
            }

            @Override
            public void onSecondOption() {
                // The second option always adds to the blacklist (type 1).
                updateBlacklist(position, 1);
            }
        });
        pop.show();
    }

    private void updateLikeState(int position, final int type) {
        final User user = adapter.getItem(position);
        Map<String, String> params = new HashMap<>();
        params.put("toUserId", user.getUserId());
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        LoadingDialog.show(this);
        String url;
        // Type 1 selects the add-like URL and anything else the cancel URL. Both requests take the
        // same parameters.
        if (type == 1) {
            url = coreManager.getConfig().addLikeUrl;
        } else {
            url = coreManager.getConfig().cancelLikeUrl;
        }
        HttpClientManager.newRequestBuilder().url(url).params(params).build().enqueue(new HttpCallback<Void>(Void.class) {
            @Override
            public void onSuccess(HttpResponse<Void> response) {
                LoadingDialog.dismiss();
                if (response.getCode() == 1) {
                    ToastUtil.showToast(MyLikeActivity.this, getString(type == 1 ? R.string.add_like_succ : R.string.cancled_like));
                    // Only the flag on the in-memory user changes.
                    user.setIsLiked(type);
                } else {
                    ToastUtil.showToast(MyLikeActivity.this, response.getMessage());
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {
                LoadingDialog.dismiss();
                ToastUtil.showToast(MyLikeActivity.this, e.getMessage());
            }
        });
    }

    private void updateBlacklist(final int position, final int type) {
        final User user = adapter.getItem(position);
        Map<String, String> params = new HashMap<>();
        params.put("toUserId", user.getUserId());
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        LoadingDialog.show(this);
        String url;
        // Type 1 adds to the blacklist and anything else removes from it.
        if (type == 1) {
            url = coreManager.getConfig().addBlacklistUrl;
        } else {
            url = coreManager.getConfig().removeBlacklistUrl;
        }
        HttpClientManager.newRequestBuilder().url(url).params(params).build().enqueue(new HttpCallback<Void>(Void.class) {
            @Override
            public void onSuccess(HttpResponse<Void> response) {
                LoadingDialog.dismiss();
                if (response.getCode() == 1) {
                    ToastUtil.showToast(MyLikeActivity.this, getString(type == 1 ? R.string.join_blacklist_successfully : R.string.remove_from_blacklist));
                    // Removes the row at the position captured when the menu opened, so a
                    // blacklisted user leaves the list.
                    adapter.remove(position);
                } else {
                    ToastUtil.showToast(MyLikeActivity.this, response.getMessage());
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {
                LoadingDialog.dismiss();
                ToastUtil.showToast(MyLikeActivity.this, e.getMessage());
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onUserListRefresh(UserListChangedEvent event) {
        // Redraws every row from current data; the event's contents are not read.
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onLikeChanged(LikeChangedEvent event) {
        // The first row whose user id matches gets the new like flag, the list is redrawn, and the
        // search stops.
        for (User user : adapter.getData()) {
            if (user.getUserId().equals(event.getUserId())) {
                user.setIsLiked(event.getIsLiked());
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_like;
    }
}
