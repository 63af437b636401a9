/*
 * Shows a horizontally paged album of MyPhoto items taken from the launching intent, plays videos
 * inline and handles locked content and paid red packets. Tapping an item's play button either
 * moves one shared VideoView into that page or calls the unlock endpoint; an unlocked photo then
 * gets a timed view driven by countdownHandler, after which markPhotoLooked marks it looked and
 * broadcasts an UpdatePhotoEvent. Red packet purchases start in PayPopupWindow, and each completed
 * payment path (wallet or mask password dialog, external pay result, or the confirm popup on
 * return) calls sendRedPacketPayment. The position field is set by scrolling and page callbacks,
 * and every network callback reads it again, so it decides which item a response changes.
 */
package org.lornelia.MIAN.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dueeeke.videoplayer.player.VideoView;
import com.gyf.immersionbar.ImmersionBar;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.noober.background.view.BLTextView;
import com.sk.weichat.bean.MyPhoto;
import com.sk.weichat.bean.PayResult;
import com.sk.weichat.helper.LoadingDialog;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.dialog.PayPopupWindow;
import com.sk.weichat.ui.me.redpacket.ChangePayPasswordActivity;
import com.sk.weichat.ui.me.redpacket.PayPasswordVerifyDialog;
import com.sk.weichat.util.TimeUtils;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.util.SignUtils;
import com.sk.weichat.util.PreferenceUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import app.http.HttpClientManager;
import app.http.request.PostRequestBuilder;
import app.http.callback.HttpCallback;
import app.http.response.HttpResponse;

import org.lornelia.MIAN.BuildConfig;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.adapter.PersonalAlbumAdapter;
import org.lornelia.MIAN.bean.UpdatePhotoEvent;
import org.lornelia.MIAN.bean.VipInfo;
import org.lornelia.MIAN.bean.WxPayExtData;
import org.lornelia.MIAN.bean.WxPaySuccEvent;
import org.lornelia.MIAN.util.ViewUtils;
import org.lornelia.MIAN.view.ViewPagerLayoutManager;
import org.lornelia.MIAN.view.PopupStateListener;
import org.lornelia.MIAN.widget.CircleProgressBar;
import org.lornelia.MIAN.widget.component.AlbumVideoController;
import org.lornelia.MIAN.widget.component.VideoCacheHelper;

/**
 * 相册浏览页面（处理视频逻辑；处理照片解锁逻辑）
 */
public class PersonalAlbumActivity extends BaseActivity implements PopupStateListener,
        BaseQuickAdapter.OnItemLongClickListener, BaseQuickAdapter.OnItemChildClickListener, View.OnTouchListener {

    // 倒计时结束
    private static final int COUNTDOWN_DONE_WHAT = 611;
    // 倒计时步进
    private static final int COUNTDOWN_TICK_WHAT = 444;

    private BLTextView positionText; // 位置指示器
    private RecyclerView recyclerView; // 相册视图
    private PersonalAlbumAdapter adapter; // 相册列表适配器
    private ViewPagerLayoutManager layoutManager; // 横向翻页的布局管理器
    private CircleProgressBar progressBar; // 倒计时进度
    /**
     * The assignment to countdownTotal here runs before that field's own initializer further down,
     * which then sets 2.0 again, so both values start at 2 seconds.
     */
    private int countdownRemaining = (int) (countdownTotal = 2.0); // 剩余秒数
    /**
     * False only while a countdown is ticking; onTouch checks it to decide whether lifting a
     * finger should end the countdown early.
     */
    private boolean countdownIdle = true; // 是否倒计时空闲
    // 当前照片位置
    private int position;

    // 视频播放控制器
    private VideoView videoView;
    /**
     * Reports play state changes to the listener set in onCreate, which decides when a video
     * counts as seen.
     */
    private AlbumVideoController videoController;

    // 支付弹窗
    private PayPopupWindow payDialog;
    // 微信支付参数
    private WxPayExtData payExtData;
    // 确认弹窗
    private ConfirmPopupView confirmPopup;


    // 支付结果回调处理器
    private Handler payResultHandler = new PayResultHandler(this);
    // 支付宝支付结果回调处理器
    class PayResultHandler extends Handler {
        /**
         * The activity is held weakly and is used only as the context for result toasts.
         */
        private WeakReference<Activity> activity;

        public PayResultHandler(Activity activity) {
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Only messages tagged with PayPopupWindow.DEFAULT_MESSAGE_WHAT are handled, and their
            // obj must be a Map<String, String> for the cast to succeed.
            if (msg.what == PayPopupWindow.DEFAULT_MESSAGE_WHAT) {
                @SuppressWarnings("unchecked")
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    ToastUtil.showToast(activity.get(), getString(R.string.pay_success));
                    // A successful result sends the purchase with typeB 0 and an empty password,
                    // so isRecharge becomes "1" and no signature is attached.
                    sendRedPacketPayment(0, "");
                } else if (TextUtils.equals(resultStatus, "6001")) {
                    // Status 6001 is reported with the pay_cancel text; any other non-9000 status
                    // gets the generic error text.
                    ToastUtil.showToast(context, getString(R.string.pay_cancel));
                } else {
                    ToastUtil.showToast(activity.get(), getString(R.string.pay_error));
                }
            }
        }
    }
    // 红包价格
    private String redPacketPrice;

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window contents out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_personal_album);

        getSupportActionBar().hide();

        // 初始化红包价格
        redPacketPrice = coreManager.getClientConfig().getRedPackagePhotoPrice();

        positionText = (BLTextView) findViewById(R.id.tv_position);
        recyclerView = (RecyclerView) findViewById(R.id.rv_album);
        progressBar = (CircleProgressBar) findViewById(R.id.circleProgressBar);
        // Pages one item per screen horizontally; the listener set below routes onItemToggled,
        // onGroupToggled, onReset and onSelectionChanged to this activity.
        layoutManager = new ViewPagerLayoutManager(this, RecyclerView.HORIZONTAL, false);
        // 传一个页数改变的监听事件
        layoutManager.setPageChangeListener(this);

        recyclerView.setLayoutManager(layoutManager);
        // The adapter starts empty and gets its data in loadPhotoListFromIntent; it receives the
        // same price string later sent as moneyStr.
        adapter = new PersonalAlbumAdapter(new ArrayList<>(), redPacketPrice);
        // Long-press unlocking is wired up only in debug builds, so onItemLongClick never fires in
        // release builds.
        if (BuildConfig.DEBUG) {
            adapter.setOnItemLongClickListener((BaseQuickAdapter.OnItemLongClickListener) this);
        }
        adapter.setOnItemChildClickListener((BaseQuickAdapter.OnItemChildClickListener) this);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnTouchListener(this);
        // One VideoView serves every page; playVideoAt and onGroupToggled move it in and out of
        // page containers.
        videoView = new VideoView(this);
        videoController = new AlbumVideoController(this);
        videoController.setPlayStateListener(new AlbumVideoController.AlbumPlayStateListener() {
            @Override
            public void onPlayStateChanged(int playState) {
                // The item is read at the current position on each state change, so the callback
                // applies to whichever page is showing, not to the page that started playback.
                MyPhoto photo = adapter.getItem(position);
                // 5：播放完成
                if (photo.getType() == 3 && photo.getVideo() == 1 && BuildConfig.DEBUG) {
                    // In debug builds any state change of a type 3 video marks it looked, not only
                    // completion.
                    markPhotoLooked();
                } else if (photo.getType() != 3 && photo.getVideo() == 1 && playState == 5) {
                    // Other videos only refresh the list when playback reaches state 5, so the
                    // page can redraw its overlay.
                    adapter.notifyDataSetChanged();
                }
            }
        });
        videoView.setVideoController(videoController);

        // Runs last so the adapter, layout manager and listeners already exist when data and the
        // initial scroll arrive.
        loadPhotoListFromIntent();
    }

    private void loadPhotoListFromIntent() {
        Intent intent = getIntent();
        // Without an intent nothing is loaded and the album stays empty.
        if (intent != null) {
            ArrayList<MyPhoto> newPhotoList = intent.getParcelableArrayListExtra("photoList");
            adapter.setNewData(newPhotoList);
            // The starting index defaults to 0 when the "position" extra is missing.
            int photoIndex = intent.getIntExtra("position", 0);
            scrollToPhoto(photoIndex);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onStart; registration happens only once, so unregistering
        // here is enough.
        EventBus.getDefault().unregister(this);
        // Dropping pending messages stops a running countdown tick from touching views after
        // destruction.
        countdownHandler.removeCallbacksAndMessages(null);
        // Pending pay results are dropped for the same reason.
        payResultHandler.removeCallbacksAndMessages(null);
        // Playback is only paused in onPause; the player is released here or when its page is
        // left.
        videoView.release();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paused rather than released so the video can continue from the same point.
        videoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // payExtData is set by onPayExtDataReceived before the user leaves for external payment
        // and cleared on a success event, so if it is still set on return the user is asked
        // whether the payment finished.
        if (payExtData != null){
            if (payExtData.getPayType().equals("wx_pay_red_packet_purchase")){ // 发红包支付
                showWxPayConfirmDialog();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The guard avoids a second registration when onStart runs again after onStop, since
        // nothing unregisters until onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 主要用于手动停止外部倒计时
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Lifting a finger during an active countdown sends the DONE message at once, ending the
        // timed view early; returning false still lets the RecyclerView handle the touch for
        // paging.
        if (event.getAction() == MotionEvent.ACTION_UP && !countdownIdle) {
            Log.e("onTouch", "停止倒计时...");
            countdownHandler.sendEmptyMessage(COUNTDOWN_DONE_WHAT);
        }
        return false;
    }

    @Override
    protected void setupImmersionBar() {
        // Transparent bars with light icons and no system window fitting let the dark album fill
        // the screen.
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .transparentBar()
                .fitsSystemWindows(false)
                .init();
    }

    /**
     * 将列表移动到第i个相片位置
     */
    private void scrollToPhoto(int i) {
        // position is set before scrolling so any callback or request that runs next acts on the
        // new page.
        position = i;
        recyclerView.scrollToPosition(i);
        updatePositionText(i);
    }

    private void updatePositionText(int i) {
        // The indicator is 1-based: index 0 in a list of 5 items shows "1/5".
        positionText.setText(String.format("%s/%s", i + 1, adapter.getItemCount()));
    }

    /**
     * 在指定位置播放视频
     */
    private void playVideoAt(int playPosition) {
        // The container comes from the currently bound view for that index, so the page must
        // already be laid out on screen.
        ViewGroup container = (ViewGroup) adapter.getViewByPosition(recyclerView, playPosition, R.id.rl_photo_container);

        // The previous playback is released and the view detached from its old page before being
        // reused, since a view can have only one parent.
        videoView.release();
        ViewUtils.removeFromParent(videoView);
        MyPhoto item = adapter.getItem(playPosition);
        // The raw video URL is swapped for the URL returned by the VideoCacheHelper proxy before
        // it is handed to the player.
        String proxyUrl = VideoCacheHelper.getProxy(PersonalAlbumActivity.this).getProxyUrl(item.getVideoUrl());
        videoView.setUrl(proxyUrl);
        // The container's own layout params are reused so the video fills the same area as the
        // photo it covers.
        container.addView(videoView, container.getLayoutParams());
        videoView.start();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The adapter parameter shadows the field, so the branches use this.adapter explicitly.
        switch (view.getId()) {
            // 子元素点击监听
            case R.id.iv_video_play:
                MyPhoto photo = this.adapter.getItem(position);
                // Type 1 always plays, type 2 plays only once bought (isBuy 1), and type 3 plays
                // directly in release builds; in debug builds type 3 goes through unlockPhoto
                // first, and an unbought type 2 does nothing.
                if (photo.getType() == 1 || (photo.getType() == 2 && photo.getIsBuy() == 1) ||
                        (photo.getType() == 3 && !BuildConfig.DEBUG)) {
                    playVideoAt(position);
                } else if (photo.getType() == 3) {
                    unlockPhoto();
                }
                break;
            case R.id.tv_send_red_packet:
                // Opens the payment choice for sending a red packet for the current item.
                showRedPacketDialog();
                break;
        }
    }

    /**
     * ------------------------- 解锁照片 -------------------------
     */
    private void unlockPhoto() {
        // The loading dialog stays up across both requests for photos; fetchVipAndStartCountdown's
        // callbacks dismiss it.
        LoadingDialog.show(this);
        Map<String, String> params = new HashMap<>();
        String accessToken = coreManager.getSelfStatus().accessToken;
        // The photo id is taken at call time, but the response handler reads position again when
        // it arrives.
        params.put("photoId", adapter.getItem(position).getPhotoId());
        params.put("access_token", accessToken);
        HttpClientManager.newRequestBuilder()
                .url(coreManager.getConfig().unlockPhotoUrl)
                .params(params)
                .build()
                .execute(new HttpCallback<Void>(Void.class) {
                    @Override
                    public void onResponse(HttpResponse<Void> response) {
                        // Result code 1 is treated as success; videos start playing at once,
                        // photos go on to the VIP lookup.
                        if (response.getResultCode() == 1) {
                            // 是视频则开始播放
                            if (adapter.getItem(position).getVideo() == 1) {
                                LoadingDialog.dismiss();
                                playVideoAt(position);
                            } else {
                                // 是照片则获取vip信息再启动倒计时
                                fetchVipAndStartCountdown();
                            }
                        } else {
                            // On failure the server's message is shown and the item stays locked.
                            LoadingDialog.dismiss();
                            ToastUtil.showToast(PersonalAlbumActivity.this, response.getResultMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingDialog.dismiss();
                        // Network failures get the generic error toast and leave the item
                        // unchanged.
                        ToastUtil.showNetError(PersonalAlbumActivity.this);
                    }
                });
    }

    /**
     * Second request in the photo unlock path; it only decides how long the photo stays visible.
     */
    private void fetchVipAndStartCountdown() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        HttpClientManager.newRequestBuilder()
                .url(coreManager.getConfig().vipInfoUrl)
                .params(params)
                .build()
                .execute(new HttpCallback<VipInfo>(VipInfo.class) {
                    @Override
                    public void onResponse(HttpResponse<VipInfo> response) {
                        LoadingDialog.dismiss();
                        if (response.getResultCode() == 1) {
                            VipInfo vipInfo = response.getData();
                            // A vip value of 1 gives a 6 second view, anything else 2 seconds.
                            if (vipInfo.getVip() == 1) { // vip是6秒
                                countdownTotal = 6.0;
                            } else {
                                countdownTotal = 2.0;
                            }
                            // Remaining seconds restart from the full length each time, e.g. 6 for
                            // a VIP.
                            countdownRemaining = (int) countdownTotal;
                            countdownIdle = false;
                            // The item is switched to type 1 so the adapter draws it as viewable
                            // during the countdown; markPhotoLooked sets it back to type 3.
                            MyPhoto myPhoto = (MyPhoto) adapter.getItem(position);
                            myPhoto.setType(1);
                            adapter.notifyDataSetChanged();
                            progressBar.setVisibility(View.VISIBLE);
                            // The ring starts empty, labelled with the full count, e.g. "6".
                            progressBar.setProgress(0, "" + countdownRemaining);
                            // The first tick arrives after one second; each tick schedules the
                            // next.
                            countdownHandler.sendEmptyMessageDelayed(COUNTDOWN_TICK_WHAT, 1000);
                        } else {
                            ToastUtil.showToast(PersonalAlbumActivity.this, response.getResultMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingDialog.dismiss();
                        ToastUtil.showNetError(PersonalAlbumActivity.this);
                    }
                });
    }

    /**
     * ------------------------- 照片查看倒计时 -------------------------
     */
    private double countdownTotal = 2.0;

    /**
     * Created on the main thread, so ticks and UI updates run there.
     */
    @SuppressLint("HandlerLeak")
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case COUNTDOWN_TICK_WHAT:
                    // Example with a total of 6: the first tick leaves 5 and draws (6 - 5) / 6 *
                    // 360 = 60 degrees; the sixth tick reaches 0, draws 360 and sends DONE.
                    countdownRemaining--;
                    int angle = (int) ((countdownTotal - countdownRemaining) / countdownTotal * 360.0);
                    progressBar.setProgress(angle, "" + countdownRemaining);
                    if (countdownRemaining > 0) {
                        countdownHandler.sendEmptyMessageDelayed(COUNTDOWN_TICK_WHAT, 1000);
                    } else {
                        countdownHandler.sendEmptyMessage(COUNTDOWN_DONE_WHAT);
                    }
                    break;
                case COUNTDOWN_DONE_WHAT:
                    // Clearing the queue removes a pending tick, which is how an early DONE from
                    // onTouch stops a running countdown.
                    countdownHandler.removeCallbacksAndMessages(null);
                    countdownIdle = true;
                    // Restoring the remaining count readies the timer for the next unlock.
                    countdownRemaining = (int) countdownTotal;
                    progressBar.setVisibility(View.GONE);
                    // Ending the countdown, naturally or by touch, always marks the photo looked.
                    markPhotoLooked();
                    break;
            }
        }
    };

    /**
     * ------------------------- 翻页监听 -------------------------
     */
    @Override
    public void onItemToggled(int position, boolean bottom) {
        Log.e("onPageSelected", "" + position);
        // Page selection is the main source of position for later taps and network callbacks.
        this.position = position;
        updatePositionText(position);
    }

    @Override
    public void onGroupToggled(boolean isNext, int position) {
        Log.e("onPageRelease", "" + position);
        // position here is the page being left; if it holds a video, the shared player is released
        // and detached.
        MyPhoto item = adapter.getItem(position);
        if (item != null && item.getVideo() == 1) {
            Log.e("onPageRelease", "video is releasing");
            videoView.release();
            ViewUtils.removeFromParent(videoView);
        }
    }

    /**
     * Reset events need no handling here.
     */
    @Override
    public void onReset() {
    }

    /**
     * ------------------------- 发红包 -------------------------
     */
    private void showRedPacketDialog() {
        // The popup is built once and reused, so its pay type and price stay those in effect at
        // first open.
        if (payDialog == null) {
            payDialog = new PayPopupWindow(this,
                    0,
                    "wx_pay_red_packet_purchase",
                    redPacketPrice,
                    coreManager,
                    payResultHandler);
            payDialog.setOnPayListener(new PayPopupWindow.OnPayListener() {
                @Override
                public void onWalletPay() {
                    // 1.判断钱包支付密码是否被设置过
                    String isPayPasswordSet = "isPayPasswordSet" + coreManager.getSelf().getUserId();
                    // The preference key joins a fixed prefix with the user id, so each account
                    // keeps its own password flag.
                    boolean paySet = PreferenceUtil.getBoolean(PersonalAlbumActivity.this, isPayPasswordSet, false);
                    // Without a pay password the user is sent to set one; the purchase is not
                    // resumed afterwards.
                    if (!paySet) { // 没设置密码，选择了使用余额支付
                        Intent intent = new Intent(PersonalAlbumActivity.this, ChangePayPasswordActivity.class);
                        startActivity(intent);
                    } else { // 设置了密码，选择了使用余额支付
                        // Wallet payment uses typeB 0 with the entered password.
                        showSendRedEnvelopeDialog(0);
                    }
                }

                @Override
                public void onMaskPay() {
                    // Mask coins are paid like the wallet, signed with the pay password (typeB 1).
                    if (PreferenceUtil.getBoolean(PersonalAlbumActivity.this, "isPayPasswordSet" + coreManager.getSelf().getUserId(), false)) {
                        // Mask coin payment shares the wallet's password check but sends typeB 1.
                        showSendRedEnvelopeDialog(1);
                    } else {
                        startActivity(new Intent(PersonalAlbumActivity.this, ChangePayPasswordActivity.class));
                    }
                }
            });
        }
        payDialog.show();
    }

    private void showSendRedEnvelopeDialog(int typeB) {
        // A new dialog is built on each call; typeB is captured by the listener below.
        PayPasswordVerifyDialog payPasswordVerifyDialog = new PayPasswordVerifyDialog(this);
        // 监听用户输入的密码
        payPasswordVerifyDialog.setPasswordListener(new PayPasswordVerifyDialog.PasswordVerifyListener() {
            @Override
            public void onPasswordEntered(String password) {
                // A non-empty password makes sendRedPacketPayment attach a signature and send
                // isRecharge "0".
                sendRedPacketPayment(typeB, password);
            }
        });
        // The title follows the current item's video flag: video items get the watch-video text,
        // others the watch-photo text.
        payPasswordVerifyDialog.setActionTitle(adapter.getItem(position).getVideo() == 1 ?
                context.getString(R.string.send_red_envelope_watch_video) :
               context.getString(R.string.send_red_envelope_watch_photo));
        payPasswordVerifyDialog.setAmount(redPacketPrice);
        payPasswordVerifyDialog.show();
    }


    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onPayExtDataReceived(WxPayExtData ext) {
        // Saved so onResume and the confirm popup know an external payment is pending, and so
        // tradeNo is sent with the purchase.
        this.payExtData = ext;
    }

    /**
     * 微信支付完成后的回调（用于发送红包）
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onWxPaySuccess(WxPaySuccEvent event) {
        // Cleared before anything else so onResume does not ask about a payment already known to
        // have finished.
        payExtData = null;
        if (event.getType().equals("wx_pay_red_packet_purchase")) {
            // Only errCode 0 triggers the purchase; other codes end the flow silently.
            if (event.getErrCode() == 0) {
                sendRedPacketPayment(0, "");
            }
        }
    }

    private void showWxPayConfirmDialog(){
        // Returning while the popup is already showing avoids stacking a second one when onResume
        // runs again.
        if (confirmPopup != null && confirmPopup.isShow()){
            return;
        }
        // The popup is built once; later calls only show it again.
        if (confirmPopup == null){
            confirmPopup = new com.lxj.xpopup.XPopup.Builder(this)
                    .asConfirm(getString(R.string.warm_prompt), // title
                            getString(R.string.wxpay_is_finished), // content
                            getString(R.string.no), // cancel text
                            getString(R.string.yes), // confirm text
                            new OnConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    // payExtData is read when the user confirms, not when the
                                    // popup was built.
                                    if (payExtData.getPayType().equals("wx_pay_red_packet_purchase")) {
                                        sendRedPacketPayment(0, "");
                                    }
                                }
                            },
                            new com.lxj.xpopup.interfaces.OnCancelListener() {
                                @Override
                                public void onCancel() {
                                    // Cancelling clears the pending payment so onResume stops
                                    // asking.
                                    payExtData = null;
                                }
                            },
                            false);
        }
        // Shows the popup, whether it was just built or reused.
        confirmPopup.show();
    }

    /**
     * -------------------------- 发红包购买 --------------------------
     *
     * @param typeB      支付类型
     * @param paymentPwd 钱包密码
     */
    private void sendRedPacketPayment(int typeB, String paymentPwd) {
        // The photo object is captured now, so a success marks this object as bought even if the
        // user pages away; the event still carries position as read when the response arrives.
        MyPhoto bindPhoto = adapter.getItem(position);
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        // An empty password means an external payment, sent as isRecharge "1"; password paths send
        // "0".
        params.put("isRecharge", TextUtils.isEmpty(paymentPwd) ? "1" : "0");
        params.put("photoId", bindPhoto.getPhotoId());
        params.put("toUserId", String.valueOf(bindPhoto.getUserId()));
        params.put("moneyStr", redPacketPrice);
        params.put("typeB", String.valueOf(typeB));
        // tradeNo is included only while external pay data is pending.
        if (payExtData != null) {
            params.put("tradeNo", payExtData.getTradeNo());
        }

        PostRequestBuilder newRequestBuilder = HttpClientManager.newRequestBuilder()
                .url(coreManager.getConfig().redPacketPurchaseUrl)
                .params(params);
        // The signature chains three hashes: the password is hashed, time plus price is hashed,
        // then the second hash, user id, access token and password hash are hashed together.
        if (!TextUtils.isEmpty(paymentPwd)) { // 钱包密码不空指定[time,sign]
            String time = String.valueOf(TimeUtils.currentUnixSeconds());
            params.put("time", time);
            String loginPwd = SignUtils.sign(paymentPwd);
            String sign = SignUtils.sign(time + redPacketPrice);
            String uid = coreManager.getSelf().getUserId();
            String accessToken = coreManager.getSelfStatus().accessToken;
            sign = SignUtils.sign(sign + uid + accessToken + loginPwd);
            newRequestBuilder.sign(sign);
        }
        // The loading dialog is dismissed in both callbacks below.
        LoadingDialog.show(this);
        newRequestBuilder.build()
                .execute(new HttpCallback<Void>(Void.class) {
                    @Override
                    public void onResponse(HttpResponse<Void> response) {
                        LoadingDialog.dismiss();
                        // Pending pay data is cleared on every response, success or not, so a
                        // stale tradeNo is never resent.
                        payExtData = null;
                        if (response.getResultCode() == 1) {
                            // 设置已支付状态
                            bindPhoto.setIsBuy(1);
                            // Refreshes the list so the purchased item redraws as bought.
                            adapter.notifyDataSetChanged();
                            // Other screens learn of the purchase through the event, which carries
                            // the index and updated photo.
                            EventBus.getDefault().post(new UpdatePhotoEvent(position, bindPhoto));
                        } else {
                            ToastUtil.showToast(PersonalAlbumActivity.this, response.getResultMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingDialog.dismiss();
                        payExtData = null;
                        ToastUtil.showNetError(PersonalAlbumActivity.this);
                    }
                });
    }

    /**
     * 长按未查看的照片时解锁照片
     */
    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        // This listener is registered only in debug builds.
        MyPhoto photo = this.adapter.getItem(position);
        // Only unlooked, locked (type 3) still photos respond; videos and already looked photos
        // fall through and return false.
        if (photo.getVideo() == 0 && photo.getType() == 3 && photo.getIsLooked() == 0) {
            // The unlock waits until the image has loaded, so the countdown never runs over a
            // blank page.
            if (photo.isLoaded()) {
                unlockPhoto();
            } else {
                ToastUtils.showShort("图片还没加载出来，请稍后重试");
            }
            // Returning true consumes the long press so no regular click follows.
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onSelectionChanged(boolean visible, int position) {
    }

    private void markPhotoLooked() {
        // Acts on whatever item is at position when the countdown ends or playback reports a state
        // change.
        MyPhoto item = adapter.getItem(position);
        item.setType(3);
        item.setIsLooked(1);
        // 布局计算中不能刷新列表
        if (!recyclerView.isComputingLayout()) {
            // The refresh is skipped during a layout pass, but the event below is still posted.
            adapter.notifyDataSetChanged();
        }
        // The event tells listeners the photo at this index is now looked and back to type 3.
        EventBus.getDefault().post(new UpdatePhotoEvent(position, item));
    }
}
