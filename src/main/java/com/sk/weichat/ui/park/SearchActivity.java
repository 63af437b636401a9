/*
 * Searches for users by nickname and lists them page by page. A search action on the keyboard
 * stores the keyword and calls loadUsers(false), which resets paging and shows the loading tip;
 * pulling up calls loadUsers(true) to append the next page. requestUsers posts the query and
 * updates the adapter, the page counter and loadTipView, whose failure text also lets
 * RetryClickListener reload. Row menus send like and blacklist requests, and EventBus events
 * received between onStart and onDestroy keep the shown like flags current.
 */
package com.sk.weichat.ui.park;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.http.HttpClientManager;
import app.http.callback.HttpCallback;
import app.http.callback.ListCallback;
import app.http.response.HttpResponse;
import app.http.response.ListResponse;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lxj.xpopup.XPopup;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.sk.weichat.bean.User;
import com.sk.weichat.helper.LoadingDialog;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.ToastUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.lornelia.MIAN.R;
import org.lornelia.MIAN.adapter.ParkAdapter;
import org.lornelia.MIAN.event.LikeChangedEvent;
import org.lornelia.MIAN.event.RefreshListEvent;
import org.lornelia.MIAN.view.ParkMenuPop;

public class SearchActivity extends BaseActivity {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView userRecycler;
    /**
     * Package-private so RetryClickListener can compare its text with the retry message; it shows
     * loading, no-data or retry text, for first-page loads only.
     */
    TextView loadTipView;
    private ParkAdapter userAdapter;
    /**
     * Trimmed search text, set only when a search action has non-empty input; every later page
     * request reuses it.
     */
    private String keyword;
    /**
     * Zero-based page to request next. A new search resets it to 0, and it advances only after a
     * page with at least one user arrives, so an empty or failed load-more asks for the same page
     * again.
     */
    private int pageIndex;

    private void initViews() {
        refreshLayout = findViewById(R.id.smartRefreshLayout);
        userRecycler = findViewById(R.id.rv_user);
        loadTipView = findViewById(R.id.tv_load_park);

        ImageView back = findViewById(R.id.iv_back_search);
        back.setOnClickListener(new BackClickListener(this));
        loadTipView.setOnClickListener(new RetryClickListener(this));

        userAdapter = new ParkAdapter(null);
        userRecycler.setLayoutManager(new LinearLayoutManager(this));
        userRecycler.setAdapter(userAdapter);


        // The hint names the sex being searched for, chosen from one's own sex value: 1 picks the
        // female string, any other value the male string. The same text is shown as a toast when
        // the search box is empty.
        final String hint = String.format(getString(R.string.please_enter_s_nickname_occupation_to_search), getString(coreManager.getSelf().getSex() == 1 ? R.string.female : R.string.male));
        final EditText editText = (EditText) findViewById(R.id.et_search);
        editText.setHint(hint);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the search action even for empty input; other actions
                // return false so the editor keeps its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // 隐藏键盘
                    hideKeyboard(editText);
                    keyword = editText.getText().toString().trim();
                    if (TextUtils.isEmpty(keyword)) {
                        ToastUtil.showToast(SearchActivity.this, hint);
                        return true;
                    }
                    loadUsers(false);
                    return true;
                }
                return false;
            }
        });

        userAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                User user = userAdapter.getItem(position);
                // Only users whose sex differs from one's own open a profile, started by explicit
                // class name with the id as a string extra; otherwise the toast shown depends on
                // whether one's own sex is 0.
                if (user.getSex() != coreManager.getSelf().getSex()) {
                    String userId = user.getUserId();
                    Intent intent = new Intent();
                    intent.setClassName("org.lornelia.littlemask", "org.lornelia.littlemask.ui.UserInfoActivity");
                    intent.putExtra("userId", String.valueOf(userId));
                    startActivity(intent);
                } else if (coreManager.getSelf().getSex() == 0) {
                    ToastUtil.showToast(getApplicationContext(), R.string.lady_cannot_see_other_lady);

                } else {
                    ToastUtil.showToast(getApplicationContext(), R.string.men_cannot_see_other_men);
                }
            }
        });
        userAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the favorite control opens the menu; other child clicks are ignored.
                if (view.getId() == R.id.item_favorite_park) {
                    // 点出现菜单选项
                    showParkMenu(view, position);
                }
            }
        });
        // Only load-more is wired up: it appends the next page, while pull-to-refresh does
        // nothing.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadUsers(true);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // do nothing
            }
        });


    }

    /**
     * Ends both the refresh and the load-more indicators, since a response can come from either
     * kind of request.
     */
    private void stopRefreshing() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    public void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);          //隐藏键盘
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        getSupportActionBar().hide();
        initViews();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs every time the screen becomes visible, so this check keeps EventBus from
        // registering the same subscriber twice; onDestroy undoes the registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Sends an add request when ty is 1 and a remove request for any other value, with the row's
     * user id and the session token. On result code 1 the row at position is dropped from the
     * list; otherwise the server message is shown.
     */
    private void toggleBlacklist(int position, int ty) {
        User user = userAdapter.getItem(position);
        Map<String, String> params = new HashMap<>();
        params.put("toUserId", user.getUserId());
        params.put("access_token", coreManager.getSelfStatus().accessToken);

        LoadingDialog.showLoading(this);
        String url = ty == 1 ? coreManager.getConfig().addBlacklistUrl : coreManager.getConfig().removeBlacklistUrl;
        HttpClientManager.newRequestBuilder()
                .url(url)
                .params(params)
                .build()
                .execute(new HttpCallback<Void>(Void.class) {

                    @Override
                    public void onResponse(HttpResponse<Void> response) {
                        LoadingDialog.dismissLoading();
                        if (response.getResultCode() == 1) {
                            ToastUtil.showToast(SearchActivity.this, getString(ty == 1 ? R.string.join_blacklist_successfully : R.string.remove_from_blacklist));
                            userAdapter.remove(position);
                        } else {
                            ToastUtil.showToast(SearchActivity.this, response.getResultMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingDialog.dismissLoading();
                        ToastUtil.showRequestError(SearchActivity.this);
                    }
                });
    }

    /**
     * Likes the row's user when ty is 1 and cancels the like otherwise. On success the User
     * object's isLiked is set to ty, so the flag that showParkMenu reads matches the server.
     */
    private void toggleLike(int position, int ty) {
        final User user = userAdapter.getData().get(position);
        Map<String, String> params = new HashMap<>();
        params.put("toUserId", user.getUserId());
        params.put("access_token", coreManager.getSelfStatus().accessToken);

        LoadingDialog.showLoading(this);
        String url = ty == 1 ? coreManager.getConfig().addLikeUrl : coreManager.getConfig().cancelLikeUrl;
        HttpClientManager.newRequestBuilder()
                .url(url)
                .params(params)
                .build()
                .execute(new HttpCallback<Void>(Void.class) {

                    @Override
                    public void onResponse(HttpResponse<Void> response) {
                        LoadingDialog.dismissLoading();
                        if (response.getResultCode() == 1) {
                            ToastUtil.showToast(context, ty == 1 ? R.string.add_like_succ : R.string.cancled_like);
                            user.setIsLiked(ty);
                        } else {
                            ToastUtil.showToast(context, response.getResultMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingDialog.dismissLoading();
                        ToastUtil.showRequestError(context);
                    }
                });
    }

    private void showParkMenu(View view, int position) {

        final User user = userAdapter.getItem(position);
        // The popup is built anew on each tap and destroyed on dismiss, so its menu reflects the
        // user's current isLiked value.
        final ParkMenuPop popup =
                (ParkMenuPop) new XPopup.Builder(this).hasShadowBg(false).isDestroyOnDismiss(true)
                        .atView(view).asCustom(new ParkMenuPop(this, user.getIsLiked()));

        popup.setMenuParkClickListener(new ParkMenuPop.ParkMenuListener() {
            @Override
            public void onFirstOption() {
                // Liking is refused only for another user of the same sex; one's own row and
                // opposite-sex rows pass. The like state flips: isLiked 1 sends
                // toggleLike(position, 0), and any other value sends toggleLike(position, 1).
                if (!user.getUserId().equals(coreManager.getSelf().getUserId()) && user.getSex() == coreManager.getSelf().getSex()) {
                    if (coreManager.getSelf().getSex() == 0) {
                        ToastUtil.showToast(SearchActivity.this, getString(R.string.lady_cannot_collect_other_lady));
                    } else {
                        ToastUtil.showToast(SearchActivity.this, getString(R.string.men_cannot_collect_other_men));
                    }
                } else {
                    if (user.getIsLiked() == 1) {
                        toggleLike(position, 0);
                    } else {
                        toggleLike(position, 1);
                    }
                }
            }

            @Override
            public void onSecondOption() {
                // The second option always adds the user to the blacklist; removal is never
                // requested from this menu.
                toggleBlacklist(position, 1);

            }
        });

        popup.show();

    }

    /**
     * When ty is false, a first-page load starts: paging resets to 0 and the loading tip shows.
     * When ty is true, the page in pageIndex is requested for appending.
     */
    public void loadUsers(boolean ty) {
        if (!ty) {
            pageIndex = 0;
            loadTipView.setVisibility(View.VISIBLE);
            loadTipView.setText(R.string.loading);
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("pageSize", "10");
        params.put("nickname", keyword);
        // Requests the other sex value: own sex 1 gives (1 + 1) % 2 = 0, and own sex 0 gives 1.
        params.put("sex", (coreManager.getSelf().getSex() + 1) % 2 + "");
        requestUsers(params, ty);
    }

    private void requestUsers(final HashMap<String, String> params, final boolean ty) {

        HttpClientManager.newRequestBuilder()
                .url(coreManager.getConfig().searchUserUrl)
                .params(params)
                .build()
                .execute(new ListCallback<User>(User.class) {
                    @Override
                    public void onResponse(ListResponse response) {
                        // The indicators stop and the tip hides on every response; the branches
                        // below show the tip again only for first-page loads.
                        stopRefreshing();
                        loadTipView.setVisibility(View.GONE);
                        if (response.getResultCode() == 1) {

                            List<User> users = (List<User>) response.getData();
                            // An empty first page shows no-data text, which RetryClickListener
                            // ignores; an empty later page only shows a toast.
                            if (users == null || users.size() <= 0) {
                                if (!ty) {
                                    loadTipView.setVisibility(View.VISIBLE);
                                    loadTipView.setText(getString(R.string.no_data));
                                    ToastUtil.showToast(SearchActivity.this, R.string.no_data);

                                } else {
                                    ToastUtil.showToast(SearchActivity.this, R.string.no_more_data);
                                }
                            } else {
                                // pageIndex grows only here, after a non-empty page. A first page
                                // replaces the list and later pages are appended.
                                pageIndex++;
                                if (!ty) {
                                    userAdapter.setNewData(users);
                                } else {
                                    userAdapter.addData(users);
                                }
                            }
                        } else {
                            ToastUtils.showShort(response.getResultMsg());
                            // A failed first-page load shows the retry text, which makes the tip
                            // tappable for a reload; a failed load-more keeps the current list.
                            if (!ty) {
                                loadTipView.setVisibility(View.VISIBLE);
                                loadTipView.setText(R.string.load_fail_and_retry);
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        stopRefreshing();
                        // Network failures on a first page also set the retry text; the error
                        // toast shows in both cases.
                        if (!ty) {
                            loadTipView.setVisibility(View.VISIBLE);
                            loadTipView.setText(R.string.load_fail_and_retry);
                        }
                        ToastUtil.showErrorData(SearchActivity.this);
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onRefreshEvent(RefreshListEvent event) {
        // Redraws all rows from the adapter's current data without reloading from the server.
        userAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onLikeStatusChanged(LikeChangedEvent event) {
        // Updates the first row whose user id matches the event, redraws the list and stops; if no
        // row matches, nothing changes.
        for (User u : userAdapter.getData()) {
            if (u.getUserId().equals(event.getUserId())) {
                u.setIsLiked(event.getIsLiked());
                userAdapter.notifyDataSetChanged();
                break;
            }
        }
    }
}
