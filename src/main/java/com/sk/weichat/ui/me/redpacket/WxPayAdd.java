/*
 * Recharge screen where the user picks one amount from a fixed list and pays it with WeChat or
 * Alipay. selectedIndex holds the chosen position and is shared by the list adapter (check mark),
 * the price label and both pay button listeners, which read moneyList at that index. Both pay
 * paths post the amount to the same order URL and differ only in payType and in how they use the
 * response. For WeChat, the returned Balance fields become a PayReq. For Alipay, an orderInfo
 * string is run by PayTask on a worker thread, and its result returns through PayResultHandler on
 * the main thread; success there posts a WxPaySuccEvent.
 */
package com.sk.weichat.ui.me.redpacket;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.sk.weichat.bean.PayResult;
import com.sk.weichat.bean.redpacket.Balance;
import com.sk.weichat.helper.LoadingDialog;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.adapter.BaseListAdapter;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.util.ViewHolder;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.http.HttpClientManager;
import app.http.callback.HttpCallback;
import app.http.response.HttpResponse;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.bean.WxPaySuccEvent;

public class WxPayAdd extends BaseActivity {

    /**
     * Message code the Alipay worker thread sets so PayResultHandler can pick out its result;
     * messages with any other what are ignored.
     */
    public static final int PAY_RESULT_WHAT = 81;

    /**
     * Created in onCreate before any listener can fire; used for the WeChat support-level check
     * and for sending the PayReq.
     */
    IWXAPI wxApi;
    /**
     * Amounts as decimal strings, filled by initMoneyList, which must run before initView because
     * initView reads the entry at selectedIndex.
     */
    List<String> moneyList = new ArrayList<>();
    /**
     * Position in moneyList of the chosen amount, starting at the first entry ("30").
     */
    int selectedIndex = 0;

    private ListView listView;
    private TextView selectMoneyText;
    private MoneyAdapter adapter;

    private void initView() {
        listView = findViewById(R.id.recharge_lv);
        adapter = new MoneyAdapter(this, moneyList);
        listView.setAdapter(adapter);
        selectMoneyText = (TextView) findViewById(R.id.select_money_tv);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Store the position, update the label, then redraw so getView moves the check
                // mark to the tapped row.
                selectedIndex = position;
                selectMoneyText.setText("￥" + moneyList.get(selectedIndex));
                adapter.notifyDataSetChanged();
            }
        });

        // chongzhi starts a WeChat payment and chongzhifubao an Alipay payment, both for the
        // amount at selectedIndex when tapped.
        findViewById(R.id.chongzhi).setOnClickListener(new WxPayAddThirdClickListener(this));
        findViewById(R.id.chongzhifubao).setOnClickListener(new WxPayAddFourthClickListener(this));

        // Shows the default amount, ￥30 with index 0; an empty moneyList would throw here.
        selectMoneyText.setText("￥" + moneyList.get(selectedIndex));
    }

    /**
     * 请求支付宝支付订单
     */
    final void requestAlipayOrder(String money) {
        // The loading dialog stays up until one of the callbacks dismisses it; payType 1 asks the
        // order endpoint for an Alipay order, and the data is read as a raw String.
        LoadingDialog.show(this);
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("price", money);
        params.put("payType", "1");

        HttpClientManager
                .newRequestBuilder()
                .url(coreManager.getConfig().payOrderUrl)
                .params(params)
                .build()
                .execute(new HttpCallback<String>(String.class) {
                    @Override
                    public void onResult(HttpResponse<String> httpResponse) {
                        LoadingDialog.dismiss();
                        // Result code 1 with data present means an order was created;
                        // startAlipayPay pulls orderInfo out of that data string.
                        if (httpResponse.getResultCode() == 1 && httpResponse.getData() != null) {
                            startAlipayPay(httpResponse);
                        } else {
                            ToastUtil.showErrorData(WxPayAdd.this);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingDialog.dismiss();
                        ToastUtil.showNetError(WxPayAdd.this);
                    }
                });
    }

    /**
     * 请求微信支付订单
     */
    final void requestWxPayOrder(String money) {
        LoadingDialog.show(this);
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("price", money);
        // Same request as requestAlipayOrder except payType 2, with the data mapped to Balance,
        // whose fields carry the signed prepay parameters.
        params.put("payType", "2");

        HttpClientManager
                .newRequestBuilder()
                .url(coreManager.getConfig().payOrderUrl)
                .params(params)
                .build()
                .execute(new HttpCallback<Balance>(Balance.class) {
                    @Override
                    public void onResult(HttpResponse<Balance> httpResponse) {
                        LoadingDialog.dismiss();
                        if (httpResponse.getResultCode() == 1 && httpResponse.getData() != null) {
                            PayReq req = new PayReq();
                            req.appId = httpResponse.getData().getAppId();
                            req.partnerId = httpResponse.getData().getPartnerId();
                            req.prepayId = httpResponse.getData().getPrepayId();
                            // packageValue is a fixed constant; the other fields come from the
                            // server and must match what it signed into sign.
                            req.packageValue = "Sign=WXPay";
                            req.nonceStr = httpResponse.getData().getNonceStr();
                            req.timeStamp = httpResponse.getData().getTimeStamp();
                            req.sign = httpResponse.getData().getSign();
                            // Nothing in this class receives the WeChat payment outcome; sendReq
                            // only hands the request to the WeChat app.
                            wxApi.sendReq(req);
                        } else {
                            ToastUtil.showErrorData(WxPayAdd.this);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingDialog.dismiss();
                        ToastUtil.showNetError(WxPayAdd.this);
                    }
                });
    }

    private void initTitleBar() {
        // The default action bar is hidden because the layout supplies its own title bar, whose
        // back arrow finishes the activity.
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setOnClickListener(new WxPayAddFirstClickListener(this));
        TextView middleTitle = (TextView) findViewById(R.id.tv_title_center);
        middleTitle.setText(getString(R.string.recharge));
    }

    private void initMoneyList() {
        // Amounts in yuan; the adapter appends 元 and the label prefixes ￥.
        moneyList.add("30");
        moneyList.add("50");
        moneyList.add("100");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_pay_add);
        // Order matters: wxApi must exist before the listeners are attached, and moneyList must be
        // filled before initView reads it.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        initTitleBar();
        initMoneyList();
        initView();
    }

    /**
     * Reads the activity's moneyList and selectedIndex directly, so notifyDataSetChanged after a
     * tap is enough to refresh the check marks.
     */
    class MoneyAdapter extends BaseListAdapter<String> {

        public MoneyAdapter(Context context, List<String> datas) {
            super(context, datas);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = ViewHolder.get(context, convertView, parent, R.layout.item_recharge, position);

            TextView textView = viewHolder.getView(R.id.money);
            ImageView imageView = viewHolder.getView(R.id.check);
            textView.setText(moneyList.get(position) + "元");
            // Only the selected row shows its check image; other rows are set to GONE so a
            // recycled view does not keep a stale check.
            if (selectedIndex == position) {
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.GONE);
            }
            return viewHolder.getConvertView();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 释放handler
        handler.removeCallbacksAndMessages(null);
    }

    private void startAlipayPay(HttpResponse<String> httpResponse) {
        if (httpResponse.getResultCode() != 1 || httpResponse.getData() == null) {
            ToastUtil.showErrorData(mContext);
            return;
        }
        String orderInfo = "";
        try {
            JSONObject jsonObject = new JSONObject(httpResponse.getData());
            // optString yields an empty string when orderInfo is absent.
            orderInfo = jsonObject.optString("orderInfo");
        } catch (JSONException e) {
            // 当获取失败时，提示
            ToastUtil.showToast(mContext, "请求失败");
        }
        // Copied into a final local so the anonymous Runnable can capture it.
        final String finalOrderInfo = orderInfo;
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask((Activity) WxPayAdd.this.mContext);
                // payV2 blocks until the Alipay flow ends, which is why it runs on its own thread
                // instead of the main thread.
                Map<String, String> result = alipay.payV2(finalOrderInfo, true);
                Message msg = new Message();
                msg.what = PAY_RESULT_WHAT;
                msg.obj = result;
                // The result map travels in msg.obj to the handler's thread.
                handler.sendMessage(msg);

            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Created along with the activity, so it is bound to the main looper and handleMessage may
     * show toasts.
     */
    private Handler handler = new PayResultHandler();

    @SuppressLint("HandlerLeak")
    class PayResultHandler extends Handler {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PAY_RESULT_WHAT: {
                    // Wraps the raw map returned by payV2 so its fields can be read by name.
                    @SuppressWarnings("unchecked") PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // Status 9000 shows success and posts the event, 6001 shows the cancel
                    // message, and any other value, null included, shows the error message.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtil.showToast(mContext, getString(R.string.pay_success));
                        // Posted on the default EventBus, and only from this success branch.
                        WxPaySuccEvent event = new WxPaySuccEvent("", 0);
                        EventBus.getDefault().post(event);
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        if (TextUtils.equals(resultStatus, "6001")) {
                            ToastUtil.showToast(mContext, getString(R.string.pay_cancel));
                        } else {
                            ToastUtil.showToast(mContext, getString(R.string.pay_error));
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        };
    }
}
