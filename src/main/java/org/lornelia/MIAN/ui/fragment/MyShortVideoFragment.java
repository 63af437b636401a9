/*
 * Shows one user's videos in a three-column grid with paged pull-to-refresh, and gates paid videos
 * behind a privilege check or a purchase. A tap stores the row in selectedPosition, then
 * unlockOrPlay either opens the player or fetches the server profile. A user without privilege
 * gets an unlock popup, then a payment popup. That popup leads either to a wallet password or to
 * an external payment, whose result returns through the Handler, the EventBus subscribers, or the
 * confirm popup shown in onResume. Every purchase path ends in payForVideo, which reads the video
 * at selectedPosition and the shared pendingPayData. When praise is 0, a long press offers to
 * delete the row.
 */
package org.lornelia.MIAN.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.http.HttpClientManager;
import app.http.callback.HttpCallback;
import app.http.callback.ListCallback;
import app.http.request.PostRequestBuilder;
import app.http.response.HttpResponse;
import app.http.response.ListResponse;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.sk.weichat.bean.PayResult;
import com.sk.weichat.bean.User;
import com.sk.weichat.bean.circle.PublicMessage;
import com.sk.weichat.helper.LoadingDialog;
import com.sk.weichat.ui.dialog.PayPopupWindow;
import com.sk.weichat.ui.me.redpacket.ChangePayPasswordActivity;
import com.sk.weichat.ui.me.redpacket.PayPasswordVerifyDialog;
import com.sk.weichat.util.PreferenceUtil;
import com.sk.weichat.util.SignUtils;
import com.sk.weichat.util.TimeUtils;
import com.sk.weichat.util.ToastUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.lornelia.MIAN.R;
import org.lornelia.MIAN.adapter.ShortVideoAdapter;
import org.lornelia.MIAN.bean.WxPayExtData;
import org.lornelia.MIAN.bean.WxPaySuccEvent;
import org.lornelia.MIAN.ui.FemaleAuthenticationIndexActivity;
import org.lornelia.MIAN.ui.MaleAuthenticationIndexActivity;
import org.lornelia.MIAN.ui.MembershipCenterActivity;
import org.lornelia.MIAN.ui.TikTokDetailActivity;
import com.sk.weichat.ui.base.BaseFragment;
import org.lornelia.MIAN.view.CommonUnlockTipPopup;

public class MyShortVideoFragment extends BaseFragment
        implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemLongClickListener {

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private ShortVideoAdapter videoAdapter;

    /**
     * Copied from the arguments and sent to the list endpoint; a value of 0 also enables
     * long-press delete.
     */
    private int praise;
    private String userId;
    /**
     * Paging cursor: a refresh resets it, and only a non-empty page advances it.
     */
    private int pageIndex;

    private PayPopupWindow payDialog;
    private CommonUnlockTipPopup unlockDialog;

    /**
     * Receives payment results posted by PayPopupWindow, which is given this handler in
     * showPayDialog.
     */
    private Handler handler = new PayResultHandler();
    /**
     * Read once from the client config in setupContent. Used for the shown amount, the purchase
     * request and its signature.
     */
    private double videoPrice;
    private ConfirmPopupView confirmPopup;
    /**
     * Trade data delivered through onPayDataEvent. While set, onResume asks whether the payment
     * finished and payForVideo sends its tradeNo. It is cleared by any purchase response, by
     * cancelling the confirm popup, and by onWxPaySuccess.
     */
    private WxPayExtData pendingPayData;
    /**
     * Index of the last tapped row. playVideo and payForVideo both read the adapter at this index,
     * so it must be set before either runs.
     */
    private int selectedPosition;

    @SuppressLint("StringFormatMatches")
    private void checkUserPrivilege() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        LoadingDialog.show(getActivity());
        HttpClientManager.newRequestHelper().url(coreManager.getConfig().userInfoUrl).params(params)
                .build().enqueue(new HttpCallback<User>(User.class) {
            @Override
            public void onSuccess(HttpResponse<User> t) {
                LoadingDialog.dismiss();
                if (t.getCode() == 1) {
                    User user = t.getData();
                    if (coreManager.getSelf().getSex() == 1) {
                        if (user.getVip() == 1) {
                            playVideo();
                        } else {
                            showUnlockDialog(
                                    "成为会员，免费解锁视频",
                                    String.format(getString(R.string.free_unlock_s_yuan),
                                            videoPrice, new BigDecimal(100 * videoPrice).intValue())
                            );
                        }
                    } else {
                        if (user.getIsPeople() == 1) {
                            playVideo();
                        } else {
                            showUnlockDialog(
                                    "马上认证，免费解锁视频",
                                    String.format(getString(R.string.free_unlock_s_yuan),
                                            videoPrice, new BigDecimal(100 * videoPrice).intValue())
                            );
                        }
                    }
                } else {
                    ToastUtil.showToast(getContext(), t.getMsg());
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {
                LoadingDialog.dismiss();
                ToastUtil.showNetError(getContext());
            }
        });
    }

    /**
     * Unlocking is required only when all three hold: the body label is 8, getBuy() is 0 and the
     * video belongs to another user. Any other video plays directly.
     */
    private void unlockOrPlay() {
        PublicMessage video = videoAdapter.getItem(selectedPosition);
        if (video.getBody().getLable() == 8 && video.getBuy() == 0 && !video.getUserId().equals(coreManager.getSelf().getUserId())) {
            checkUserPrivilege();
        } else {
            playVideo();
        }
    }

    private void playVideo() {
        // Passes the message id of the selected row under "msg_id".
        Intent intent = new Intent(getContext(), TikTokDetailActivity.class);
        intent.putExtra("msg_id", videoAdapter.getItem(selectedPosition).getMessageId());
        startActivity(intent);
    }

    private void showPayConfirm() {
        // The popup is built once and reused, so this guard stops a second onResume from showing
        // one that is already visible.
        if (confirmPopup != null && confirmPopup.isShow()) {
            return;
        }
        if (confirmPopup == null) {
            confirmPopup = new com.lxj.xpopup.XPopup.Builder(getContext())
                    .asConfirm(
                            getString(R.string.warm_prompt),
                            getString(R.string.wxpay_is_finished),
                            getString(R.string.no),
                            getString(R.string.yes),
                            new com.lxj.xpopup.interfaces.OnConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    // Confirming reruns the purchase with typeB 0 and no password,
                                    // as the other external-payment paths do. Cancelling clears
                                    // the pending data so the next resume does not ask again.
                                    if (pendingPayData.getPayType().equals("wx_pay_video_purchase")) {
                                        payForVideo(0, "");
                                    }
                                }
                            },
                            new com.lxj.xpopup.interfaces.OnCancelListener() {
                                @Override
                                public void onCancel() {
                                    pendingPayData = null;
                                }
                            },
                            false);
        }
        confirmPopup.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued payment results so handleMessage cannot run against a destroyed fragment.
        handler.removeCallbacksAndMessages(null);
        // Paired with the guarded register in onStart, so the subscription lasts across stop and
        // restart and ends only here.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pending data of the video-purchase type means a payment result is still unconfirmed, so
        // the user is asked on each resume until it is cleared.
        if (pendingPayData != null && pendingPayData.getPayType().equals("wx_pay_video_purchase")) {
            showPayConfirm();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground, so isRegistered prevents registering
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void setupContent() {
        // getArguments() must be non-null here, so the fragment has to be created through
        // newInstance.
        videoPrice = coreManager.getClientConfig().getVideoPrice();
        userId = getArguments().getString("userId");
        praise = getArguments().getInt("praise");
        refreshLayout = (SmartRefreshLayout) findView(R.id.smartRefreshLayout);
        recyclerView = (RecyclerView) findView(R.id.rb_mine_video);
        videoAdapter = new ShortVideoAdapter();
        videoAdapter.setOnItemClickListener((BaseQuickAdapter.OnItemClickListener) this);
        // Deletion is only offered when praise is 0.
        if (praise == 0) {
            videoAdapter.setOnItemLongClickListener((BaseQuickAdapter.OnItemLongClickListener) this);
        }
        View emptyView = View.inflate(getContext(), R.layout.empty_radio, null);
        videoAdapter.setEmptyView(emptyView);
        // Three columns, matching the position % 3 test in SpaceItemDecoration.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.addItemDecoration(new SpaceItemDecoration(getContext()));
        recyclerView.setAdapter(videoAdapter);
        refreshLayout.setOnRefreshLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadVideos(true);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadVideos(false);
            }
        });
        // Fires onRefresh, and so loadVideos(false), for the first page.
        refreshLayout.autoRefresh();
    }

    /**
     * Deletes by message id. On code 1 it removes the row at the position captured when the user
     * confirmed; other codes show the server message.
     */
    private void deleteVideo(int position) {
        LoadingDialog.show(getActivity());
        PublicMessage video = videoAdapter.getItem(position);
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("messageId", video.getMessageId());
        HttpClientManager.newRequestBuilder()
                .url(coreManager.getConfig().messageDeleteUrl)
                .params(params)
                .build()
                .enqueue(new HttpCallback<Void>(Void.class) {
                    @Override
                    public void onSuccess(HttpResponse<Void> t) {
                        LoadingDialog.dismiss();
                        if (t.getCode() == 1) {
                            videoAdapter.remove(position);
                        } else {
                            ToastUtils.showShort(t.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        LoadingDialog.dismiss();
                        ToastUtil.showNetError(getContext());
                    }
                });
    }

    /**
     * The flag is stored per user under "isPayPasswordSet" followed by the user id. Without it,
     * the user is sent to set a password and no payment is made in this call; with it, the
     * password dialog opens.
     */
    private void checkPayPasswordThen(int payType) {
        if (!PreferenceUtil.getBoolean(getContext(), "isPayPasswordSet" + coreManager.getSelf().getUserId(), false)) {
            startActivity(new Intent(getContext(), ChangePayPasswordActivity.class));
        } else {
            showPayPasswordInput(payType);
        }
    }

    /**
     * Reached only through a long press, which is registered only when praise is 0; deletion runs
     * only on confirm.
     */
    private void confirmDelete(final int position) {
        new com.lxj.xpopup.XPopup.Builder(getContext())
                .isDestroyOnDismiss(true)
                .asConfirm(getString(R.string.warm_prompt),
                        getString(R.string.confirm_to_delete),
                        getString(R.string.cancel),
                        getString(R.string.confirm),
                        new com.lxj.xpopup.interfaces.OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                deleteVideo(position);
                            }
                        },
                        null,
                        false).show();

    }

    /**
     * The entered password goes unchanged to payForVideo. Because it is non-empty, the request is
     * a signed, non-recharge purchase.
     */
    private void showPayPasswordInput(int typeB) {
        PayPasswordVerifyDialog verifyDialog = new PayPasswordVerifyDialog(getContext());
        verifyDialog.setPasswordListener(new PayPasswordVerifyDialog.PasswordVerifyListener() {
            @Override
            public void onPasswordEntered(String password) {
                payForVideo(typeB, password);
            }
        });
        verifyDialog.setActionTitle("付费解锁视频");
        verifyDialog.setAmount(String.valueOf(videoPrice));
        verifyDialog.show();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        selectedPosition = position;
        unlockOrPlay();
    }

    /**
     * The password picks the mode. An empty one, from the external-payment paths, sends isRecharge
     * "1" with no signature. A non-empty one, from the wallet or typeB-1 option, sends isRecharge
     * "0" plus time and a signature. tradeNo is added only while pendingPayData is set.
     */
    private void payForVideo(int typeB, String password) {
        PublicMessage video = videoAdapter.getItem(selectedPosition);
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("isRecharge", TextUtils.isEmpty(password) ? "1" : "0");
        params.put("msgId", video.getMessageId());
        params.put("toUserId", String.valueOf(video.getUserId()));
        params.put("moneyStr", String.valueOf(videoPrice));
        params.put("typeB", String.valueOf(typeB));
        if (pendingPayData != null) {
            params.put("tradeNo", pendingPayData.getTradeNo());
        }

        PostRequestBuilder builder = HttpClientManager.newRequestBuilder()
                .url(coreManager.getConfig().videoBuyUrl)
                .params(params);
        // Signature order: sign(time joined with the price), then the user id, then the access
        // token, then sign(password), and the whole string signed again. The same time value is
        // also sent as the "time" param.
        if (!TextUtils.isEmpty(password)) {
            String time = String.valueOf(TimeUtils.currentUnixSeconds());
            params.put("time", time);
            builder.sign(SignUtils.sign(SignUtils.sign(time + videoPrice) +
                    coreManager.getSelf().getUserId() + coreManager.getSelfStatus().accessToken + SignUtils.sign(password)));
        }
        LoadingDialog.show(getActivity());
        builder.build().enqueue(new HttpCallback<Void>(Void.class) {
            @Override
            public void onSuccess(HttpResponse<Void> t) {
                LoadingDialog.dismiss();
                // Cleared on any reply, so onResume stops prompting.
                pendingPayData = null;
                if (t.getCode() == 1) {
                    // Marks only the local item as bought, so the next tap passes unlockOrPlay's
                    // check and plays directly. The video is not opened here.
                    video.setBuy(1);
                } else {
                    ToastUtil.showToast(getContext(), t.getMsg());
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {
                LoadingDialog.dismiss();
                pendingPayData = null;
                ToastUtil.showNetError(getContext());
            }
        });
    }

    @Override
    protected void initAfterCreate(Bundle savedInstanceState, boolean viewCreated) {

    }

    /**
     * Factory that supplies the "userId" and "praise" arguments setupContent reads.
     */
    public static Fragment newInstance(String userId, int praise) {
        Bundle args = new Bundle();
        args.putString("userId", userId);
        args.putInt("praise", praise);
        Fragment fragment = new MyShortVideoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_short_video;
    }

    /**
     * The popup is created on the first call and reused, so topic and message only take effect the
     * first time. Option 1 opens the membership screen when the cached self has sex 1, and an
     * authentication screen otherwise. Option 2 opens the payment popup for the video-purchase
     * type.
     */
    private void showUnlockDialog(String topic, String message) {
        if (unlockDialog == null) {
            unlockDialog = new CommonUnlockTipPopup(getContext(), "付费解锁该视频", topic, message);
            unlockDialog.setOnParkSelectListener(new CommonUnlockTipPopup.OnParkSelectListener() {
                @Override
                public void onSelect(int type) {
                    switch (type) {
                        case 1:
                            Intent intent = new Intent();
                            if (coreManager.getSelf().getSex() == 1) {
                                intent.setClass(getContext(), MembershipCenterActivity.class);
                            } else {
                                intent.setClass(getContext(), coreManager.getSelf().getSex() == 1 ? MaleAuthenticationIndexActivity.class : FemaleAuthenticationIndexActivity.class);
                            }
                            startActivity(intent);
                            break;
                        case 2:
                            showPayDialog("wx_pay_video_purchase");
                            break;
                        default:
                            break;
                    }
                }
            });
        }
        unlockDialog.show();
    }

    /**
     * Builds a new popup on each call. The wallet choice calls checkPayPasswordThen with typeB 0
     * and the other choice with typeB 1; results posted to handler reach PayResultHandler.
     */
    private void showPayDialog(String type) {
        payDialog = new PayPopupWindow(getActivity(), 0, type, String.valueOf(videoPrice), coreManager, handler);
        payDialog.setOnPayListener(new PayPopupWindow.OnPayListener() {
            @Override
            public void onWalletPay() {
                checkPayPasswordThen(0);
            }

            @Override
            public void onMaskPay() {
                checkPayPasswordThen(1);
            }
        });
        payDialog.show();
    }

    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        confirmDelete(position);
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onPayDataEvent(WxPayExtData data) {
        pendingPayData = data;
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onWxPaySuccess(WxPaySuccEvent event) {
        // pendingPayData is cleared before payForVideo runs, so this request carries no tradeNo.
        // Only video-purchase events with errCode 0 trigger the purchase.
        pendingPayData = null;
        if (event.getType().equals("wx_pay_video_purchase")) {
            if (event.getErrCode() == 0) {
                payForVideo(0, "");
            }
        }
    }

    /**
     * Sends userId and praise with the page. A refresh resets pageIndex to 0 and each non-empty
     * reply adds one, so after two full pages it is 2. An empty load-more marks no more data; an
     * empty refresh replaces the rows so the empty view shows. Every branch finishes the active
     * indicator.
     */
    private void loadVideos(final boolean loadMore) {
        if (!loadMore) {
            pageIndex = 0;
        }
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("pageSize", "10");
        params.put("userId", userId);
        params.put("praise", String.valueOf(praise));
        HttpClientManager.newRequestBuilder()
                .url(coreManager.getConfig().userVideoListUrl)
                .params(params)
                .build()
                .enqueue(new ListCallback(PublicMessage.class) {
                    @Override
                    public void onSuccess(ListResponse listResponse) {
                        if (listResponse.getCode() == 1) {
                            if (listResponse.getData() != null && !listResponse.getData().isEmpty()) {
                                if (loadMore) {
                                    refreshLayout.finishLoadMore(true);
                                    videoAdapter.addData(listResponse.getData());
                                } else {
                                    refreshLayout.finishRefresh(true);
                                    videoAdapter.setNewData(listResponse.getData());
                                }
                                pageIndex++;
                            } else {
                                if (loadMore) {
                                    refreshLayout.finishLoadMoreWithNoMoreData();
                                } else {
                                    refreshLayout.finishRefresh(true);
                                    videoAdapter.setNewData(listResponse.getData());
                                }
                            }
                        } else {
                            if (loadMore) {
                                refreshLayout.finishLoadMore(false);
                            } else {
                                refreshLayout.finishRefresh(false);
                            }
                            ToastUtil.showToast(getContext(), listResponse.getMsg());
                        }

                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        if (loadMore) {
                            refreshLayout.finishLoadMore(false);
                        } else {
                            refreshLayout.finishRefresh(false);
                        }
                        ToastUtil.showNetError(getContext());
                    }
                });
    }

    // Grid spacing; the first column of each row gets an extra line.
    class SpaceItemDecoration extends com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration {

        public SpaceItemDecoration(Context context) {
            super(context);
        }

        /**
         * Every cell gets a 3.0 top and right line. Positions where position % 3 == 0, such as 0,
         * 3 and 6, also get a left line.
         */
        @Override
        public com.yanyusong.y_divideritemdecoration.Y_Divider getDivider(int position) {
            com.yanyusong.y_divideritemdecoration.Y_DividerBuilder divider = new com.yanyusong.y_divideritemdecoration.Y_DividerBuilder();
            divider.setTopSideLine(true, 0, 3.0F, 0.0F, 0.0F);
            divider.setRightSideLine(true, 0, 3.0F, 0.0F, 0.0F);
            if (position % 3 == 0) {
                divider.setLeftSideLine(true, 0, 3.0F, 0.0F, 0.0F);
            }
            return divider.create();
        }
    }

    class PayResultHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 17:
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtil.showToast(getContext(), getString(R.string.pay_success));
                        payForVideo(0, "");
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        // 用户中途取消
                        ToastUtil.showToast(getContext(), getString(R.string.pay_cancel));
                    } else {
                        ToastUtil.showToast(getContext(), getString(R.string.pay_error));
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
