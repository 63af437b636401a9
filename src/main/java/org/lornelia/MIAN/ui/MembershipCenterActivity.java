/*
 * Drives the VIP purchase screen. It loads the user's VIP status and balances, then the package
 * price list, and lets the user pay by Alipay, WeChat, wallet balance or mask coins. Each method,
 * once its payment succeeds, ends in submitVipOrder, which asks the server to open the membership.
 * Alipay results come back from a worker thread through PayHandler. WeChat results arrive either
 * as a WxPaySuccEvent on EventBus or through a yes/no dialog that onResume shows while tradeNo is
 * set. Wallet and mask-coin payments go to submitVipOrder right after a pay-password dialog.
 */
package org.lornelia.MIAN.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.http.HttpClientManager;
import app.http.request.PostRequestBuilder;
import app.http.callback.HttpCallback;
import app.http.response.HttpResponse;

import com.alipay.sdk.app.PayTask;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.noober.background.view.BLTextView;
import com.sk.weichat.AppConfig;
import com.sk.weichat.bean.ConfigBean;
import com.sk.weichat.bean.PayResult;
import com.sk.weichat.bean.redpacket.Balance;
import com.sk.weichat.helper.LoadingDialog;
import com.sk.weichat.ui.me.redpacket.ChangePayPasswordActivity;
import com.sk.weichat.ui.me.redpacket.PayPasswordVerifyDialog;
import com.sk.weichat.util.PreferenceUtil;
import com.sk.weichat.util.SignUtils;
import com.sk.weichat.util.TimeUtils;
import com.sk.weichat.util.ToastUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.adapter.VipPackageAdapter;
import org.lornelia.MIAN.bean.VipInfo;
import org.lornelia.MIAN.bean.VipPackage;
import org.lornelia.MIAN.bean.WxPaySuccEvent;

/**
 * The activity is the item-click listener of its own package adapter, so onItemClick handles
 * package selection. Its fields hold view references plus the balances and tradeNo that the
 * payment steps read and write.
 */
public class MembershipCenterActivity extends BaseTitleActivity implements BaseQuickAdapter.OnItemClickListener {
    /**
     * Message code the Alipay worker thread uses for its result. PayHandler acts only on this
     * value.
     */
    public static final int PAY_MESSAGE_WHAT = 17;
    private RecyclerView setMealList;
    private VipPackageAdapter vipPackageAdapter;
    private TextView totalPriceView;
    private RadioButton alipayButton;
    private RadioButton wechatButton;
    private RadioButton walletButton;
    private RadioButton maskCoinButton;
    private BLTextView confirmButton;
    private TextView vipEndTimeView;
    private TextView knowAboutView;
    private ConfirmPopupView confirmPopup;
    /**
     * Set only after a WeChat request is sent. While it is non-empty, onResume shows the
     * confirmation dialog and submitVipOrder forwards it. It is cleared when the user declines,
     * when a WeChat result event arrives, and after any submitVipOrder reply.
     */
    private String tradeNo;
    private TextView maskIconView;
    /**
     * Both balances come from loadVipInfo and stay null until it succeeds. A null balance leaves
     * its pay button enabled in updatePriceDisplay.
     */
    private BigDecimal walletBalance;
    private BigDecimal maskCoinBalance;
    /**
     * Created while the activity is constructed on the main thread, so Alipay results posted from
     * the worker thread are handled there.
     */
    private Handler payHandler = new PayHandler(this);
    private IWXAPI wxApi;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_membership_center;
    }

    @Override
    protected void initView() {
        titleCenterText.setText(R.string.member_center);
        setMealList = (RecyclerView) findViewById(R.id.rv_SetMeal);
        totalPriceView = (TextView) findViewById(R.id.tv_total);
        alipayButton= (RadioButton) findViewById(R.id.rb_alipay);
        wechatButton= (RadioButton) findViewById(R.id.rb_wechat);
        walletButton= (RadioButton) findViewById(R.id.rb_wallet);
        maskCoinButton=(RadioButton) findViewById(R.id.rb_mask_coin);
        confirmButton = (BLTextView) findViewById(R.id.tv_confirm);
        vipEndTimeView=(TextView) findViewById(R.id.tv_vip_end_time);
        knowAboutView=(TextView) findViewById(R.id.tv_knowabout);
        maskIconView=(TextView) findViewById(R.id.tv_mask_icon);

        knowAboutView.setOnClickListener(new KnowAboutClickListener(this));

        confirmButton.setOnClickListener(new MembershipConfirmClickListener(this));
        setMealList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        vipPackageAdapter=new VipPackageAdapter();
        vipPackageAdapter.setOnItemClickListener(this);
        setMealList.setAdapter(vipPackageAdapter);
        wxApi= WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from EventBus and drops any queued Alipay result, so PayHandler cannot act
        // on a destroyed screen.
        EventBus.getDefault().unregister(this);
        payHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //当 tradeNo 存在的情况下，说明用户已完成微信支付操作，需要提示用户确认支付是否成功。
        if (!TextUtils.isEmpty(tradeNo)) {
            showPayConfirmDialog();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart can run many times per instance, while unregistering happens only in onDestroy.
        // The check prevents a second register call.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void afterInitView() {
        // Starts the load chain: loadVipInfo, then loadVipPackages once loadVipInfo succeeds.
        loadVipInfo();
    }
/** 按所选支付方式发起支付 */
    final void submitPayment() {
        // A wallet or mask-coin button counts as a choice only while it is enabled.
        // updatePriceDisplay disables it when the balance can't cover the price.
        if (!alipayButton.isChecked()&&!wechatButton.isChecked()&&!(walletButton.isEnabled() && walletButton.isChecked())&&!(maskCoinButton.isEnabled() && maskCoinButton.isChecked())) {
            ToastUtil.showToast(this, getString(R.string.please_select_payment_method));
            return;
        }
        // The branches are tested in this order, so Alipay wins over WeChat, and WeChat over the
        // balance methods.
        if (alipayButton.isChecked()) {
            // 支付宝支付
            inflateContentView();
        } else if (wechatButton.isChecked()) {
            // 微信支付
            payWithWallet();
        } else if (walletButton.isChecked()) {
            // 钱包支付
            startPayment(0);
        } else if (maskCoinButton.isChecked()) {
            // 面具币支付
            startPayment(1);
        }
    }
    /**
     * 显示微信支付确认弹框（已完成、取消）
     */
    private void showPayConfirmDialog() {
        // Returning early keeps repeated onResume calls from stacking a second dialog. The popup
        // is built once and reused.
        if (confirmPopup != null && confirmPopup.isShow()) {
            return;
        }
        if (confirmPopup == null) {
            confirmPopup = new com.lxj.xpopup.XPopup.Builder(this).asConfirm(
                    getString(R.string.warm_prompt),
                    getString(R.string.wxpay_is_finished),
                    getString(R.string.no),
                    getString(R.string.yes),
                    new com.lxj.xpopup.interfaces.OnConfirmListener() {
                        // Confirming submits while tradeNo is still set, so the server receives
                        // the WeChat trade number. isRecharge is 1 because no password is given.
                        @Override
                        public void onConfirm() {
                            // 调用开通 API
                            submitVipOrder(0, "");
                        }
                    }, new com.lxj.xpopup.interfaces.OnCancelListener() {
                        // Declining clears tradeNo, so the next onResume does not ask again. No
                        // order is submitted.
                        @Override
                        public void onCancel() {
                            tradeNo = null;
                        }
                    }, false);
        }
        confirmPopup.show();
    }
    /** 载入会员信息与余额 */
    private void loadVipInfo() {
        // The loading dialog stays up through both this request and loadVipPackages. Only failures
        // here dismiss it early.
        LoadingDialog.show(this);
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);

         HttpClientManager.newRequestBuilder()
                .url(coreManager.getConfig().vipInfoUrl)
                .params(params)
                .build().enqueue(new HttpCallback<VipInfo>(VipInfo.class) {
            @Override
            public void onSuccess(HttpResponse<VipInfo> response) {
                if (response.getCode() == 1) {
                    // 加载成功
                    VipInfo vipInfo = response.getData();
                    if (vipInfo.getVip() == 1) {
                        vipEndTimeView.setVisibility(View.VISIBLE);
                        SimpleDateFormat format = new SimpleDateFormat(getString(R.string.yyyy_year_mm_month_dd_date));
                        // vipEndTime is in seconds and is scaled to milliseconds for the
                        // formatter, e.g. 86400 becomes 86400000.
                        vipEndTimeView.setText(String.format(getString(R.string.have_opened_membership_valid_until),
                                format.format(Long.valueOf(vipInfo.getVipEndTime() * 1000L))));
                    }
                    // 更新余额
                    walletBalance = vipInfo.getBalance();
                    // A zero or negative balance disables the button here. updatePriceDisplay,
                    // which runs once the packages load, then resets this state against the chosen
                    // price; with a balance of 0 and a price of 0 the button is enabled again.
                    if (walletBalance != null && walletBalance.compareTo(new BigDecimal(0)) <= 0) {
                        walletButton.setEnabled(false);
                        walletButton.setText(getString(R.string.insufficient_wallet_balance));
                        walletButton.setSelected(true);
                    }
                    maskCoinBalance = vipInfo.getMianjuB();
                    if (maskCoinBalance != null && maskCoinBalance.compareTo(new BigDecimal(0)) <= 0) {
                        maskCoinButton.setEnabled(false);
                        maskCoinButton.setText(getString(R.string.insufficient_mask_coins));
                        maskCoinButton.setSelected(true);
                    }
                    // Packages load only after the balances are known, because updatePriceDisplay
                    // compares prices against them.
                    loadVipPackages();
                } else {
                    // 服务器层面请求失败。
                    LoadingDialog.dismiss();
                    ToastUtil.showToast(MembershipCenterActivity.this, response.getMessage());
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {
                // 请求失败。
                LoadingDialog.dismiss();
                ToastUtil.showNetError(MembershipCenterActivity.this);
            }
        });
    }
    /** 载入套餐信息 */
    private void loadVipPackages() {
        HttpClientManager.newRequestBuilder()
                .url(AppConfig.CONFIG_URL)
                .build().enqueue(new HttpCallback<ConfigBean>(ConfigBean.class) {
            @Override
            public void onSuccess(HttpResponse<ConfigBean> response) {
                LoadingDialog.dismiss();
                if (response.getCode() == 1) {
                    // 加载成功
                    ConfigBean configBean = response.getData();
                    // 提供套餐信息
                    String androidProducts = configBean.getVipAndroid();
                    // vipAndroid must be a comma-separated list of whole numbers, one price per
                    // package. A blank entry or a decimal makes Integer.parseInt throw.
                    String[] productPrices = androidProducts.split(",");
                    for (int i = 0; i < productPrices.length; i++) {
                        VipPackage vipPackage = new VipPackage();
                        // 第 3、4 个套餐分别对应 3 个月和 6 个月
                        if (i == 2) {
                            vipPackage.setMonth(3);
                        } else if (i == 3) {
                            vipPackage.setMonth(6);
                        } else {
                            vipPackage.setMonth(i);
                        }
                        vipPackage.setPrice(Integer.parseInt(productPrices[i]));
                        vipPackageAdapter.addData(vipPackage);
                    }
                    // The third package is preselected, so the list needs at least three entries.
                    // updatePriceDisplay then sets the price text and button states for it.
                    int selectedIndex = 2;
                    vipPackageAdapter.setSelectedPosition(selectedIndex);
                    updatePriceDisplay(selectedIndex);
                } else {
                    // 服务器层面请求失败。
                    ToastUtil.showToast(MembershipCenterActivity.this, response.getMessage());
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {
                // 请求失败。
                LoadingDialog.dismiss();
                ToastUtil.showNetError(MembershipCenterActivity.this);
            }
        });
    }
    /** 启动支付宝支付流程 */
    private void inflateContentView() {
        // 将开通套餐信息传递给 API 服务器。
        LoadingDialog.show(this);
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        // The price sent is the on-screen text, which updatePriceDisplay set to the integer price
        // of the selected package.
        params.put("price", totalPriceView.getText().toString());
        // 支付渠道（1：支付宝；2：微信）
        params.put("payType", "1");

        HttpClientManager.newRequestBuilder()
                .url(coreManager.getConfig().payOrderUrl)
                .params(params)
                .build().enqueue(new HttpCallback<String>(String.class) {
            @Override
            public void onSuccess(HttpResponse<String> response) {
                if (response.getCode() == 1) {
                    // On success the loading dialog stays up until PayHandler receives the Alipay
                    // result.
                    startAlipay(response);
                } else {
                    // 服务器层面请求失败。
                    LoadingDialog.dismiss();
                    ToastUtil.showToast(MembershipCenterActivity.this, response.getMessage());
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {
                // 请求失败。
                LoadingDialog.dismiss();
                ToastUtil.showRequestError(MembershipCenterActivity.this);
            }
        });
    }
    /** 启动支付流程（0：钱包支付；1：面具币支付；） */
    private void startPayment(int type) {
        // The flag is stored per user id. Without it the user is sent to set a password and no
        // payment starts, so they must press confirm again afterwards.
        if (!PreferenceUtil.getBoolean(this, "isPayPasswordSet" + coreManager.getSelf().getUserId(), false)) {
            // 支付密码未设置，启动设置支付密码流程
            Intent intent = new Intent(this, ChangePayPasswordActivity.class);
            startActivity(intent);
        } else {
            // 显示输入密码对话框
            showPasswordDialog(type);
        }
    }
    /** 显示输入密码对话框 */
    private void showPasswordDialog(int type) {
        PayPasswordVerifyDialog passwordDialog = new PayPasswordVerifyDialog(this);
        passwordDialog.setPasswordListener(new PayPasswordVerifyDialog.PasswordVerifyListener() {
            @Override
            public void onPasswordEntered(String password) {
                // The entered password selects the balance-payment branch of submitVipOrder and
                // also feeds its request signature.
                submitVipOrder(type, password);
            }
        });
        passwordDialog.setActionTitle(getString(R.string.top_up_member));
        passwordDialog.setAmount(totalPriceView.getText().toString());
        passwordDialog.show();
    }
/** 更新价格显示及支付方式可用状态 */
    private void updatePriceDisplay(int selectedIndex) {
        final VipPackage vipPackage = vipPackageAdapter.getItem(selectedIndex);
        int price = vipPackage.getPrice();
        totalPriceView.setText("" + price);
        // Mask coins cost 100 per price unit, so a price of 30 shows 3000.
        maskIconView.setText("" + price * 100);

        // The wallet is compared with the price itself; for example, a balance of 20 against a
        // price of 30 disables it. Unchecking first means a method that became unaffordable on a
        // package switch is no longer selected.
        if (walletBalance != null && walletBalance.compareTo(new BigDecimal(price)) < 0) {
            walletButton.setChecked(false);
            walletButton.setEnabled(false);
            walletButton.setText(R.string.insufficient_wallet_balance);
            walletButton.setSelected(true);
        } else {
            walletButton.setEnabled(true);
            walletButton.setText(R.string.wallet);
            walletButton.setSelected(false);
        }

        // Mask coins are compared with price * 100; for example, 2500 coins against a price of 30
        // (3000 coins) disable the button.
        if (maskCoinBalance != null && maskCoinBalance.compareTo(new BigDecimal(price * 100)) < 0) {
            maskCoinButton.setChecked(false);
            maskCoinButton.setEnabled(false);
            maskCoinButton.setText(R.string.insufficient_mask_coins);
            maskCoinButton.setSelected(true);
        } else {
            maskCoinButton.setEnabled(true);
            maskCoinButton.setText(R.string.mask_currency);
            maskCoinButton.setSelected(false);
        }
    }
    /** 选择会员套餐 */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The selection is stored in the adapter, where submitVipOrder reads it back.
        vipPackageAdapter.setSelectedPosition(position);
        updatePriceDisplay(position);
    }
    /**
     * Asks the server for a WeChat order (payType 2) for the on-screen price. The reply is parsed
     * as Balance, which carries the prepay fields for startWechatPay.
     */
    private void payWithWallet() {
        // 将开通套餐信息传递给 API 服务器。
        LoadingDialog.show(this);
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("price", totalPriceView.getText().toString());
        // 支付渠道（1：支付宝；2：微信）
        params.put("payType", "2");
        HttpClientManager.newRequestBuilder()
                .url(coreManager.getConfig().payOrderUrl)
                .params(params)
                .build().enqueue(new HttpCallback<Balance>(Balance.class) {
            @Override
            public void onSuccess(HttpResponse<Balance> response) {
                // The dialog closes before the hand-off to WeChat. The result later comes by event
                // or through the onResume prompt.
                LoadingDialog.dismiss();
                if (response.getCode() == 1) {
                    startWechatPay(response);
                } else {
                    // 服务器层面请求失败。
                    ToastUtil.showToast(MembershipCenterActivity.this, response.getMessage());
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {
                // 请求失败。
                LoadingDialog.dismiss();
                ToastUtil.showRequestError(MembershipCenterActivity.this);
            }
        });
    }
    /** 启动微信支付流程 */
    private void startWechatPay(HttpResponse<Balance> response) {
        // Null data shows an error and leaves tradeNo untouched, so no confirmation dialog
        // follows. Otherwise tradeNo is stored after sendReq, which makes onResume prompt once the
        // user returns.
        if (response.getData() != null) {
            PayReq payReq = new PayReq();
            payReq.appId = response.getData().getAppId();
            payReq.partnerId = response.getData().getPartnerId();
            payReq.prepayId = response.getData().getPrepayId();
            // packageValue is the fixed string the WeChat SDK expects for app payment. The other
            // fields are copied from the server reply as they are, including its sign.
            payReq.packageValue = "Sign=WXPay";
            payReq.nonceStr = response.getData().getNonceStr();
            payReq.timeStamp = response.getData().getTimeStamp();
            payReq.sign = response.getData().getSign();
            // extData 用于在支付结果事件中识别会员支付。
            payReq.extData = "wx_pay_vip";
            // 调起微信支付
            wxApi.sendReq(payReq);
            // 记录交易流水号，用于确认支付结果。
            tradeNo = response.getData().getTradeNo();
        } else {
            ToastUtil.showErrorData(MembershipCenterActivity.this);
        }
    }
    /** 启动支付宝支付流程 */
    private void startAlipay(HttpResponse<String> response) {
        if (response.getCode() == 1 && response.getData() != null) {
            String orderInfo = "";
            try {
                orderInfo = new JSONObject(response.getData()).optString("orderInfo");
            } catch (JSONException e) {
                ToastUtil.showToast(MembershipCenterActivity.this, R.string.the_request_failed);
                LoadingDialog.dismiss();
            }
            final String finalOrderInfo = orderInfo;
            // payV2 blocks until the user leaves the Alipay screen. It therefore runs on a new
            // thread and hands its result map to payHandler for the main thread.
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    PayTask alipay = new PayTask(MembershipCenterActivity.this);
                    // 调用支付接口，获取支付结果。
                    Map<String, String> result = alipay.payV2(finalOrderInfo, true);

                    Message msg = new Message();
                    msg.what = PAY_MESSAGE_WHAT;
                    msg.obj = result;
                    payHandler.sendMessage(msg);
                }
            };
            // 启动支付流程。
            new Thread(payRunnable).start();
        } else {
            ToastUtil.showErrorData(MembershipCenterActivity.this);
        }
    }
    /** 接受微信支付完成通知（包括是否支付成功） */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onWxPaySuccess(WxPaySuccEvent event) {
        // 重置 tradeNo。
        tradeNo = null;
        // tradeNo is cleared before this type check, so any WeChat result event stops later
        // onResume prompts. The order sent below carries no tradeNo.
        if (!event.getType().equals("wx_pay_vip")) {
            return;
        }

        // Only errCode 0 submits the order. Other codes end with no message.
        if (event.getErrCode() == 0) {
            // 支付成功
            submitVipOrder(0, "");
        }
    }

    /** 开通会员申请接口 */
    private void submitVipOrder(int type, String payPassword) {
        // Month and price come from the package the adapter marks selected, not from the price
        // text.
        VipPackage vipPackage = vipPackageAdapter.getItem(vipPackageAdapter.getSelectedPosition());
         Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        // A non-empty password marks a balance payment (isRecharge 0). An empty one follows an
        // Alipay or WeChat payment (isRecharge 1).
        params.put("isRecharge", !TextUtils.isEmpty(payPassword) ? "0" : "1");
        params.put("month",  String.valueOf(vipPackage.getMonth()));
        params.put("moneyStr", String.valueOf(vipPackage.getPrice()));
        params.put("typeB", String.valueOf(type));
        if (!TextUtils.isEmpty(tradeNo)) {
            params.put("tradeNo", tradeNo);
        }
        PostRequestBuilder builder = HttpClientManager.newRequestBuilder()
                .url(coreManager.getConfig().OPEN_VIP_URL)
                .params(params);
        if (!TextUtils.isEmpty(payPassword)) {
            // Only password payments are signed, as sign(sign(time + price text) + userId +
            // accessToken + sign(password)). For example, time 1000 and price "30" give an inner
            // input of "100030".
            final long timeStamp = TimeUtils.currentUnixSeconds();
            params.put("time", String.valueOf(timeStamp));
            String sign = SignUtils.sign(SignUtils.sign(timeStamp + totalPriceView.getText().toString()) + coreManager.getSelf().getUserId()
                    + coreManager.getSelfStatus().accessToken + SignUtils.sign(payPassword));
            builder.sign(sign);
        }

        LoadingDialog.show(this);
        builder.build().enqueue(new HttpCallback<Void>(Void.class) {
            @Override
            public void onSuccess(HttpResponse<Void> response) {
                LoadingDialog.dismiss();
                // 重置 tradeNo。
                tradeNo = null;
                // tradeNo was cleared on every reply, so a failed open is not retried by onResume.
                // Success closes the screen.
                if (response.getCode() == 1) {
                    // 开通成功
                    ToastUtil.showToast(MembershipCenterActivity.this, getString(R.string.successfully_opened));
                    finish();
                } else {
                    // 服务器层面请求失败。
                    ToastUtil.showToast(MembershipCenterActivity.this, response.getMessage());
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {
                // 请求失败。
                LoadingDialog.dismiss();
                // 重置 tradeNo。
                tradeNo = null;
                ToastUtil.showNetError(MembershipCenterActivity.this);
            }
        });
    }

    /**
     * A non-static inner class, so it can call the activity's submitVipOrder and getString. The
     * weak reference is used only as the toast context.
     */
    class PayHandler extends Handler {
        private WeakReference<Activity> activityRef;

        public PayHandler(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PAY_MESSAGE_WHAT:
                    // Closes the dialog left open since inflateContentView.
                    LoadingDialog.dismiss();
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtil.showToast(activityRef.get(), getString(R.string.pay_success));

                        // Success submits without a password, so isRecharge is 1 and typeB is 0.
                        submitVipOrder(0, "");
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        // 用户中途取消手动点返回。
                        ToastUtil.showToast(activityRef.get(), getString(R.string.pay_cancel));
                    } else {
                        ToastUtil.showToast(activityRef.get(), getString(R.string.pay_error));
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
