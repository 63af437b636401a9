/*
 * Receives WeChat payment results: the intent that starts or re-enters the activity is handed to
 * the WeChat API, which calls back onResp. For pay responses it toasts a result message, posts a
 * WxPaySuccEvent on EventBus and closes itself.
 */
package org.lornelia.vestbag.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.ToastUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import org.lornelia.MIAN.bean.WxPaySuccEvent;

/**
 * @Describe 微信支付回调
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private IWXAPI api;

    /**
     * 隐藏标题栏
     */
    private void hideActionBar() {
        getSupportActionBar().t();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The api must exist before handleIntent here, and onNewIntent reuses it.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.handleIntent(getIntent(), this);
        hideActionBar();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent returning the latest intent rather than the launch one.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        Log.e("payResp", "" + resp.getType());
        // 5: pay response
        if (resp.getType() == 5) {
            try {
                // If the cast fails, the catch below still finishes the activity.
                PayResp payResp = (PayResp) resp;
                String strResult = "";
                if (payResp.errCode == 0) {
                    // For example, errCode 0 with extData "wx_pay_vip" gives "充值成功"; any other
                    // extData gives "支付成功".
                    strResult = String.format("%s成功", "wx_pay_vip".equals(payResp.extData) ? "充值" : "支付");
                } else if (payResp.errCode == -2) {
                    strResult = String.format("%s取消", "wx_pay_vip".equals(payResp.extData) ? "充值" : "支付");
                } else {
                    strResult = String.format("%s失败", "wx_pay_vip".equals(payResp.extData) ? "充值" : "支付");
                }
                // Posted for every outcome, including cancel and failure, so subscribers must
                // check errCode themselves.
                EventBus.getDefault().post(new WxPaySuccEvent(payResp.extData, payResp.errCode));
                ToastUtil.showToast(this, strResult);
                finish();
            } catch (Exception e) {
                Log.e("payResp", e.getMessage());
                finish();
            }

        }
    }
}
