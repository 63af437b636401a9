/*
 * Presents a centered payment sheet where the user picks one of up to four payment options for an
 * amount and then pays. show dims the window, resets the choice to the first radio button and asks
 * the server for the user's balances, enabling or disabling options against the amount. The pay
 * button acts on selectedMethod, which the radio group listener keeps in step. Two branches
 * request an order from payUrl with payType 1 or 2 and hand it to the Alipay SDK on a worker
 * thread or to the shared WeChat API; the other two call back OnPayListener. The Alipay result
 * reaches the caller as a Message on the supplied Handler, while WeChat order data is also posted
 * on EventBus.
 */
package com.sk.weichat.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.http.HttpClientManager;
import app.http.callback.HttpCallback;
import app.http.response.HttpResponse;

import com.alipay.sdk.app.PayTask;
import com.noober.background.view.BLTextView;
import com.sk.weichat.bean.redpacket.Balance;
import com.sk.weichat.helper.LoadingDialog;
import com.sk.weichat.ui.base.AppContext;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.util.WxApiHolder;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.bean.VipInfo;
import org.lornelia.MIAN.bean.WxPayExtData;

public class PayPopupWindow extends PopupWindow {
    private Activity activity;
    /**
     * Carried into the WeChat PayReq as extData and into the posted WxPayExtData; the Alipay path
     * does not use it.
     */
    private String payType;
    /**
     * Sent to the server as typeB with every order request; when it is 0, initView also shows the
     * mask-coin option.
     */
    private int payTypeB;
    private String amount;
    private TextView amountText;
    private RadioGroup paymentGroup;
    public static final int DEFAULT_MESSAGE_WHAT = 17;
    /**
     * Message.what for the Alipay result; 0, the default, or any negative value falls back to
     * DEFAULT_MESSAGE_WHAT, so 0 gives 17.
     */
    private int messageWhat;
    private OnPayListener payListener;
    private Handler handler;
    /**
     * Mirrors the checked radio button; starts at METHOD_WALLET to match rb_0_pay, which initView
     * checks before attaching the listener and so without touching this field.
     */
    private int selectedMethod = 0;
    private RadioButton balanceRadio;
    private TextView walletText;
    private RadioButton maskRadio;
    private ImageView maskIcon;
    private BLTextView maskText;
    private final int METHOD_WALLET = 0;
    private final int METHOD_ALIPAY = 1;
    private final int METHOD_WECHAT = 2;
    private final int METHOD_MASK = 3;
    private AppContext user;

    public void setPayType(String payType) {
        this.payType = payType;
    }

    /**
     * Must be called after construction because amountText is created in initView.
     */
    public void setAmount(String amount) {
        this.amount = amount;
        amountText.setText(amount);
    }

    public void setMessageWhat(int msgWhat) {
        this.messageWhat = msgWhat;
    }

    public PayPopupWindow(Activity activity, int payTypeB, String payType, String amount, AppContext user, Handler
            messageHandler) {
        // Fields are assigned before initView because it reads amount and payTypeB, and the
        // listeners it installs read activity and handler later.
        this.payType = payType;
        this.payTypeB = payTypeB;
        this.activity = activity;
        this.handler = messageHandler;
        this.amount = amount;
        this.user = user;

        registerWxApi();

        initView();
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.alpha = 1.0f;
                activity.getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * WxApiHolder.api is static and shared across instances: it is created only while still null,
     * but registerApp runs on every construction.
     */
    private void registerWxApi() {
        //注册微信支付
        if (WxApiHolder.api == null) {
            WxApiHolder.api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", false);
        }
        WxApiHolder.api.registerApp("YOUR_WECHAT_APP_ID");
    }

    private void initView() {

        LayoutInflater mLayoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup contentView = (ViewGroup) mLayoutInflater.inflate(R.layout.popup_pay, null);

        amountText = (TextView) contentView.findViewById(R.id.tv_amount_pay);
        amountText.setText(amount);
        paymentGroup = (RadioGroup) contentView.findViewById(R.id.rg_payment_method_pay);
        paymentGroup.check(R.id.rb_0_pay);
        // Tracks the choice and what the amount label shows. The mask option shows whole coins at
        // 100 per unit: amount "12.50" gives 1250.00, displayed as 1250 through intValue. The
        // other options show amount unchanged. A non-numeric amount makes new BigDecimal throw
        // here.
        paymentGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_0_pay:
                        selectedMethod = METHOD_WALLET;
                        amountText.setText(amount);
                        break;
                    case R.id.rb_1_pay:
                        selectedMethod = METHOD_ALIPAY;
                        amountText.setText(amount);
                        break;
                    case R.id.rb_2_pay:
                        selectedMethod = METHOD_WECHAT;
                        amountText.setText(amount);
                        break;
                    case R.id.rb_3_pay:
                        selectedMethod = METHOD_MASK;
                        BigDecimal totalAmount = new BigDecimal(amount).multiply(new BigDecimal(100));
                        amountText.setText(String.valueOf(totalAmount.intValue()));
                        break;
                }
            }
        });

        ImageView ivClose = (ImageView) contentView.findViewById(R.id.iv_close_pay);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        Button payBtn = (Button) contentView.findViewById(R.id.btn_pay);
        // Acts on the current selectedMethod and always dismisses right after, so a request
        // started by a server-backed branch keeps running and reports through toasts and the
        // handler once the popup is gone.
        payBtn.setOnClickListener(view -> {
            if (selectedMethod == METHOD_ALIPAY) {
                payByAlipay(amount);
            } else if (selectedMethod == METHOD_WALLET) {
                payByWechat(amount);
            } else if (selectedMethod == METHOD_WECHAT) {
                if(payListener != null){
                    payListener.onWalletPay();
                }
            } else if (selectedMethod == METHOD_MASK) {
                if (payListener != null) {
                    payListener.onMaskPay();
                }
            }
            dismiss();
        });
        balanceRadio = contentView.findViewById(R.id.rb_2_pay);
        walletText = contentView.findViewById(R.id.tv_wallet);
        maskRadio = contentView.findViewById(R.id.rb_3_pay);
        maskIcon = contentView.findViewById(R.id.iv_mask_currency);
        maskText = contentView.findViewById(R.id.tv_mask_currency);
        // Only a payTypeB of 0 makes the three mask-coin views visible here; otherwise they keep
        // the visibility the layout gives them.
        if (payTypeB == 0) {
            maskRadio.setVisibility(View.VISIBLE);
            maskIcon.setVisibility(View.VISIBLE);
            maskText.setVisibility(View.VISIBLE);
        }

        setContentView(contentView);
    }

    /**
     * 支付宝直接发起支付
     */
    private void payByAlipay(String price) {
        // Posts an order request to payUrl with payType 1 and the user's access token. Both
        // callbacks close the loading dialog first. A result code of 1 means an order came back;
        // any other code shows the server's message.
        LoadingDialog.show(activity);
        Map<String, String> params = new HashMap<>();
        params.put("access_token", user.getSelfStatus().accessToken);
        params.put("price", price);
        params.put("payType", "1");
        params.put("typeB", String.valueOf(payTypeB));
        HttpClientManager.newRequestBuilder()
                .url(user.getConfig().payUrl)
                .params(params)
                .build()
                .execute(new HttpCallback<String>(String.class) {
                    @Override
                    public void onResponse(HttpResponse<String> response) {
                        LoadingDialog.dismiss();
                        if (response.getResultCode() == 1) {
                            launchAlipay(response);
                        } else {
                            ToastUtil.showToast(activity, response.getResultMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingDialog.dismiss();
                        ToastUtil.showNetError(activity);
                    }
                });

    }

    private void launchAlipay(HttpResponse<String> response) {
        // Reads orderInfo from the JSON string in the response data; a null body shows the
        // error-data toast and starts nothing.
        if (null != response.getData()) {
            String orderInfo = "";
            try {
                orderInfo = new JSONObject(response.getData()).optString("orderInfo");
            } catch (JSONException e) {
                ToastUtil.showToast(activity, activity.getString(R.string.the_request_failed));
            }
            final String finalOrderInfo = orderInfo;
            // The blocking payV2 call runs on a new thread. Its result map goes back through the
            // Handler as msg.obj, with the amount in the data bundle under "amount", so the
            // handler's own thread decides how to react.
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    // 构造PayTask 对象
                    PayTask alipay = new PayTask(activity);
                    // 调用支付接口，获取支付结果
                    Map<String, String> result = alipay.payV2(finalOrderInfo, true);
                    Message msg = new Message();
                    msg.what = messageWhat > 0 ? messageWhat : DEFAULT_MESSAGE_WHAT;
                    msg.obj = result;
                    Bundle data = new Bundle();
                    data.putString("amount", amount);
                    msg.setData(data);
                    handler.sendMessage(msg);
                }
            };
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        } else {
            ToastUtil.showErrorData(activity);
        }
    }

    /**
     * 获取余额
     */
    private void loadWalletBalance() {
        // Fetches VipInfo for the current token and compares both balances with amount. The plain
        // balance is compared with amount itself, the mask-coin balance with amount times 100. For
        // "12.50", a balance of 12.00 disables balanceRadio and marks walletText insufficient,
        // while 1250 or more coins keeps the mask option enabled. Each check also re-enables its
        // views when funds suffice, so a repeat show reflects the latest balances.
        Map<String, String> params = new HashMap<>();
        params.put("access_token", user.getSelfStatus().accessToken);
        LoadingDialog.show(activity);
        HttpClientManager.newRequestBuilder()
                .url(user.getConfig().vipInfoUrl)
                .params(params)
                .build()
                .execute(new HttpCallback<VipInfo>(VipInfo.class) {
                    @Override
                    public void onResponse(HttpResponse<VipInfo> response) {
                        LoadingDialog.dismiss();
                        if (response.getResultCode() == 1) {
                            VipInfo vipInfo = response.getData();
                            if (vipInfo.getBalance().compareTo(new BigDecimal(amount)) < 0) {
                                balanceRadio.setEnabled(false);
                                walletText.setEnabled(false);
                                walletText.setText(R.string.insufficient_wallet_balance);
                            } else {
                                balanceRadio.setEnabled(true);
                                walletText.setEnabled(true);
                                walletText.setText(R.string.my_purse);
                            }
                            if (vipInfo.getMianjuB().compareTo(new BigDecimal(Double.parseDouble(amount) * 100)) < 0) {
                                maskRadio.setEnabled(false);
                                maskText.setEnabled(false);
                                maskText.setText(R.string.insufficient_mask_coins);
                            } else {
                                maskRadio.setEnabled(true);
                                maskText.setEnabled(true);
                                maskText.setText(R.string.mask_currency);
                            }
                        } else {
                            ToastUtil.showToast(activity, response.getResultMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingDialog.dismiss();
                        ToastUtil.showNetError(activity);
                    }
                });

    }

    /**
     * 微信直接发起支付
     */
    private void payByWechat(String price) {
        // Same order request as payByAlipay but with payType 2, parsed as Balance, which carries
        // the WeChat prepay fields.
        LoadingDialog.show(activity);
        Map<String, String> params = new HashMap<>();
        params.put("access_token", user.getSelfStatus().accessToken);
        params.put("price", price);
        params.put("payType", "2");
        params.put("typeB", String.valueOf(payTypeB));
        HttpClientManager.newRequestBuilder()
                .url(user.getConfig().payUrl)
                .params(params)
                .build()
                .execute(new HttpCallback<Balance>(Balance.class) {
                    @Override
                    public void onResponse(HttpResponse<Balance> response) {
                        LoadingDialog.dismiss();
                        if (response.getResultCode() == 1) {
                            launchWechatPay(response);
                        } else {
                            ToastUtil.showToast(activity, response.getResultMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingDialog.dismiss();
                        ToastUtil.showNetError(activity);
                    }
                });
    }

    private void launchWechatPay(HttpResponse<Balance> response) {
        // Builds a PayReq from the server's order fields with packageValue fixed to "Sign=WXPay"
        // and sends it through the shared API. It then posts a WxPayExtData with payType and the
        // trade number on the default EventBus for any subscriber.
        if (response.getData() != null) {
            Log.e("wechatPay", "微信发起支付");
            PayReq request = new PayReq();
            request.appId = response.getData().getAppId();
            request.partnerId = response.getData().getPartnerId();
            request.prepayId = response.getData().getPrepayId();
            request.packageValue = "Sign=WXPay";
            request.nonceStr = response.getData().getNonceStr();
            request.timeStamp = response.getData().getTimeStamp();
            request.sign = response.getData().getSign();
            request.extData = payType;
            WxApiHolder.api.sendReq(request);// 触发微信支付

            WxPayExtData extData = new WxPayExtData();
            extData.setPayType(payType);
            extData.setTradeNo(response.getData().getTradeNo());
            EventBus.getDefault().post(extData);
        } else {
            ToastUtil.showErrorData(activity);
        }
    }

    public void show() {
        // Dims the host window to 0.7, restored by the dismiss listener. It then resets the
        // selection to rb_0_pay, which fires the radio listener and sets selectedMethod back to
        // METHOD_WALLET if another option was checked, and refreshes the balances.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        setFocusable(true);
        // 窗口以外区域可点击
        setOutsideTouchable(true);
        setAnimationStyle(R.style.Buttom_Popwindow);

        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.7f;
        activity.getWindow().setAttributes(lp);
        showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        paymentGroup.check(R.id.rb_0_pay); //每次初始化时选择第一个
        loadWalletBalance();
    }

    public void setOnPayListener(OnPayListener listener) {
        this.payListener = listener;
    }

    /**
     * Callbacks for the two options this class pays without requesting a server order; the popup
     * is dismissed right after either call.
     */
    public interface OnPayListener {
        void onWalletPay();
        void onMaskPay();
    }

}
