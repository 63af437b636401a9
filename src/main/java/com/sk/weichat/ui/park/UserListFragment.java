/*
 * Shows a grid of users fetched page by page from the configured nearby-user endpoint, where
 * pull-to-refresh reloads page 0 and load-more asks for the current pageIndex. loadUsers turns the
 * filter fields set by setPageType, setOnlineOnly and setCityName into request parameters. A
 * change that needs a reload sets needRefresh, and the reload then runs at once when resumed and
 * visible, in onResume, or when a scroll to the top ends idle. Item taps open a user-info screen,
 * the item menu likes or blacklists a user, and EventBus events update rows already shown.
 */
package com.sk.weichat.ui.park;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.http.HttpClientManager;
import app.http.callback.HttpCallback;
import app.http.callback.ListCallback;
import app.http.response.HttpResponse;
import app.http.response.ListResponse;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lxj.xpopup.XPopup;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.sk.weichat.MyApplication;
import com.sk.weichat.bean.User;
import com.sk.weichat.helper.LoadingDialog;
import com.sk.weichat.ui.base.BaseLoginActivity;
import com.sk.weichat.util.ToastUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import okhttp3.Call;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.adapter.ParkAdapter;
import org.lornelia.MIAN.event.LikeChangedEvent;
import org.lornelia.MIAN.holders.UserListChangedEvent;
import com.sk.weichat.ui.base.BaseFragment;
import org.lornelia.MIAN.util.ClickFilterAspect;
import org.lornelia.MIAN.util.LogUtils;
import org.lornelia.MIAN.view.ParkMenuPop;
import org.lornelia.MIAN.widget.FastScrollGridLayoutManager;

public class UserListFragment extends BaseFragment {
    /**
     * Each value picks the fixed filters assigned in setPageType; GIRL_NEW_USER also makes
     * loadUsers leave out the coordinates.
     */
    public enum PageType {
        BOY_NEARBY,
        BOY_VIP,

        GIRL_NEARBY,
        GIRL_NEW_USER,
        GIRL_SWEET
    }

    /**
     * Static, so every instance shares the coordinates last read by loadUsers, which overwrites
     * them from the location helper before each request.
     */
    public static double latitude;
    public static double longitude;
    private PageType pageType;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView rvUser;
    private TextView tvLoadPark;
    private ParkAdapter adapter;
    /**
     * Set when the list must reload, cleared by finishRefresh after any reply or error; read by
     * the idle-scroll listener and onResume.
     */
    private boolean needRefresh = false;
    /**
     * Index of the next page to request: loadPage sets it and a non-empty reply increments it, so
     * load-more asks for the page after the last one received; zero also means the adapter data is
     * replaced on success.
     */
    private int pageIndex = 0;
    /**
     * Span of every item in a 2-column grid: 2 gives one item per row, 1 gives two per row;
     * loadUsers also maps 2 to item type 1 and 1 to item type 2.
     */
    private int gridSpanSize = 2;


    private String sex;//性别
    private String vip; // 是否是vip
    private String orderByCreateTime; // 是否按创建时间排序
    private String goddess; // 是否是女神
    private String onlineState;//在线状态 1 在线 其他不在线
    /**
     * When non-empty it replaces latitude and longitude in the request and is sent trimmed.
     */
    private String cityName;

    /**
     * 记录当前位置
     */
    private int selectedPosition = 0;

    /**
     * 记录item是否需要刷新
     */
    private boolean itemChanged = false;

    @Override
    protected void initAfterCreate(Bundle savedInstanceState, boolean restored) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_list_park;
    }

    @Override
    protected void setupContent() {
        // The cast requires the host to be a BaseLoginActivity; if getActivity returns null,
        // requireNonNull throws NullPointerException.
        coreManager = ((BaseLoginActivity) Objects.requireNonNull(getActivity())).coreManager;
        initViews();
        needRefresh = false; // the first page already asks with the filters set meanwhile
        loadPage(0);
    }

    private void initViews() {
        refreshLayout = findViewById(R.id.smartRefreshLayout);
        rvUser = findViewById(R.id.rv_user);
        tvLoadPark = findViewById(R.id.tv_load_park);
        tvLoadPark.setOnClickListener(this);
        // Starts without a list; loadUsers adds rows straight into getData() and notifies itself.
        adapter = new ParkAdapter(null);
        rvUser.setAdapter(adapter);

        // The lookup reads gridSpanSize on every layout pass, so a new span takes effect once the
        // adapter next notifies.
        GridLayoutManager laymanager = new FastScrollGridLayoutManager(getContext(), 2);
        laymanager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return gridSpanSize;
            }
        });
        rvUser.setLayoutManager(laymanager);

        rvUser.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // A reload asked for while the list was moving, including the smooth scroll from
                // scrollToTopOrRefresh, starts only when scrolling stops; autoRefresh leads to
                // onRefresh, which loads page 0.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (needRefresh) {
                        refreshLayout.autoRefresh();
                        LogUtils.log("rvUser", "停止滚动---needRefresh: " + needRefresh);
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View v, int position) {
                // Only the favorite button opens the like/blacklist menu; other child clicks are
                // ignored.
                if (v.getId() == R.id.item_favorite_park) {
                    showMenu(v, position);
                }
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                grant(adapter, position);
            }
        });

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // pageIndex already points past the last page received, so this asks for the next
                // one.
                loadPage(pageIndex);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadFirstPage();
            }
        });
    }

    private void showLoadFail() {
        // The centre text appears only when neither a pull-to-refresh nor a load-more is in
        // progress, whose own header or footer is showing then.
        if (refreshLayout.getState() != RefreshState.Refreshing
                && refreshLayout.getState() != RefreshState.Loading) {
            tvLoadPark.setVisibility(View.VISIBLE);
            tvLoadPark.setText(getString(R.string.load_fail_and_retry));
        }
    }

    private void showLoading() {
        if (refreshLayout.getState() != RefreshState.Refreshing
                && refreshLayout.getState() != RefreshState.Loading) {
            tvLoadPark.setVisibility(View.VISIBLE);
            tvLoadPark.setText(getString(R.string.loading));
        }
    }

    /**
     * Ends both the refresh and the load-more state, whichever was active, and clears needRefresh,
     * so a pending reload counts as done after any reply.
     */
    private void finishRefresh() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        needRefresh = false;
    }

    /**
     * item 点击
     */
    private void grant(BaseQuickAdapter adapter, int i) {
        User user1 = (User) adapter.getItem(i);
        // The profile opens only for the user's own entry or a user of the other sex; a same-sex
        // entry gets a toast whose wording depends on the signed-in user's sex, where 0 gets the
        // lady message.
        if (Objects.requireNonNull(user1).getUserId().equals(coreManager.getSelf().getUserId())
                || user1.getSex() != coreManager.getSelf().getSex()) {
            // Remembered so onResume redraws this row once when the user comes back.
            selectedPosition = i;
            itemChanged = true;
            Intent intent = new Intent();
            // Names the target by explicit package and class; startActivity throws
            // ActivityNotFoundException if no such component exists. The User goes in the "user"
            // extra.
            intent.setClassName("org.lornelia.littlemask", "org.lornelia.littlemask.ui.UserInfoActivity");
            intent.putExtra("user", user1);
            startActivity(intent);
        } else {
            if (coreManager.getSelf().getSex() == 0) {
                ToastUtil.showToast(getActivity(), getString(R.string.lady_cannot_see_other_lady));
            } else {
                ToastUtil.showToast(getActivity(), getString(R.string.men_cannot_see_other_men));
            }
        }
    }

    private void loadFirstPage() {
        loadPage(0);
    }

    /**
     * Builds the query from pageIndex and the filter fields and sends it; the callback replaces or
     * appends rows, advances pageIndex and ends with finishRefresh on every path.
     */
    private void loadUsers() {
        showLoading();
        latitude = MyApplication.getInstance().getLocationHelper().getLatitude();
        longitude = MyApplication.getInstance().getLocationHelper().getLongitude();
        String url = coreManager.getConfig().USER_NEARBY_LIST;

        HashMap<String, String> params = new HashMap<>();

        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("pageIndex", String.valueOf(pageIndex));
        // Only an empty page counts as the end; a page shorter than 20 still advances pageIndex.
        params.put("pageSize", "20");

        // Coordinates are sent unless the type is GIRL_NEW_USER or a city is set. For example,
        // GIRL_NEARBY with cityName "Shanghai " sends cityName=Shanghai and no coordinates, while
        // GIRL_NEW_USER with no city sends neither.
        if (pageType != PageType.GIRL_NEW_USER && TextUtils.isEmpty(cityName)) {
            params.put("latitude", String.valueOf(latitude));
            params.put("longitude", String.valueOf(longitude));
        } else {
            if (!TextUtils.isEmpty(cityName)) {
                params.put("cityName", cityName.trim()); // 指定城市，查询就行了
            }
        }
        // Unset filters are left out rather than sent as empty values.
        putIfNotEmpty(params, "sex", sex);
        putIfNotEmpty(params, "isOrderByCreateTime", orderByCreateTime);
        putIfNotEmpty(params, "isGoddess", goddess);
        putIfNotEmpty(params, "vip", vip);
        putIfNotEmpty(params, "onlinestate", onlineState);

        HttpClientManager.newRequestBuilder().url(url).params(params).build().execute(new ListCallback<User>(User.class) {

            @Override
            public void onResponse(ListResponse<User> response) {
                if (response.getResultCode() == 1) {
                    // Clearing waits for a successful first-page reply, so a failed refresh keeps
                    // the rows already shown.
                    if (pageIndex == 0) {
                        adapter.getData().clear();
                    }
                    List<User> list = response.getData();
                    if (list != null && list.size() > 0) {
                        pageIndex++;
                        // The old size is the insert position: with 20 rows shown and 20 new ones,
                        // rows 20 to 39 are announced as inserted; an empty list instead gets a
                        // full redraw via setItemTypeAndNotify.
                        int position = adapter.getData().size();
                        adapter.getData().addAll(list);
                        if (position == 0) {
                            adapter.setItemTypeAndNotify(gridSpanSize == 2 ? 1 : 2);
                        } else {
                            adapter.setItemType(gridSpanSize == 2 ? 1 : 2);
                            adapter.notifyItemRangeInserted(position, list.size());
                        }
                        tvLoadPark.setVisibility(View.GONE);
                    } else {
                        // An empty first page shows the no-data text and redraws the list that was
                        // just cleared; an empty later page only tells the user there is no more
                        // data.
                        if (pageIndex == 0) {
                            ToastUtil.showToast(getContext(), getString(R.string.no_data));
                            tvLoadPark.setVisibility(View.VISIBLE);
                            tvLoadPark.setText(getString(R.string.no_data));
                            adapter.notifyDataSetChanged();
                        } else {
                            ToastUtil.showToast(getContext(), getString(R.string.no_more_data));
                        }
                    }
                } else {
                    // Any result code other than 1 shows the server message and leaves the list
                    // unchanged.
                    ToastUtil.showToast(getContext(), response.getResultMsg());
                    showLoadFail();
                }
                finishRefresh();
            }

            @Override
            public void onError(Call call, Exception e) {
                showLoadFail();
                finishRefresh();
                ToastUtil.showErrorData(getActivity());
            }
        });
    }

    private void putIfNotEmpty(HashMap<String, String> params, String key, String value) {
        // TextUtils.isEmpty treats null and "" alike, so both leave the key out.
        if (!TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }

    @Override
    public void onClick(View v) {
        // The click goes through ClickFilterAspect; the body runs in onClickBody, which the aspect
        // reaches through UserListClickClosure.
        ClickFilterAspect.aspectOf().aroundClick(new UserListClickClosure(new Object[]{this, v, Factory.makeJP(staticPart, this, this, v)}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Set once in the static initializer before any onClick can use it; it describes the public
     * onClick(View) method as a method-execution join point.
     */
    private static JoinPoint.StaticPart staticPart = null;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("UserListFragment.java", UserListFragment.class);
        staticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.sk.weichat.ui.park.UserListFragment", "android.view.View", "v", "", "void"), 288);
    }

    /**
     * Runs BaseFragment's click handling first, then reloads from page 0 when the status text
     * (loading, failure or no data) is tapped.
     */
    static final void onClickBody(UserListFragment fragment, View v, JoinPoint joinPoint) {
        fragment.superOnClick(v);
        switch (v.getId()) {
            case R.id.tv_load_park:
                fragment.loadFirstPage();
                break;
            default:
                break;
        }
    }

    /**
     * Lets the static onClickBody reach BaseFragment.onClick, because a static method cannot call
     * through super.
     */
    private void superOnClick(View p0) {
        super.onClick(p0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onStart, so events still arrive while the fragment is
        // stopped but not yet destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        // First, so that the content is set up (BaseFragment) before it is scrolled or refreshed.
        super.onResume();
        // A reload asked for while paused runs now, but only while visible; isInvisible is
        // inherited state.
        if (!isInvisible) {
            if (needRefresh) {
                scrollToTopOrRefresh();
            }
        }
        if (adapter != null) {
            // The size check covers a list that shrank since the tap, and itemChanged limits the
            // redraw to once per profile visit.
            if (adapter.getItemCount() > selectedPosition && itemChanged) {
                adapter.notifyItemChanged(selectedPosition);
                itemChanged = false;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The check stops a second onStart after a restart from registering again, which EventBus
        // rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Flags a reload and starts it at once when visible and resumed; otherwise onResume or the
     * next idle scroll picks it up.
     */
    public void markNeedRefresh() {
        needRefresh = true;
        if (!isInvisible) {
            if (isResumed()) {
                scrollToTopOrRefresh();
            }
        }
    }

    /**
     * At the top, meaning the list cannot scroll up, the refresh starts directly; otherwise the
     * smooth scroll ends in SCROLL_STATE_IDLE and the scroll listener starts it, because
     * needRefresh is still set.
     */
    private void scrollToTopOrRefresh() {
        if (!rvUser.canScrollVertically(-1)) {
            refreshLayout.autoRefresh();
        } else {
            rvUser.smoothScrollToPosition(0);
        }
    }

    /**
     * An isLike of 1 uses the add-like URL and any other value the cancel URL; on success only the
     * local User's flag changes, and the row is not redrawn here.
     */
    private void setLike(final int position, final int isLike) {
        final User user = adapter.getItem(position);
        Map<String, String> params = new HashMap<>();
        params.put("toUserId", Objects.requireNonNull(user).getUserId());
        params.put("access_token", coreManager.getSelfStatus().accessToken);

        LoadingDialog.show(getActivity());

        final String url;
        if (isLike == 1) {
            url = coreManager.getConfig().addLikeUrl;
        } else {
            url = coreManager.getConfig().cancelLikeUrl;
        }
        final HttpClientManager httpClient = null;
        (httpClient).newRequestBuilder().url(url).params(params).build().execute(new HttpCallback<Void>(Void.class) {
            @Override
            public void onResponse(HttpResponse<Void> response) {
                LoadingDialog.dismiss();

                if (response.getResultCode() == 1) {
                    ToastUtil.showToast(getContext(), (isLike == 1) ? getString(R.string.add_like_succ) : getString(R.string.cancled_like));
                    user.setIsLiked(isLike);
                } else {
                    ToastUtil.showToast(getContext(), response.getResultMsg());
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                LoadingDialog.dismiss();
                ToastUtil.showRequestError(getContext());
            }
        });
    }

    /**
     * Hand-up mode means span 1 (two per row) with item type 2; otherwise span 2 (one per row)
     * with type 1. Existing rows are redrawn with the new type.
     */
    public void setSpanSizeAndLoadMore(boolean isHandUpMode) {
        gridSpanSize = isHandUpMode ? 1 : 2;
        if (adapter != null) {
            adapter.setItemTypeAndNotify(isHandUpMode ? 2 : 1);
        }
    }

    /**
     * Stores the span only; rows keep their item type until the next loadUsers or
     * setSpanSizeAndLoadMore.
     */
    public void setSpanSize(boolean isHandUpMode) {
        gridSpanSize = isHandUpMode ? 1 : 2;
    }

    /**
     * "1" asks for online users, and null drops the onlinestate parameter. A reload is requested
     * only while visible; if not visible, the filter is just stored for the next request.
     */
    public void setOnlineOnly(boolean onlineOnly) {
        if (onlineOnly) {
            onlineState = "1";
        } else {
            onlineState = null;
        }
        if (!isInvisible) {
            needRefresh = true;
            if (isResumed()) {
                scrollToTopOrRefresh();
            }
        }
    }

    /**
     * Stores the city only; nothing reloads, so it applies from the next request.
     */
    public void setCityName(String setCityName) {
        cityName = setCityName;
    }

    /**
     * An index of 0 also makes a successful reply replace the current rows.
     */
    public void loadPage(int index) {
        pageIndex = index;
        loadUsers();
    }

    /**
     * Values are only assigned and never cleared, so filters from an earlier call stay; for
     * example, BOY_VIP then BOY_NEARBY keeps vip="1".
     */
    public void setPageType(PageType pageType) {
        this.pageType = pageType;
        switch (pageType) {
            case BOY_NEARBY:
                sex = "1";
                break;
            case BOY_VIP:
                sex = "1";
                vip = "1";
                break;

            case GIRL_NEARBY:
                sex = "0";
                break;
            case GIRL_SWEET:
                sex = "0";
                goddess = "1";
                break;
            case GIRL_NEW_USER:
                sex = "0";
                orderByCreateTime = "1";
                break;
        }
    }

    /**
     * 刷新本地数据
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onRefreshEvent(UserListChangedEvent event) {
        // Before initViews creates the adapter, the event is ignored; otherwise all rows redraw
        // from the existing data without fetching.
        if (adapter == null) {
            return;
        }
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onLikeEvent(LikeChangedEvent event) {
        if (adapter == null) {
            return;
        }
        // Only the first row with a matching user id is updated before the loop breaks, followed
        // by a full redraw.
        for (User user : adapter.getData()) {
            if (user.getUserId().equals(event.getUserId())) {
                user.setIsLiked(event.getIsLiked());
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * 展示菜单
     */
    private void showMenu(View v, final int pos) {
        // The popup shows the item's like state at open time; the first option toggles the like
        // under the same own-entry-or-other-sex rule as grant, and the second adds the user to the
        // blacklist.
        final User item = adapter.getItem(pos);
        ParkMenuPop pop = (ParkMenuPop) new XPopup.Builder(getContext())
                .hasShadowBg((Boolean.valueOf(false)))
                .isDestroyOnDismiss(true)
                .atView(v)
                .asCustom(new ParkMenuPop(Objects.requireNonNull(getContext()), Objects.requireNonNull(item).getIsLiked()));
        pop.setMenuParkClickListener(new ParkMenuPop.ParkMenuListener() {
            @Override
            public void onFirstOption() {
                if (item.getUserId().equals(coreManager.getSelf().getUserId())
                        || item.getSex() != coreManager.getSelf().getSex()) {
                    // The state is read at tap time: a liked user (1) is unliked, and any other
                    // value leads to a like.
                    if (item.getIsLiked() == 1) {
                        setLike(pos, 0);
                    } else {
                        setLike(pos, 1);
                    }
                } else {
                    if (coreManager.getSelf().getSex() == 0) {
                        ToastUtil.showToast(getActivity(), getString(R.string.lady_cannot_collect_other_lady));
                    } else {
                        ToastUtil.showToast(getActivity(), getString(R.string.men_cannot_collect_other_men));
                    }
                }
            }

            @Override
            public void onSecondOption() {
                setBlacklist(pos, 1);
            }
        });
        pop.show();
    }

    /**
     * 设置黑名单
     */
    private void setBlacklist(final int pos, final int isBlackList) {
        // An isBlackList of 1 uses the add URL and any other value the remove URL; on success the
        // row at pos is removed from the adapter.
        final User item = adapter.getItem(pos);
        Map<String, String> params = new HashMap<>();
        params.put("toUserId", Objects.requireNonNull(item).getUserId());
        params.put("access_token", coreManager.getSelfStatus().accessToken);

        LoadingDialog.show(getActivity());

        final String url;
        if (isBlackList == 1) {
            url = coreManager.getConfig().addBlacklistUrl;
        } else {
            url = coreManager.getConfig().removeBlacklistUrl;
        }
        final HttpClientManager httpClient = null;
        (httpClient).newRequestBuilder().url(url).params(params).build().execute(new HttpCallback<Void>(Void.class) {
            @Override
            public void onResponse(HttpResponse<Void> response) {
                LoadingDialog.dismiss();

                if (response.getResultCode() == 1) {
                    ToastUtil.showToast(getActivity(), (isBlackList == 1) ? getString(R.string.join_blacklist_successfully) : getString(R.string.remove_from_blacklist));
                    adapter.remove(pos);
                } else {
                    ToastUtil.showToast(getActivity(), response.getResultMsg());
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                LoadingDialog.dismiss();
                ToastUtil.showRequestError(getContext());
            }
        });
    }
}
