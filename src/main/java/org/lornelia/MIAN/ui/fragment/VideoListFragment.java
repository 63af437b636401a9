/*
 * Shows a full-screen, vertically paged video feed that is loaded from the server ten items at a
 * time, with one shared VideoView moved into whichever item is on screen. ViewPagerLayoutManager
 * reports page events back through the PopupStateListener callbacks, which call playItem and start
 * or stop the rotation animation on item views. Item child clicks go to the follow, praise,
 * comment, share, reward and profile actions. A paid video that has not been bought is gated by a
 * server check of the user's status, which either plays it or offers a purchase. Purchases and
 * rewards go through a pay popup, then either a pay-password dialog or an external payment whose
 * result comes back through payResultHandler, EventBus events or onResume; every path ends in
 * submitPurchasePayment or submitRewardPayment for the item at currentPosition.
 */
package org.lornelia.MIAN.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.http.HttpClientManager;
import app.http.request.PostRequestBuilder;
import app.http.callback.HttpCallback;
import app.http.callback.ListCallback;
import app.http.response.HttpResponse;
import app.http.response.ListResponse;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dueeeke.videoplayer.player.VideoView;
import com.gyf.immersionbar.ImmersionBar;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.sk.weichat.MyApplication;
import com.sk.weichat.bean.PayResult;
import com.sk.weichat.bean.User;
import com.sk.weichat.bean.circle.PublicMessage;
import com.sk.weichat.bean.message.ChatMessage;
import com.sk.weichat.db.dao.ChatHistoryManager;
import com.sk.weichat.helper.LoadingDialog;
import com.sk.weichat.ui.base.AppContext;
import com.sk.weichat.ui.dialog.PayPopupWindow;
import com.sk.weichat.ui.me.redpacket.ChangePayPasswordActivity;
import com.sk.weichat.ui.me.redpacket.PayPasswordVerifyDialog;
import com.sk.weichat.ui.message.InstantMessageActivity;
import com.sk.weichat.ui.trill.CommentDialog;
import com.sk.weichat.util.PreferenceUtil;
import com.sk.weichat.util.SignUtils;
import com.sk.weichat.util.TimeUtils;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.view.likeView.LikeAnimationView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;

import org.lornelia.MIAN.R;
import org.lornelia.MIAN.adapter.VideoListAdapter;
import org.lornelia.MIAN.bean.WxPayExtData;
import org.lornelia.MIAN.bean.WxPaySuccEvent;
import org.lornelia.MIAN.holders.IntBox;
import org.lornelia.MIAN.event.LikeChangedEvent;
import org.lornelia.MIAN.ui.FemaleAuthenticationIndexActivity;
import org.lornelia.MIAN.ui.MaleAuthenticationIndexActivity;
import org.lornelia.MIAN.ui.MembershipCenterActivity;
import com.sk.weichat.ui.base.BaseFragment;
import org.lornelia.MIAN.util.LogUtils;
import org.lornelia.MIAN.view.CommonUnlockTipPopup;
import org.lornelia.MIAN.view.InputPraiseAmountPop;
import org.lornelia.MIAN.view.PopupStateListener;
import org.lornelia.MIAN.view.ViewPagerLayoutManager;
import org.lornelia.MIAN.widget.component.TextureRenderViewFactory;
import org.lornelia.MIAN.widget.component.TikTokController;
import org.lornelia.MIAN.widget.component.TikTokView;
import org.lornelia.MIAN.widget.component.VideoPlayerHelper;
import org.lornelia.MIAN.widget.component.VideoPreloader;

/**
 * Acts as the page listener for its own layout manager and as the child-click listener for its own
 * adapter, so all feed interaction is handled here.
 */
public class VideoListFragment extends BaseFragment implements PopupStateListener, BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Used as the Message.what of payment results and as the flag that chooses between the
     * purchase amount and submit call and the reward amount and submit call.
     */
    private static final int REQUEST_PURCHASE = 1001;
    private static final int REQUEST_REWARD = 1002;

    /**
     * Handles payment results for payResultHandler, which is passed to PayPopupWindow in
     * showPayDialog; msg.obj must be a Map<String, String> and msg.what one of the two request
     * codes.
     */
    class PayResultHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Unchecked cast: a message whose obj is not a Map fails here with ClassCastException.
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            String resultStatus = payResult.getResultStatus();
            // A status of "9000" is the only branch that submits to the server; it passes typeB 0
            // and an empty password, so the submit sends isRecharge "1" and is not signed.
            if (TextUtils.equals(resultStatus, "9000")) {
                ToastUtil.showToast(getContext(), getString(R.string.pay_success));
                if (msg.what == REQUEST_PURCHASE) {
                    submitPurchasePayment(0, "");
                } else if (msg.what == REQUEST_REWARD) {
                    submitRewardPayment(0, "");
                }
            } else if (TextUtils.equals(resultStatus, "6001")) {
                ToastUtil.showToast(getContext(), getString(R.string.pay_cancel));
            } else {
                ToastUtil.showToast(getContext(), getString(R.string.pay_error));
            }
        }
    }

    private RecyclerView recyclerView;
    private VideoListAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    private VideoView videoView;
    /**
     * Next page to request; 0 means the next non-empty response replaces the list, and it only
     * increases after a non-empty page is applied.
     */
    private int pageIndex = 0;
    /**
     * Sent as "like" only when above 0; read once from the fragment arguments.
     */
    private int likeFilter;
    /**
     * Always sent as "lable", including 0.
     */
    private int labelFilter;
    private ViewPagerLayoutManager layoutManager;
    /**
     * Adapter position of the item that holds the player; the submit methods and onLikeEvent act
     * on this item, so payments always target the video last passed to playItem.
     */
    private int currentPosition;
    private TikTokController tikTokController;
    /**
     * Cached for a single item; cleared on page change so the next showComments builds a dialog
     * for the new item.
     */
    private CommentDialog commentDialog;
    /**
     * Amount text entered in InputPraiseAmountPop; it must be set before showPayDialog runs for a
     * reward.
     */
    private String rewardAmount;
    /**
     * Price from the client config, used both as the purchase amount and in the unlock popup text.
     */
    private double videoPrice;
    /**
     * Set by onPayExtReceived and cleared by every submit response, by the confirm dialog's cancel
     * and by onWxPaySuccess; while set, its trade number is sent with submits and onResume asks
     * whether the payment finished.
     */
    private WxPayExtData pendingPayExt;
    /**
     * Built once on first use, so it keeps the texts it was first created with.
     */
    private CommonUnlockTipPopup payLockPopup;
    private ConfirmPopupView payConfirmPopup;
    private Handler payResultHandler = new PayResultHandler();

    @Override
    protected void initAfterCreate(Bundle savedInstanceState, boolean fromSavedInstanceState) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video_list;
    }

    @Override
    protected void setupContent() {
        // Needs coreManager's client config to be loaded already; the price is read once and never
        // refreshed.
        videoPrice = coreManager.getClientConfig().getVideoPrice();
        // getArguments() must be non-null, which holds only when the fragment was created through
        // newInstance.
        likeFilter = getArguments().getInt("like");
        labelFilter = getArguments().getInt("lable");

        // Views must exist before the first load, because the response touches refreshLayout and
        // adapter.
        initViews();

        // reload true shows the loading dialog and applies the data without delay.
        loadVideoList(true);


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the player's resources; the null check covers destruction before setupContent ran.
        if (videoView != null)
            videoView.release();
        // Drops queued payment results so a late result cannot call a submit on a destroyed
        // fragment.
        payResultHandler.removeCallbacksAndMessages(null);
        // Matches the register in onStart; subscribers stay registered while the fragment is
        // stopped but not destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // Hiding the fragment, for example when switching tabs, only pauses; the current item
            // keeps its position and player.
            pausePlayback();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("VideoListFragment", "onPause is called");
        pausePlayback();
    }

    @Override
    public void onResume() {
        super.onResume();
        // After returning from an external payment of one of the two video types, asks the user to
        // confirm whether it finished; getPayType() must not be null here or equals throws.
        if (pendingPayExt != null &&
                (pendingPayExt.getPayType().equals("wx_pay_video_purchase")
                        || pendingPayExt.getPayType().equals("wx_pay_video_reward"))) {
            showPayConfirmDialog();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground while unregister only happens in
        // onDestroy, so the guard avoids registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Pauses video playback
     */
    public void pausePlayback() {
        if (videoView != null) {
            videoView.pause();
        }
    }

    private void initViews() {
        recyclerView = (RecyclerView) findView(R.id.rv_pager);
        refreshLayout = (SmartRefreshLayout) findView(R.id.smartRefreshLayout);
        // Vertical paging: one item fills the screen, which is why other methods treat
        // getChildAt(0) as the visible item.
        layoutManager = new ViewPagerLayoutManager(getContext(), OrientationHelper.VERTICAL, false);
        // Routes onReset, onSelectionChanged, onItemToggled and onGroupToggled back to this
        // fragment.
        layoutManager.setPageChangeListener(this);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is given the current user's id so it can render items that belong to this
        // user differently.
        adapter = new VideoListAdapter(coreManager.getSelf().getUserId());
        adapter.setOnItemChildClickListener(this);
        // Inflated without a parent, so layout params come from the adapter's empty-view
        // container.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.empty_video_list, null);
        adapter.setEmptyView(view);
        recyclerView.setAdapter(adapter);
        // A single player instance is reused for every item; playItem detaches and reattaches it.
        videoView = new VideoView(getActivity());
        videoView.setRenderViewFactory(TextureRenderViewFactory.create());
        // Looping keeps the current video replaying until the page changes.
        videoView.setLooping(true);
        tikTokController = new TikTokController(getActivity());
        // Republishes every controller play-state change on EventBus as an IntBox for other
        // subscribers.
        tikTokController.setPlayStateListener(new TikTokController.TikTokPlayStateListener() {
            @Override
            public void onPlayStateChanged(int state) {
                EventBus.getDefault().post(new IntBox(state));
            }
        });
        videoView.setVideoController(tikTokController);
        // Both handlers pass reload false, so no loading dialog is shown and results are applied
        // after a 900 ms delay.
        refreshLayout.setOnRefreshLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadVideoList(false);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting to 0 makes the response clear the old list before adding the new page.
                pageIndex = 0;
                loadVideoList(false);
            }
        });
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .statusBarColor(R.color.black_2)
                .navigationBarColor(R.color.white)
                .statusBarDarkFont(false)
                .init();
    }

    @Override
    public void onReset() {
        if (adapter.getData() != null && adapter.getData().size() > 0) {
            playItem(0);
            Log.e("VideoListFragment", "onLayoutComplete is calling....");
        }
    }

    @Override
    public void onSelectionChanged(boolean isNext, int position) {
        Log.e("VideoListFragment", "列表出现滚动 ,isNext:" + isNext);
        int playPos = isNext ? 0 : 1;
        updatePlaybackAt(false, playPos);
    }

    @Override
    public void onItemToggled(int position, boolean isBottom) {
        if (adapter.getData() != null && adapter.getData().size() > 0) {
            if (currentPosition == position) {
                return;
            }
            // Dropping the dialog makes the next comment tap build one bound to the newly selected
            // item.
            commentDialog = null;
            playItem(position);
        }

        Log.e("VideoListFragment", "列表item选中:" + position);
    }

    @Override
    public void onGroupToggled(boolean isNext, int position) {
        Log.e("VideoListFragment", "列表item释放资源 ,isNext:" + isNext);
        if (currentPosition == position) {
            videoView.release();
        } else {
            int playPos = isNext ? 1 : 0;
            updatePlaybackAt(true, playPos);
        }
    }

    /**
     * Moves the shared player into the item at child index 0, which is taken to be the selected
     * page, and starts it unless the video is paid and not bought.
     */
    private void playItem(int position) {
        PublicMessage videoRes = adapter.getItem(position);
        // Release comes before reset and setUrl so the previous stream stops before the player is
        // pointed at a new source.
        videoView.release();
        VideoPlayerHelper.reset(videoView);
        // Plays through the preloader's proxy URL for the item's first video rather than the raw
        // address.
        String url = VideoPreloader.getInstance(getActivity()).getProxyUrl(videoRes.getFirstVideo());
        LogUtils.log("startPlay", "position: " + position + "  url: " + url);
        videoView.setUrl(url);
        View itemView = recyclerView.getChildAt(0);

        TikTokView tikTokView = itemView.findViewById(R.id.tiktok_view);
        // Attaches the item's TikTokView as a control component so it follows the player's state.
        tikTokController.addControlComponent(tikTokView, true);
        ViewGroup playerContainer = itemView.findViewById(R.id.fl_video_container);
        // Index 0 puts the video surface under the other views already in the container.
        playerContainer.addView(videoView, 0);
        // Set before the paid check, so a purchase started from this item's play button targets it
        // even though playback did not start.
        currentPosition = position;


        // paid video not bought yet: show the play button instead of starting playback

        if (videoRes.getBody().getLable() == 8 && videoRes.getBuy() == 0 && !videoRes.getUserId().equals(coreManager.getSelf().getUserId())) {
            // Paid case (lable 8, buy 0 and not the user's own video): the URL is set but playback
            // waits, and the play button is shown over the item.
            View playButton = itemView.findViewById(R.id.play_btn);
            playButton.setVisibility(View.VISIBLE);

            ToastUtils.showShort(getString(R.string.video_is_not_free));


        } else {
            videoView.start();
        }
    }

    /**
     * isNext here only picks the action: true starts rotation if the player is playing, false
     * stops it; position is a child index among attached views, and missing views are skipped.
     */
    private void updatePlaybackAt(boolean isNext, int position) {
        View itemView = recyclerView.getChildAt(position);
        if (itemView == null) return;
        TikTokView tikTokView = itemView.findViewById(R.id.tiktok_view);
        if (tikTokView == null) {
            return;
        }
        if (isNext) {
            if (videoView.isPlaying()) {
                tikTokView.startRotation();
            }
        } else {
            tikTokView.stopRotation();
        }
    }

    @SuppressLint("StringFormatMatches")
    private void checkVideoLock() {
        final Map<String, String> param = new HashMap<>();
        param.put("access_token", coreManager.getSelfStatus().accessToken);

        LoadingDialog.show(getActivity());

        HttpClientManager.newRequestHelper()
                .url(coreManager.getConfig().userInfoUrl)
                .params(param)
                .build()
                .enqueue(new HttpCallback<User>(User.class) {
                    @Override
                    public void onResponse(HttpResponse<User> response) {
                        LoadingDialog.dismiss();
                        // A code of 1 is the only success; any other code shows the server message
                        // and leaves the video locked.
                        if (response.getCode() == 1) {
                            User user = response.getData();


                            if (coreManager.getSelf().getSex() == 1) {
                                if (user.getVip() == 1) {
                                    togglePlayback();
                                } else {
                                    // The second format argument is videoPrice times 100 truncated
                                    // to an int, so a price of 1.5 gives 150.
                                    String info = String.format(getString(R.string.free_unlock_s_yuan), videoPrice, (new BigDecimal(videoPrice * 100d).intValue()));
                                    showLockPopup(getString(R.string.be_vip_free_lock_video), info);
                                }
                            } else {
                                if (user.getIsPeople() == 1) {
                                    togglePlayback();
                                } else {
                                    String info = String.format(getString(R.string.free_unlock_s_yuan), videoPrice, (new BigDecimal(videoPrice * 100d).intValue()));
                                    showLockPopup(getString(R.string.authentication_free_lock_video), info);
                                }
                            }

                        } else {
                            ToastUtil.showToast(getContext(), response.getMessage());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingDialog.dismiss();
                        ToastUtil.showNetError(getContext());
                    }
                });
    }

    /**
     * Used both for taps on unlocked videos and after the server check unlocks a paid one.
     */
    private void togglePlayback() {
        if (videoView.isPlaying()) videoView.pause();
        else videoView.start();
    }


    /**
     * Applies the same paid condition as playItem, so a tap on a locked video goes to the server
     * check instead of toggling playback.
     */
    private void onVideoClick(int position) {

        PublicMessage videoRes = adapter.getItem(position);

        if (videoRes.getBody().getLable() == 8 && videoRes.getBuy() == 0 && !videoRes.getUserId().equals(coreManager.getSelf().getUserId())) {
            checkVideoLock();
        } else {
            togglePlayback();

        }


    }
    /**
     * The popup is created on the first call; later calls show that same popup and ignore the new
     * text arguments.
     */
    private void showLockPopup(String contentText, String finalInfo) {
        if (payLockPopup == null) {
            payLockPopup = new CommonUnlockTipPopup(getContext(), getString(R.string.pay_lock_video),
                    contentText, finalInfo);
            payLockPopup.setOnParkSelectListener(new CommonUnlockTipPopup.OnParkSelectListener() {
                @Override
                public void onSelect(int which) {
                    // Choice 1 opens the membership center for sex 1 and an authentication page
                    // otherwise; in that else branch sex is never 1, so the inner ternary always
                    // resolves to FemaleAuthenticationIndexActivity. Choice 2 starts a purchase.
                    if (which == 1) {
                        // open membership center or authentication page
                        Intent intent = new Intent();
                        if (coreManager.getSelf().getSex() == 1) {
                            intent.setClass(getContext(), MembershipCenterActivity.class);
                        } else {
                            intent.setClass(getContext(),
                                    coreManager.getSelf().getSex() == 1 ? MaleAuthenticationIndexActivity.class
                                            : FemaleAuthenticationIndexActivity.class);
                        }
                        startActivity(intent);
                    } else if (which == 2) {
                        // purchase video
                        showPayDialog("wx_pay_video_purchase", REQUEST_PURCHASE);
                    }
                }
            });
        }

        payLockPopup.show();
    }
    /**
     * The amount shown is videoPrice for a purchase and rewardAmount for a reward; messageWhat is
     * given to the popup so external results return to payResultHandler with the matching code.
     */
    private void showPayDialog(String type, final int messageWhat) {
        // The popup also receives payResultHandler, through which handleMessage later gets the
        // result of this payment.
        PayPopupWindow payPopupWindow = new PayPopupWindow(getActivity(), 0, type, messageWhat == REQUEST_PURCHASE ? String.valueOf(videoPrice) : rewardAmount, coreManager, payResultHandler);
        payPopupWindow.setOnPayListener(new PayPopupWindow.OnPayListener() {

            @Override
            public void onWalletPay() {
                // Wallet pay is sent as typeB 0 and mask pay as typeB 1; both need the pay
                // password.
                checkPayPasswordThenPay(0, messageWhat);
            }

            @Override
            public void onMaskPay() {
                checkPayPasswordThenPay(1, messageWhat);
            }
        });
        payPopupWindow.setMessageWhat(messageWhat);
        payPopupWindow.show();
    }

    private void checkPayPasswordThenPay(int typeB, int messageWhat) {

        // The flag is stored per user id; without it the user is sent to set a password and the
        // payment stops, so it has to be started again.
        if (!PreferenceUtil.getBoolean(getContext(), "isPayPasswordSet" + coreManager.getSelf().getUserId(), false)) {
            startActivity(new Intent(getContext(), ChangePayPasswordActivity.class));
            return;
        }

        // Only reached once a pay password is known to be set.
        showPayLockDialog(typeB, messageWhat);
    }

    private void showPayLockDialog(final int payType, final int messageWhat) {
        PayPasswordVerifyDialog payVerifyDialog = new PayPasswordVerifyDialog(getContext());
        payVerifyDialog.setPasswordListener(new PayPasswordVerifyDialog.PasswordVerifyListener() {
            @Override
            public void onPasswordEntered(String text) {
                // The entered password makes the submit signed and sets isRecharge to "0".
                if (messageWhat == REQUEST_PURCHASE)
                    submitPurchasePayment(payType, text);
                else if (messageWhat == REQUEST_REWARD)
                    submitRewardPayment(payType, text);
            }
        });
        // Title and amount follow the same request-code rule as showPayDialog, so the dialog
        // matches the popup that opened it.
        payVerifyDialog.setActionTitle(getString(messageWhat == REQUEST_REWARD ? R.string.apraise_video : R.string.pay_lock_video));
        payVerifyDialog.setAmount(messageWhat == REQUEST_REWARD ? rewardAmount : String.valueOf(videoPrice));
        payVerifyDialog.show();
    }

    /**
     * Occurs when a child view of an item in the adapter is clicked
     *
     * @param adapter  the adapter
     * @param view     clicked child view
     * @param position item position
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

        // Looked up for every click, but only the avatar case uses it directly; the other actions
        // look the item up again by position.
        PublicMessage item = this.adapter.getItem(position);
        switch (view.getId()) {
            case R.id.iv_follow:
                followUser(position);
                break;
            case R.id.tiktok_view:
                onVideoClick(position);
                break;
            case R.id.iv_likes:
                togglePraise(position);
                break;
            case R.id.iv_comm:
                showComments(position);
                break;
            case R.id.iv_share:
                shareToChat(position);
                break;
            case R.id.iv_praise:
                showRewardDialog();
                break;
            case R.id.iv_avatar:
                openUserProfile(item);
                break;
        }
    }

    /**
     * Following someone of the same sex is refused with a toast, but the check is skipped for the
     * user's own videos.
     */
    private void followUser(int position) {
        PublicMessage item = adapter.getItem(position);
        if (!item.getUserId().equals(coreManager.getSelf().getUserId())) {
            if (item.getSex() == coreManager.getSelf().getSex()) {
                if (coreManager.getSelf().getSex() == 0) {
                    ToastUtil.showToast(getContext(), getString(R.string.lady_cannot_collect_other_lady));
                } else {
                    ToastUtil.showToast(getContext(), getString(R.string.men_cannot_collect_other_men));
                }
                return;
            }
        }
        Map<String, String> param = new HashMap<>();
        param.put("toUserId", item.getUserId());
        param.put("access_token", coreManager.getSelfStatus().accessToken);
        // The dialog is dismissed in both callbacks, so it never stays up after the request ends.
        LoadingDialog.show(getActivity());
        HttpClientManager.newRequestBuilder()
                .url(coreManager.getConfig().addFollowUrl)
                .params(param)
                .build().enqueue(new HttpCallback<Void>(Void.class) {
            @Override
            public void onResponse(HttpResponse<Void> response) {
                LoadingDialog.dismiss();
                if (response.getCode() == 1) {
                    ToastUtil.showToast(getContext(), getString(R.string.add_like_succ));
                    // Updating the item keeps the follow button hidden when the item is bound
                    // again later.
                    item.setIsLike(1);
                    View iv_follow = adapter.getViewByPosition(recyclerView, position, R.id.iv_follow);
                    iv_follow.setVisibility(View.GONE);
                } else {
                    ToastUtil.showToast(getContext(), response.getMessage());
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                LoadingDialog.dismiss();
                ToastUtil.showToast(getContext(), e.getMessage());
            }
        });
    }

    /**
     * Blocks viewing the profile of someone of the same sex unless it is the user's own item; two
     * fixed ids get a separate message.
     */
    private void openUserProfile(PublicMessage item) {
        int sex = coreManager.getSelf().getSex();
        String mainUserId = coreManager.getSelf().getUserId();
        if (!String.valueOf(item.getUserId()).equals(mainUserId)) {
            if (item.getSex() == sex) {
                // cannot see profile details
                if (String.valueOf(item.getUserId()).equals("10000002") || String.valueOf(item.getUserId()).equals("10000004")) {
                    ToastUtil.showToast(getContext(), getString(R.string.cannot_see_customer_service_details));
                } else {
                    if (sex == 0) {
                        ToastUtil.showToast(getContext(), getString(R.string.lady_cannot_see_other_lady));
                    } else {
                        ToastUtil.showToast(getContext(), getString(R.string.men_cannot_see_other_men));
                    }
                }
                return;
            }
        }
        Intent intent = new Intent();
        // Opens the profile screen by explicit package and class name, so that activity must exist
        // under exactly these names.
        intent.setClassName("org.lornelia.littlemask", "org.lornelia.littlemask.ui.UserInfoActivity");
        intent.putExtra("userId", String.valueOf(item.getUserId()));
        startActivity(intent);
    }

    /**
     * Chooses the cancel or add endpoint from the item's current isPraise, then flips the state
     * locally once a response arrives.
     */
    private void togglePraise(int position) {
        PublicMessage item = adapter.getItem(position);
        Map<String, String> param = new HashMap<>();
        param.put("access_token", coreManager.getSelfStatus().accessToken);
        param.put("messageId", item.getMessageId());
        final String url;
        if (item.getIsPraise() == 1) {
            // cancel praise
            url = AppContext.getConfig(MyApplication.getInstance()).cancelPraiseUrl;
        } else {
            // add praise
            url = AppContext.getConfig(MyApplication.getInstance()).praiseUrl;
        }
        HttpClientManager.newRequestBuilder()
                .url(url)
                .params(param)
                .build().enqueue(new HttpCallback<Void>(Void.class) {
            @Override
            public void onResponse(HttpResponse<Void> response) {

                // Assumes the praised item is the visible page at child index 0.
                View itemView = recyclerView.getChildAt(0);

                // The local state flips on any response, without checking the response code; for
                // example isPraise 0 with praise 5 becomes isPraise 1 with praise 6, and the count
                // label shows 6.
                if (item.getIsPraise() == 1) {
                    // set as cancelled
                    item.setIsPraise(0);
                    LikeAnimationView likeView = itemView.findViewById(R.id.iv_likes);
                    likeView.stopAnimation();
                } else {
                    item.setIsPraise(1);
                    LikeAnimationView likeView = itemView.findViewById(R.id.iv_likes);
                    likeView.startAnimation();
                }

                if (item.getIsPraise() == 1) {
                    item.setPraise(item.getPraise() + 1);
                } else {
                    item.setPraise(item.getPraise() - 1);
                }
                TextView tv_likes = itemView.findViewById(R.id.tv_likes);
                tv_likes.setText(String.valueOf(item.getPraise()));
            }

            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.showRequestError(getContext());
            }
        });
    }

    /**
     * The dialog is built once per selected item; later taps reuse it until onItemToggled clears
     * it.
     */
    private void showComments(int position) {
        PublicMessage videoRes = adapter.getItem(position);
        if (commentDialog == null) {
            commentDialog = CommentDialog.newInstance();
            // The item's comments list is passed in, so onCommentsUpdated reads the new count from
            // that same list.
            commentDialog.setup(getActivity(), videoRes.getComments(), coreManager.getSelfStatus().accessToken, coreManager.getSelf(), coreManager.getConfig().commentsUrl, videoRes.getMessageId(), new CommentDialog.CommentListener() {
                @Override
                public void onCommentsUpdated() {
                    // Updates the count on the visible page at child index 0, which is the item
                    // the dialog was built for.
                    View itemView = recyclerView.getChildAt(0);
                    TextView tv_comm = itemView.findViewById(R.id.tv_comm);
                    tv_comm.setText(String.valueOf(videoRes.getComments().size()));
                }
            });
        }
        commentDialog.show(getActivity().getSupportFragmentManager(), "TilTok");
    }

    /**
     * Saves the video as a type 6 chat message from "10010" to the current user in local chat
     * history, then opens that conversation with the new message's id.
     */
    private void shareToChat(int position) {
        PublicMessage videoRes = adapter.getItem(position);
        // A random UUID without dashes, 32 hex characters, used as both the packet id and the
        // messageId extra so the chat screen can find the saved message.
        String MessageId = UUID.randomUUID().toString().replaceAll("-", "");
        ChatMessage message = new ChatMessage();
        message.setContent(videoRes.getFirstVideo());
        message.setFromUserId("10010");
        message.setFromUserName("10010");
        message.setFilePath(videoRes.getFirstVideo());
        message.setDownload(false);
        message.setUpload(true);
        // The size is cast to int, so a size above Integer.MAX_VALUE would wrap.
        message.setFileSize((int) videoRes.getFirstVideoSize());
        message.setToUserId(coreManager.getSelf().getUserId());
        message.setPacketId(MessageId);

        message.setType(6);
        message.setTimeSend(TimeUtils.currentUnixSeconds());
        // The message must be saved before the activity starts, because the activity is given only
        // the ids.
        ChatHistoryManager.getInstance().saveMessage(coreManager.getSelf().getUserId(), "10010", message);
        Intent intent = new Intent(getContext(), InstantMessageActivity.class);
        intent.putExtra("fromUserId", "10010");
        intent.putExtra("messageId", MessageId);
        startActivity(intent);
    }

    /**
     * The popup is destroyed on dismiss, so each tap builds a new one; the amount is stored before
     * the pay dialog reads it.
     */
    private void showRewardDialog() {
        new com.lxj.xpopup.XPopup.Builder(getContext())
                .isDestroyOnDismiss(true)
                .asCustom(new InputPraiseAmountPop(getContext(), new InputPraiseAmountPop.AmountInputListener() {
                    @Override
                    public void onAmountConfirmed(String amount) {
                        rewardAmount = amount;
                        showPayDialog("wx_pay_video_reward", REQUEST_REWARD);
                    }
                }))
                .show();
    }

    /**
     * Sends the reward for the item at currentPosition, not for the item whose button was tapped,
     * so the two match only while that item is the playing page.
     */
    private void submitRewardPayment(final int payType, String payPassword) {
        final PublicMessage item = adapter.getItem(currentPosition);
        final Map<String, String> param = new HashMap<>();
        param.put("access_token", coreManager.getSelfStatus().accessToken);
        // An empty password means payment already happened outside the wallet, sent as isRecharge
        // "1"; a password means wallet or mask pay, sent as "0".
        param.put("isRecharge", !TextUtils.isEmpty(payPassword) ? "0" : "1");
        param.put("messageId", item.getMessageId());
        param.put("toUserId", String.valueOf(item.getUserId()));
        param.put("moneyStr", String.valueOf(rewardAmount));
        param.put("typeB", String.valueOf(payType));
        // Links the submit to the pending external trade when there is one.
        if (pendingPayExt != null)
            param.put("tradeNo", pendingPayExt.getTradeNo());


        PostRequestBuilder request = HttpClientManager.newRequestBuilder()
                .url(coreManager.getConfig().rewardUrl)
                .params(param);

        // check wallet pay
        if (!TextUtils.isEmpty(payPassword)) {
            String time = String.valueOf(TimeUtils.currentUnixSeconds());
            param.put("time", time);
            request.sign(SignUtils.sign(SignUtils.sign(time + rewardAmount) + coreManager.getSelf().getUserId() + coreManager.getSelfStatus().accessToken
                    + SignUtils.sign(payPassword)));
        }

        LoadingDialog.show(getActivity());

        request.build().enqueue(new HttpCallback<Void>(Void.class) {
            @Override
            public void onResponse(HttpResponse<Void> response) {
                LoadingDialog.dismiss();
                // Cleared on both success and failure, so one pending trade is submitted at most
                // once from here.
                pendingPayExt = null;
                if (response.getCode() == 1) {
                    ToastUtil.showToast(getContext(), getString(R.string.appreciates_success));
                } else {
                    ToastUtil.showToast(getContext(), response.getMessage());
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                LoadingDialog.dismiss();
                pendingPayExt = null;
                ToastUtil.showNetError(getContext());
            }
        });
    }

    /**
     * Same flow as submitRewardPayment, but the message id is sent as "msgId" and the amount is
     * videoPrice.
     */
    private void submitPurchasePayment(final int payType, String payPassword) {
        final PublicMessage item = adapter.getItem(currentPosition);
        final Map<String, String> param = new HashMap<>();
        param.put("access_token", coreManager.getSelfStatus().accessToken);
        param.put("isRecharge", !TextUtils.isEmpty(payPassword) ? "0" : "1");
        param.put("msgId", item.getMessageId());
        param.put("toUserId", String.valueOf(item.getUserId()));
        // String.valueOf on the double gives text such as "1.5" for a price of 1.5.
        param.put("moneyStr", String.valueOf(videoPrice));
        param.put("typeB", String.valueOf(payType));
        if (pendingPayExt != null)
            param.put("tradeNo", pendingPayExt.getTradeNo());

        PostRequestBuilder request = HttpClientManager.newRequestBuilder()
                .url(coreManager.getConfig().payUrl)
                .params(param);

        // check wallet pay
        if (!TextUtils.isEmpty(payPassword)) {
            String time = String.valueOf(TimeUtils.currentUnixSeconds());
            param.put("time", time);
            // The time string and the double are joined directly, so a time of "123" and a price
            // of 1.5 give "1231.5" before hashing.
            request.sign(SignUtils.sign(SignUtils.sign(time + videoPrice) + coreManager.getSelf().getUserId() + coreManager.getSelfStatus().accessToken
                    + SignUtils.sign(payPassword)));
        }

        LoadingDialog.show(getActivity());

        request.build().enqueue(new HttpCallback<Void>(Void.class) {
            @Override
            public void onResponse(HttpResponse<Void> response) {
                LoadingDialog.dismiss();
                pendingPayExt = null;
                if (response.getCode() == 1) {
                    // Marking the item bought lets the next tap or playItem skip the lock;
                    // playback is not started here.
                    item.setBuy(1);
                } else {
                    ToastUtil.showToast(getContext(), response.getMessage());
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                LoadingDialog.dismiss();
                pendingPayExt = null;
                ToastUtil.showNetError(getContext());
            }
        });
    }

    /**
     * Asks whether the external payment finished; the dialog is built once and reused, and the
     * call does nothing while it is already showing.
     */
    private void showPayConfirmDialog() {
        if (payConfirmPopup != null && payConfirmPopup.isShow()) {
            return;
        }
        if (payConfirmPopup == null) {
            payConfirmPopup = new com.lxj.xpopup.XPopup.Builder(getContext()).asConfirm(getString(R.string.warm_prompt),
                    getString(R.string.wxpay_is_finished), getString(R.string.no), getString(R.string.yes), new com.lxj.xpopup.interfaces.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // Confirm submits with typeB 0 and no password, which reads
                            // pendingPayExt's type; cancel clears the pending data so onResume
                            // stops asking.
                            if (pendingPayExt.getPayType().equals("wx_pay_video_purchase"))
                                submitPurchasePayment(0, "");
                            else if (pendingPayExt.getPayType().equals("wx_pay_video_reward"))
                                submitRewardPayment(0, "");
                        }
                    }, new com.lxj.xpopup.interfaces.OnCancelListener() {
                        @Override
                        public void onCancel() {
                            pendingPayExt = null;
                        }
                    }, false);
        }

        payConfirmPopup.show();
    }

    /**
     * Requests page pageIndex with size 10 and the filters, and applies the result inside a
     * Runnable posted after 0 ms on reload and 900 ms otherwise.
     */
    private void loadVideoList(final boolean reload) {
        if (reload) {
            LoadingDialog.show(getActivity());
        }
        Map<String, String> param = new HashMap<>();
        param.put("access_token", coreManager.getSelfStatus().accessToken);
        // like is left out when the filter is 0 or negative, while lable is always sent.
        if (likeFilter > 0) {
            param.put("like", String.valueOf(likeFilter));
        }
        param.put("lable", String.valueOf(labelFilter));
        param.put("pageIndex", pageIndex + "");
        param.put("pageSize", "10");
        HttpClientManager.newRequestBuilder()
                .url(coreManager.getConfig().videoListUrl)
                .params(param)
                .build().enqueue(new ListCallback<PublicMessage>(PublicMessage.class) {
            @Override
            public void onResponse(ListResponse<PublicMessage> response) {
                LoadingDialog.dismiss();
                // The refresh and load-more indicators stop right away, before the delayed data
                // update runs.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();

                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        List<PublicMessage> list = response.getData();
                        if (list != null && list.size() > 0) {
                            // pageIndex is read when the Runnable runs: after two pages it is 2,
                            // and a pull-to-refresh sets it to 0, so that response clears the
                            // list, adds ten items and leaves it at 1.
                            if (pageIndex == 0) {
                                adapter.getData().clear();
                            }
                            adapter.addData(list);
                            pageIndex++;
                        } else {
                            // An empty or null page leaves pageIndex and the list as they are, so
                            // the next load asks for the same page again.
                            ToastUtil.showToast(getContext(), R.string.no_more_data);
                        }
                    }
                }, reload ? 0 : 900);

            }

            @Override
            public void onError(Call call, Exception e) {
                LoadingDialog.dismiss();
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // A failed request leaves pageIndex as it was, so retrying asks for the same page.
                ToastUtil.showRequestError(getContext());
            }
        });
    }

    /**
     * The only way to supply the arguments setupContent reads; the label is stored under the key
     * "lable".
     */
    public static Fragment newInstance(int like, int label) {
        Bundle bundle = new Bundle();
        bundle.putInt("like", like);
        bundle.putInt("lable", label);
        Fragment fragment = new VideoListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    // like status changed
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onLikeEvent(LikeChangedEvent event) {
        // The event is applied to the item at currentPosition, whichever item it came from.
        PublicMessage message = adapter.getItem(currentPosition);
        message.setIsLike(event.getIsLiked());
        ImageView iv_follow = (ImageView) adapter.getViewByPosition(recyclerView, currentPosition, R.id.iv_follow);
        if (event.getIsLiked() == 1) {
            iv_follow.setVisibility(View.GONE);
        } else {
            iv_follow.setVisibility(View.VISIBLE);
        }

    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onPayExtReceived(WxPayExtData pendingPay) {
        pendingPayExt = pendingPay;
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onWxPaySuccess(WxPaySuccEvent event) {
        pendingPayExt = null;
        if (event.getType().equals("wx_pay_video_purchase") && event.getErrCode() == 0) {
            submitPurchasePayment(0, "");
        } else if (event.getType().equals("wx_pay_video_reward") && event.getErrCode() == 0) {
            submitRewardPayment(0, "");
        }
    }
}
