// Stand-in for the WeChat OpenSDK's WXAPIFactory (WeChat itself is not rebuilt). WeChat counts as
// not installed, so sendReq sends nothing and returns false, unless a test's own call says
// setWXAppInstalled(true). Then sendReq answers the way WeChat does: it starts the app's
// <package>.wxapi.WXPayEntryActivity (pay) or .wxapi.WXEntryActivity (others) with the answer in
// the intent, and handleIntent there hands it to onResp. The answer is the one a test set with
// setNextResp, or else the user backing out (ERR_USER_CANCEL): never a payment or sign-in by itself.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

public class WXAPIFactory {

    /** The API level an installed WeChat reports; any current WeChat is above the pay minimum. */
    private static final int INSTALLED_SUPPORT_API = 0x28000000;

    private static volatile boolean wxAppInstalled;
    private static volatile BaseResp nextResp;

    /**
     * appId and checkSignature are ignored: unlike the real factory, no app id is kept and no
     * signature check is made.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new Api(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    public static void setWXAppInstalled(boolean installed) {
        wxAppInstalled = installed;
    }

    /** The answer WeChat gives to the next request of the same type. */
    public static void setNextResp(BaseResp resp) {
        nextResp = resp;
    }

    private static BaseResp answerTo(BaseReq req) {
        BaseResp resp = nextResp;
        if (resp != null && resp.getType() == req.getType()) {
            nextResp = null;
        } else {
            resp = newResp(req.getType());
            resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        }
        if (resp.transaction == null) {
            resp.transaction = req.transaction;
        }
        if (resp instanceof PayResp && req instanceof PayReq) {
            PayResp payResp = (PayResp) resp;
            if (payResp.extData == null) {
                payResp.extData = ((PayReq) req).extData;
            }
            if (payResp.prepayId == null) {
                payResp.prepayId = ((PayReq) req).prepayId;
            }
        }
        if (resp instanceof SendAuth.Resp && req instanceof SendAuth.Req && ((SendAuth.Resp) resp).state == null) {
            ((SendAuth.Resp) resp).state = ((SendAuth.Req) req).state;
        }
        return resp;
    }

    private static BaseResp newResp(int type) {
        switch (type) {
            case ConstantsAPI.COMMAND_PAY_BY_WX:
                return new PayResp();
            case ConstantsAPI.COMMAND_SENDAUTH:
                return new SendAuth.Resp();
            default:
                return new SendMessageToWX.Resp();
        }
    }

    private static final class Api implements IWXAPI {
        private final Context context;

        Api(Context context) {
            this.context = context;
        }

        /**
         * Reports only the test's installed flag and ignores appId, where the real SDK registers
         * the id with WeChat.
         */
        @Override
        public boolean registerApp(String appId) {
            return wxAppInstalled;
        }

        @Override
        public boolean isWXAppInstalled() {
            return wxAppInstalled;
        }

        @Override
        public int getWXAppSupportAPI() {
            return wxAppInstalled ? INSTALLED_SUPPORT_API : 0;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            // No req.checkArgs() call: the real sendReq returns false for a request that fails its
            // argument check, but here any non-null request is answered.
            if (!wxAppInstalled || req == null) {
                return false;
            }
            BaseResp resp = answerTo(req);
            Bundle extras = new Bundle();
            resp.toBundle(extras);
            String pkg = context.getPackageName();
            String entry = req.getType() == ConstantsAPI.COMMAND_PAY_BY_WX ? ".wxapi.WXPayEntryActivity" : ".wxapi.WXEntryActivity";
            Intent intent = new Intent().setClassName(pkg, pkg + entry).putExtras(extras)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        }

        /**
         * Every answer goes to onResp and onReq is never called, unlike the real SDK, which passes
         * requests coming from WeChat to onReq.
         */
        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || intent.getExtras() == null || !intent.hasExtra("_wxapi_command_type")) {
                return false;
            }
            Bundle extras = intent.getExtras();
            BaseResp resp = newResp(extras.getInt("_wxapi_command_type"));
            resp.fromBundle(extras);
            handler.onResp(resp);
            return true;
        }
    }
}
