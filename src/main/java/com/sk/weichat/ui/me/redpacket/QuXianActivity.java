/*
 * Lets the user withdraw wallet money to WeChat. onCreate registers the WeChat API, wires the
 * back, all and WeChat buttons to their listener classes, and starts loading the balance. fillAll
 * copies the loaded balance into the amount field, and withdrawToWeChat checks the typed amount
 * against it before starting WeChat auth. The static withdrawAmount carries the amount on to the
 * screen that finishes the withdrawal. The EventBus registration made in onCreate is undone in
 * onDestroy.
 */
package com.sk.weichat.ui.me.redpacket;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import app.http.HttpClientManager;
import app.http.callback.HttpCallback;
import app.http.response.HttpResponse;

import com.sk.weichat.bean.redpacket.Balance;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.ToastUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;

import org.lornelia.MIAN.R;
import org.lornelia.MIAN.holders.BalanceRefreshEvent;
import org.lornelia.MIAN.holders.WithdrawSuccessEvent;

/**
 * Withdraw from the wallet to WeChat (the wallet's withdraw button opens it): the balance (balanceUrl),
 * an amount in yuan, "all"; withdrawing asks WeChat for an auth code with the state "mask_withdraw",
 * and WXEntryActivity binds it (wxBindUrl) and withdraws {@link #withdrawAmount} after the pay
 * password (wxWithdrawUrl). A WithdrawSuccessEvent reloads the wallet and closes this screen.
 */
public class QuXianActivity extends BaseActivity {
    /** The amount to withdraw, in cents (WXEntryActivity reads it). */
    public static String withdrawAmount;

    IWXAPI wxApi;
    EditText amountEdit;
    TextView balanceText;
    /** The wallet balance in yuan, null until loaded. */
    BigDecimal balance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qu_xian);
        getSupportActionBar().hide();
        // The API must be created and registered here, because withdrawToWeChat uses it both to
        // check that WeChat is installed and to send the auth request.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        ((TextView) findViewById(R.id.tv_title_center)).setText(R.string.withdraw);
        amountEdit = findViewById(R.id.edt_withdraw_amount);
        balanceText = findViewById(R.id.tv_withdraw_balance);
        findViewById(R.id.iv_title_left).setOnClickListener(new QuXianFirstClickListener(this));
        findViewById(R.id.tv_withdraw_all).setOnClickListener(new QuXianSecondClickListener(this));
        findViewById(R.id.tv_withdraw_wechat).setOnClickListener(new QuXianThirdClickListener(this));
        // Registered so that onWithdrawSuccess receives WithdrawSuccessEvent; onDestroy
        // unregisters so the bus stops holding a reference to a finished screen.
        EventBus.getDefault().register(this);
        loadBalance();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs asynchronously with the user's access token, so balance stays null until a successful
     * response arrives; until then fillAll does nothing and withdrawals are refused.
     */
    private void loadBalance() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        HttpClientManager.newRequestBuilder()
                .url(coreManager.getConfig().balanceUrl)
                .params(params)
                .build()
                .execute(new HttpCallback<Balance>(Balance.class) {
                    @Override
                    public void onResponse(HttpResponse<Balance> response) {
                        // A result code other than 1, or a missing body, shows an error toast and
                        // leaves balance and its label unchanged.
                        if (response.getResultCode() != 1 || response.getData() == null) {
                            ToastUtil.showErrorData(QuXianActivity.this);
                            return;
                        }
                        // Formats to two decimals with US symbols, so the separator is always a
                        // dot that BigDecimal can parse; under a comma locale "12,50" would throw
                        // instead. A balance of 12.5 becomes "12.50", which is scale 2.
                        balance = new BigDecimal(new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(response.getData().getBalance()));
                        balanceText.setText("￥" + balance.toPlainString());
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showNetError(QuXianActivity.this);
                    }
                });
    }

    /** Fills in the whole balance. */
    void fillAll() {
        // Does nothing before the balance has loaded.
        if (balance != null) {
            amountEdit.setText(balance.toPlainString());
        }
    }

    /**
     * Checks the amount (above 0, at most the balance), keeps it in cents and asks WeChat for the
     * auth code WXEntryActivity withdraws with.
     */
    void withdrawToWeChat() {
        String text = amountEdit.getText().toString().trim();
        BigDecimal amount;
        try {
            // Empty or unparseable text counts as zero, so it ends in the amount toast below
            // instead of throwing.
            amount = TextUtils.isEmpty(text) ? BigDecimal.ZERO : new BigDecimal(text);
        } catch (NumberFormatException e) {
            amount = BigDecimal.ZERO;
        }
        if (amount.signum() <= 0) {
            ToastUtil.showToast(this, R.string.input_amount_tip);
            return;
        }
        // An unloaded balance blocks the withdrawal the same way an insufficient one does.
        // compareTo ignores scale, so typing 12.5 against a balance of 12.50 passes.
        if (balance == null || amount.compareTo(balance) > 0) {
            ToastUtil.showToast(this, R.string.insufficient_wallet_balance);
            return;
        }
        if (!wxApi.isWXAppInstalled()) {
            ToastUtil.showToast(this, R.string.tip_no_wechat);
            return;
        }
        // Converts yuan to whole cents and drops anything below a cent: 12.345 becomes 1234.5,
        // then 1234, stored as "1234".
        withdrawAmount = amount.movePointRight(2).setScale(0, BigDecimal.ROUND_DOWN).toPlainString();
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The state comes back with the auth response, so whoever handles that response can tell
        // this withdrawal request apart from other WeChat auth requests.
        req.state = "mask_withdraw";
        wxApi.sendReq(req);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onWithdrawSuccess(WithdrawSuccessEvent event) {
        // Asks the wallet to reload before this screen closes, so the new balance is shown when
        // the user returns.
        EventBus.getDefault().post(new BalanceRefreshEvent());
        finish();
    }
}
