/*
 * Shows the user's mask-coin balance and recharges it. Tapping recharge opens RechargePopup, whose
 * chosen price opens one reused PayPopupWindow. The wallet option asks for the pay password and
 * then posts a signed request to rechargeMaskCurrencyUrl. Other payment routes report back either
 * through payHandler messages or through a WxPaySuccEvent tagged PAY_TYPE. Every successful path
 * ends in loadCoins, which re-reads the balance from vipInfoUrl.
 */
package org.lornelia.MIAN.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;

import app.http.HttpClientManager;
import app.http.callback.HttpCallback;
import app.http.response.HttpResponse;

import com.sk.weichat.bean.PayResult;
import com.sk.weichat.helper.LoadingDialog;
import com.sk.weichat.ui.base.BaseFragment;
import com.sk.weichat.ui.base.BaseLoginActivity;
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

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.lornelia.MIAN.R;
import org.lornelia.MIAN.bean.VipInfo;
import org.lornelia.MIAN.bean.WxPaySuccEvent;
import org.lornelia.MIAN.ui.MaskCurrencyDetailsActivity;
import org.lornelia.MIAN.view.RechargePopup;

/**
 * The wallet's mask-currency page: the coins held (from vipInfoUrl), recharging them (RechargePopup's
 * prices, then the payment sheet as "wx_pay_recharge_mask_currency"; the wallet pays through
 * rechargeMaskCurrencyUrl after the pay password) and the details screen.
 */
public class MaskCurrencyFragment extends BaseFragment {
    /**
     * The pay-type tag given to PayPopupWindow. onWxPaySuccess compares incoming events against
     * it, so only this page's recharges refresh the balance here.
     */
    public static final String PAY_TYPE = "wx_pay_recharge_mask_currency";

    private TextView coinsText;
    private PayPopupWindow payDialog;
    /** The price the payment sheet is showing. */
    private String payDialogAmount;
    /**
     * Runs on the main looper, so the result toasts and the reload happen on the UI thread
     * whatever thread sends the message.
     */
    private final Handler payHandler = new Handler(Looper.getMainLooper()) {
        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            // Ignores messages with any other what value, and any message that arrives after the
            // fragment has lost its activity.
            if (msg.what != PayPopupWindow.DEFAULT_MESSAGE_WHAT || getActivity() == null) {
                return;
            }
            // The result status from msg.obj decides the outcome: "9000" shows success and reloads
            // the balance, "6001" shows cancelled, and any other value shows an error.
            String status = new PayResult((Map<String, String>) msg.obj).getResultStatus();
            if (TextUtils.equals(status, "9000")) {
                ToastUtil.showToast(getActivity(), R.string.recharge_success);
                loadCoins();
            } else if (TextUtils.equals(status, "6001")) {
                ToastUtil.showToast(getActivity(), R.string.pay_cancel);
            } else {
                ToastUtil.showToast(getActivity(), R.string.pay_error);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mask_currency;
    }

    @Override
    protected void initAfterCreate(Bundle savedInstanceState, boolean isAllowLazy) {
    }

    @Override
    protected void setupContent() {
        // coreManager is taken from the hosting BaseLoginActivity, so the host must be one; any
        // other activity fails this cast.
        coreManager = ((BaseLoginActivity) getActivity()).coreManager;
        coinsText = findViewById(R.id.tv_mask_currency_amount);
        findViewById(R.id.tv_recharge_mask_currency).setOnClickListener(v -> chooseRecharge());
        findViewById(R.id.tv_mask_currency_details).setOnClickListener(v ->
                startActivity(new Intent(getActivity(), MaskCurrencyDetailsActivity.class)));
        // The isRegistered check keeps a repeated setupContent from registering this fragment
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        loadCoins();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears pending pay-result messages so none is handled after the fragment is destroyed.
        payHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    private void loadCoins() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        HttpClientManager.newRequestBuilder()
                .url(coreManager.getConfig().vipInfoUrl)
                .params(params)
                .build()
                .execute(new HttpCallback<VipInfo>(VipInfo.class) {
                    @Override
                    public void onResponse(HttpResponse<VipInfo> response) {
                        // A non-1 result code and a missing body both show the same data-error
                        // toast and leave the displayed balance unchanged.
                        if (response.getResultCode() != 1 || response.getData() == null) {
                            ToastUtil.showErrorData(getContext());
                            return;
                        }
                        // toPlainString writes the balance without exponent notation.
                        coinsText.setText(response.getData().getMianjuB().toPlainString());
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showNetError(getContext());
                    }
                });
    }

    private void chooseRecharge() {
        RechargePopup popup = new RechargePopup(getActivity());
        // The price chosen in the popup goes straight to showPayDialog.
        popup.setPriceListener(this::showPayDialog);
        popup.show();
    }

    private void showPayDialog(String price) {
        Activity activity = getActivity();
        // The payment sheet is created once and reused; later prices only call setAmount on it.
        if (payDialog == null) {
            payDialog = new PayPopupWindow(activity, 1, PAY_TYPE, price, coreManager, payHandler);
            payDialog.setOnPayListener(new PayPopupWindow.OnPayListener() {
                @Override
                public void onWalletPay() {
                    // The pay-password flag is stored per user, under "isPayPasswordSet" followed
                    // by the user id. Without it the user is sent to set a password instead of
                    // paying.
                    if (!PreferenceUtil.getBoolean(activity, "isPayPasswordSet" + coreManager.getSelf().getUserId(), false)) {
                        startActivity(new Intent(activity, ChangePayPasswordActivity.class));
                    } else {
                        // Reads payDialogAmount when the button is pressed, not the price captured
                        // when the listener was created, so a reused sheet pays its latest price.
                        confirmRecharge(payDialogAmount);
                    }
                }

                @Override
                public void onMaskPay() {
                }
            });
        } else {
            payDialog.setAmount(price);
        }
        // Set on both branches, so it always matches the amount the sheet is showing.
        payDialogAmount = price;
        payDialog.show();
    }


    private void confirmRecharge(String amount) {
        PayPasswordVerifyDialog dialog = new PayPasswordVerifyDialog(getActivity());
        dialog.setPasswordListener(password -> rechargeFromWallet(amount, password));
        dialog.setActionTitle(getString(R.string.recharge_mask_coins));
        dialog.setAmount(amount);
        dialog.show();
    }

    private void rechargeFromWallet(String amount, String payPassword) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        // The pay password is not sent as a parameter; it only goes into the signature.
        params.put("moneyStr", amount);
        // Signed as MembershipCenterActivity signs a wallet payment.
        String time = String.valueOf(TimeUtils.currentUnixSeconds());
        // The same time value is sent as a parameter and used in the signature. The signature
        // signs the signed time-plus-amount, followed by the user id, the access token and the
        // signed password.
        params.put("time", time);
        LoadingDialog.show(getActivity());
        HttpClientManager.newRequestBuilder()
                .url(coreManager.getConfig().rechargeMaskCurrencyUrl)
                .params(params)
                .sign(SignUtils.sign(SignUtils.sign(time + amount) + coreManager.getSelf().getUserId()
                        + coreManager.getSelfStatus().accessToken + SignUtils.sign(payPassword)))
                .build()
                .execute(new HttpCallback<Void>(Void.class) {
                    @Override
                    public void onResponse(HttpResponse<Void> response) {
                        LoadingDialog.dismiss();
                        // On success the balance is reloaded, and a BalanceRefreshEvent lets other
                        // subscribers update the wallet balance.
                        if (response.getResultCode() == 1) {
                            ToastUtil.showToast(getActivity(), R.string.recharge_success);
                            loadCoins();
                            EventBus.getDefault().post(new org.lornelia.MIAN.holders.BalanceRefreshEvent());
                        } else {
                            ToastUtil.showToast(getActivity(), response.getResultMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingDialog.dismiss();
                        ToastUtil.showNetError(getActivity());
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onWxPaySuccess(WxPaySuccEvent event) {
        // Only events with this page's pay type and an error code of 0 reload the balance.
        if (PAY_TYPE.equals(event.getType()) && event.getErrCode() == 0) {
            loadCoins();
        }
    }
}
