/*
 * Receives WeChat pay results, shows an outcome toast, broadcasts the raw result on EventBus and
 * closes. Only COMMAND_PAY_BY_WX responses are handled; other types are ignored and leave the
 * activity open.
 */
package org.lornelia.tuliao.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.ToastUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import org.lornelia.MIAN.bean.WxPaySuccEvent;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    private IWXAPI wxApi;

    private void setupActionBar() {
        getSupportActionBar().t();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        // handleIntent parses the SDK extras and calls onResp on this activity.
        wxApi.handleIntent(getIntent(), this);

        setupActionBar();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current when this instance is reused rather than recreated.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.e("payResp", "" + resp.getType());
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            try {
                PayResp payResp = (PayResp) resp;
                String tag = "充值", tipTag = "支付";
                // extData "wx_pay_vip" labels the toast 充值, anything else 支付. For example, a VIP
                // payment with errCode 0 shows "充值成功", and another payment with -2 shows "支付取消".
                tag = "wx_pay_vip".equals(payResp.extData) ? tag : tipTag;
                String tipMsg = null;
                if (payResp.errCode == 0) {
                    tipMsg = String.format("%s成功", tag);
                } else if (payResp.errCode == -2) {
                    tipMsg = String.format("%s取消", tag);
                } else {
                    tipMsg = String.format("%s失败", tag);
                }
                // The event is posted for success, cancel and failure alike, carrying extData and
                // errCode so subscribers tell the outcomes apart.
                EventBus.getDefault().post(new WxPaySuccEvent(payResp.extData, payResp.errCode));
                ToastUtil.showToast(this, tipMsg);
                finish();
            } catch (Exception e) {
                // A failed cast or any other exception is only logged, and the screen still
                // closes.
                Log.e("payResp", e.getMessage());
                finish();
            }
        }
    }
}
