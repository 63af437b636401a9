/*
 * Collects an amount of mask currency and an optional greeting, then lets the user pay for it or
 * top up first. The amount box is mirrored into totalMaskView, which the payment popups and the
 * returned result both read. The send button, through SendMaskCurrencyClickHandler, opens
 * PayMaskCurrencyPopup. That popup leads either to pay-password entry and a result intent back to
 * the caller, or to a recharge popup and PayPopupWindow. A wallet recharge is signed and posted by
 * rechargeMaskCurrency, while external payment outcomes arrive as PayResultHandler messages or as
 * WxPaySuccEvent posts on EventBus.
 */
package org.lornelia.MIAN.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.http.HttpClientManager;
import app.http.callback.HttpCallback;
import app.http.response.HttpResponse;

import com.gyf.immersionbar.ImmersionBar;
import com.noober.background.view.BLEditText;
import com.noober.background.view.BLTextView;
import com.sk.weichat.bean.PayResult;
import com.sk.weichat.helper.LoadingDialog;
import com.sk.weichat.ui.base.BaseActivity;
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

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.lornelia.MIAN.R;
import org.lornelia.MIAN.bean.WxPaySuccEvent;
import org.lornelia.MIAN.view.PayMaskCurrencyPopup;
import org.lornelia.MIAN.view.RechargePopup;

public class SendMaskCurrencyActivity extends BaseActivity {
    private TextView cancelView;
    private EditText moneyEdit;
    private TextView totalMaskView;
    private BLTextView sendView;
    private BLEditText remarkEdit;

    /**
     * Message code that PayResultHandler reacts to. Messages with any other what value are
     * ignored.
     */
    public static final int PAY_MESSAGE_WHAT = 17;
    /**
     * Created in onCreate and handed to PayPopupWindow. Its pending messages are dropped in
     * onDestroy.
     */
    private PayResultHandler payHandler;
    /**
     * Created on first use in showPayDialog and reused after that.
     */
    private PayPopupWindow payDialog;
    /**
     * Latest amount chosen in showPayDialog. The wallet-pay listener reads this field, so a reused
     * dialog recharges the newest amount rather than the one the dialog was built with.
     */
    private String rechargeAmount;

    /**
     * Entry point for SendMaskCurrencyClickHandler, which cannot call the private onSendClicked
     * directly.
     */
    static void handleSendClick(SendMaskCurrencyActivity activity, View view) {
        activity.onSendClicked(view);
    }

    /**
     * Recharges through the wallet. The request carries the token, the amount and the current Unix
     * time. Its signature is built by signing time plus amount, appending the user id, the access
     * token and the signed pay password, and then signing that whole string. The loading dialog is
     * dismissed in both callbacks.
     */
    private void rechargeMaskCurrency(String moneyStr, String payPassword) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("moneyStr", moneyStr);
        // Signed as MembershipCenterActivity signs a wallet payment.
        String time = String.valueOf(TimeUtils.currentUnixSeconds());
        params.put("time", time);

        LoadingDialog.show(SendMaskCurrencyActivity.this);
        HttpClientManager.newRequestBuilder()
                .url(coreManager.getConfig().rechargeMaskCurrencyUrl)
                .params(params)
                .sign(SignUtils.sign(SignUtils.sign(time + moneyStr) + coreManager.getSelf().getUserId()
                        + coreManager.getSelfStatus().accessToken + SignUtils.sign(payPassword)))
                .build()
                .execute(new HttpCallback<Void>(Void.class) {
                    @Override
                    public void onResult(HttpResponse<Void> response) {
                        LoadingDialog.dismiss();
                        if (response.getResultCode() == 1) {
                            ToastUtil.showToast(mContext, R.string.recharge_success);
                        } else {
                            ToastUtil.showToast(SendMaskCurrencyActivity.this, response.getResultMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception exception) {
                        LoadingDialog.dismiss();
                        ToastUtil.showNetError(SendMaskCurrencyActivity.this);
                    }
                });
    }

    /**
     * Asks for the pay password with the recharge amount shown, and calls rechargeMaskCurrency
     * with that password only after it is entered.
     */
    private void confirmRecharge(String content) {
        PayPasswordVerifyDialog dialog = new PayPasswordVerifyDialog(this);
        dialog.setPasswordListener(new PayPasswordVerifyDialog.PasswordVerifyListener() {
            @Override
            public void onPasswordEntered(String payPassword) {
                rechargeMaskCurrency(content, payPassword);
            }
        });
        dialog.setActionTitle(getString(R.string.recharge_mask_coins));
        dialog.setAmount(content);
        dialog.show();
    }

    /**
     * The popup gets the displayed total and calls one of two callbacks. onInsufficientBalance
     * leads to the recharge popup, and onSufficientBalance leads to the pay-password path.
     */
    private void choosePaymentMethod() {
        PayMaskCurrencyPopup dialog = new PayMaskCurrencyPopup(SendMaskCurrencyActivity.this, totalMaskView.getText().toString());
        dialog.setOnPayListener(new PayMaskCurrencyPopup.OnPayConfirmListener() {
            @Override
            public void onInsufficientBalance() {
                payWithWeChat();
            }

            @Override
            public void onSufficientBalance() {
                // The pay-password flag is stored per user under isPayPasswordSet plus the user id
                // and defaults to false. Without the flag, the user is sent to set a password and
                // the payment stops there.
                boolean isPayPasswordSet = PreferenceUtil.getBoolean(mContext,
                        "isPayPasswordSet" + coreManager.getSelf().getUserId(), false);
                if (!isPayPasswordSet) {
                    Intent intent = new Intent(mContext, ChangePayPasswordActivity.class);
                    startActivity(intent);
                } else {
                    sendWithPayPassword();
                }
            }
        });
        dialog.show();
    }

    /**
     * Nothing is sent from here once the password is entered. The amount, greeting, type 1, count
     * 1 and the password go back to the starting activity with result code 15, and the activity
     * closes.
     */
    private void sendWithPayPassword() {
        PayPasswordVerifyDialog dialog = new PayPasswordVerifyDialog(SendMaskCurrencyActivity.this);
        dialog.setPasswordListener(new PayPasswordVerifyDialog.PasswordVerifyListener() {
            @Override
            public void onPasswordEntered(String payPassword) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("mianjuB", totalMaskView.getText().toString());
                // If the remark is empty, the field's hint text is used as the greeting.
                bundle.putString("greetings", TextUtils.isEmpty(remarkEdit.getText().toString()) ?
                        remarkEdit.getHint().toString() :
                        remarkEdit.getText().toString());

                bundle.putString("type", "1");
                bundle.putString("count", "1");
                bundle.putString("payPassword", payPassword);
                intent.putExtras(bundle);
                setResult(15, intent);
                finish();
            }
        });
        dialog.setActionTitle(getString(R.string.pay_mask_currency));
        dialog.setAmount(totalMaskView.getText().toString());
        dialog.show();
    }

    /**
     * The price chosen in RechargePopup goes to showPayDialog under the type
     * wx_pay_recharge_mask_currency, the same type that onWxPaySuccess filters on.
     */
    private void payWithWeChat() {
        RechargePopup dialog = new RechargePopup(SendMaskCurrencyActivity.this);
        dialog.setPriceListener(new RechargePopup.PriceSelectListener() {
            @Override
            public void onPriceSelected(String count) {
                // 使用微信支付充值
                showPayDialog("wx_pay_recharge_mask_currency", count);
            }
        });
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().hide();
        setContentView(R.layout.activity_send_mask_currency);

        // The handler has to exist before any pay dialog is built, because showPayDialog passes it
        // to PayPopupWindow.
        payHandler = new PayResultHandler(this);
        cancelView = findViewById(R.id.tv_cancel);
        moneyEdit = findViewById(R.id.edt_total_money);
        totalMaskView = findViewById(R.id.tv_total_mask);
        sendView = findViewById(R.id.tv_send_mask);
        remarkEdit = findViewById(R.id.edt_remark);

        sendView.setOnClickListener(new SendMaskCurrencyClickHandler(this));
        cancelView.setOnClickListener(new SendMaskCurrencyTapHandler(this));
        moneyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirrors the input: an empty box shows 0, and otherwise the same text appears, so
                // typing 25 shows 25 as the total.
                if (TextUtils.isEmpty(s)) {
                    totalMaskView.setText("0");
                } else {
                    totalMaskView.setText(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (payHandler != null) {
            payHandler.removeCallbacksAndMessages(null);
        }
        // Pairs with the registration in onStart, so events are received from the first start
        // until destroy.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart can run many times, and this check stops a second register call when the user
        // returns to the screen.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void setupImmersionBar() {
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.gay_purple2).statusBarDarkFont(false).init();
    }

    /**
     * An empty amount stops here with a toast. Otherwise the keyboard is hidden and the payment
     * popup opens.
     */
    private void onSendClicked(View view) {
        if (TextUtils.isEmpty(moneyEdit.getText().toString())) {
            ToastUtil.showToast(mContext, getString(R.string.please_input_quantity_of_mask_currency));
            return;
        }
        hideShowKeyboard(view);
        choosePaymentMethod();
    }

    class PayResultHandler extends Handler {
        /**
         * Weak reference, so a queued message does not keep a finished activity alive. get() may
         * then return null.
         */
        private WeakReference<Activity> activityRef;

        public PayResultHandler(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == PAY_MESSAGE_WHAT) {
                // msg.obj is cast to a Map of strings for PayResult to parse. Any status other
                // than the success and cancel codes counts as a failure.
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) { // 支付成功
                    ToastUtil.showToast(activityRef.get(), getString(R.string.pay_success));
                } else if (TextUtils.equals(resultStatus, "6001")) { // 支付取消
                    ToastUtil.showToast(activityRef.get(), getString(R.string.pay_cancel));
                } else { // 支付失败
                    ToastUtil.showToast(activityRef.get(), getString(R.string.pay_error));
                }
            }
        }
    }

    private void showPayDialog(String type, final String amount) {
        rechargeAmount = amount;
        // The first call builds the dialog and its listener. Later calls only update the type and
        // amount on the same instance.
        if (payDialog == null) {
            payDialog = new PayPopupWindow(SendMaskCurrencyActivity.this, 1, type, amount, coreManager, payHandler);
            payDialog.setOnPayListener(new PayPopupWindow.OnPayListener() {
                @Override
                public void onWalletPay() {
                    boolean isPayPasswordSet = PreferenceUtil.getBoolean(SendMaskCurrencyActivity.this,
                            "isPayPasswordSet" + coreManager.getSelf().getUserId(), false);
                    if (!isPayPasswordSet) {
                        Intent intent = new Intent(SendMaskCurrencyActivity.this, ChangePayPasswordActivity.class);
                        startActivity(intent);
                    } else {
                        confirmRecharge(rechargeAmount);
                    }
                }

                @Override
                public void onMaskPay() {

                }
            });
        } else {
            payDialog.setPayType(type);
            payDialog.setAmount(amount);
        }
        payDialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onWxPaySuccess(WxPaySuccEvent event) {
        // A toast appears only for events of this screen's recharge type with error code 0.
        // Failures and other types are ignored.
        if (event.getType().equals("wx_pay_recharge_mask_currency")) {
            if (event.getErrCode() == 0) {
                ToastUtil.showToast(SendMaskCurrencyActivity.this, R.string.recharge_success);
            }
        }
    }
}
