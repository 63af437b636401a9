/*
 * Receives WeChat payment results and reports them to the app. For each pay-type response it picks
 * "充值" (top-up) when extData is "wx_pay_vip" and "支付" (payment) otherwise, adds success, cancel or
 * failure from errCode, posts a WxPaySuccEvent with extData and errCode, shows the message and
 * closes. Other response types are ignored and the activity stays open.
 */
package org.lornelia.littlemask.wxapi;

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

    /**
     * Created in onCreate and reused by onNewIntent, so later callbacks go to this same handler.
     */
    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        wxApi.handleIntent(getIntent(), this);
        initActionBar();
    }

    private void initActionBar() {
        getSupportActionBar().hide();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent keeps getIntent() in step with the callback being handled.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.e("payResp", resp.getType() + "");
        // Only COMMAND_PAY_BY_WX responses are handled; any other type leaves the activity open.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            try {
                PayResp payResp = (PayResp) resp;
                String msg = "";
                if (payResp.errCode == BaseResp.ErrCode.ERR_OK) {
                    msg = String.format("%s成功", "wx_pay_vip".equals(payResp.extData) ? "充值" : "支付");
                } else if (payResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                    msg = String.format("%s取消", "wx_pay_vip".equals(payResp.extData) ? "充值" : "支付");
                } else {
                    msg = String.format("%s失败", "wx_pay_vip".equals(payResp.extData) ? "充值" : "支付");
                }
                // The event is posted for every outcome, including cancel and failure, so
                // subscribers have to check errCode.
                EventBus.getDefault().post(new WxPaySuccEvent(payResp.extData, payResp.errCode));
                ToastUtil.showToast(this, msg);
                finish();
            } catch (Exception e) {
                Log.e("payResp", e.getMessage());
                finish();
            }
        }
    }
}
