/*
 * Shows the signed-in user's balance and links to the recharge and withdraw screens. Setup takes
 * the core manager from the host activity, binds the three text views, gives each button its own
 * click listener, registers on the EventBus and loads the balance once. Later loads come from a
 * balance-refresh event or from a WeChat pay event with error code 0. Each load updates both the
 * cached user balance and the label.
 */
package org.lornelia.MIAN.ui.fragment;

import android.os.Bundle;
import android.widget.TextView;

import app.http.HttpClientManager;
import app.http.callback.HttpCallback;
import app.http.response.HttpResponse;

import com.sk.weichat.bean.redpacket.Balance;
import com.sk.weichat.ui.base.BaseLoginActivity;
import com.sk.weichat.util.ToastUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;

import okhttp3.Call;

import org.lornelia.MIAN.R;
import org.lornelia.MIAN.bean.WxPaySuccEvent;
import org.lornelia.MIAN.holders.BalanceRefreshEvent;
import com.sk.weichat.ui.base.BaseFragment;

public class BalanceFragment extends BaseFragment {

    private TextView balanceText;
    private TextView rechargeButton;
    private TextView withdrawButton;

    /**
     * Sends the access token to the configured balance URL. A result code other than 1, or a
     * missing payload, shows an error toast and leaves both the label and the cached balance as
     * they were.
     */
    private void loadBalance() {
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);

        HttpClientManager.newRequestBuilder()
                .url(coreManager.getConfig().balanceUrl)
                .params(params)
                .build()
                .execute(new HttpCallback<Balance>(Balance.class) {
                    @Override
                    public void onResponse(HttpResponse<Balance> response) {
                        if (response.getResultCode() != 1 || response.getData() == null) {
                            ToastUtil.showErrorData(getContext());
                            return;
                        }
                        // US symbols keep the decimal separator a dot, so Double.parseDouble can
                        // read the formatted text under any device locale.
                        DecimalFormat df=new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
                        Balance balance = response.getData();
                        // The value is rounded to two places before caching: a balance of 7.126
                        // becomes "7.13", is stored as 7.13 and is shown as ￥7.13, while 3.5 is
                        // shown as ￥3.50.
                        coreManager.getSelf().setBalance(Double.parseDouble(df.format(balance.getBalance())));
                        balanceText.setText("￥" + df.format(Double.parseDouble(df.format(balance.getBalance()))) );
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showNetError(getContext());
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_balance;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void setupContent() {
        // The host activity is cast, so this fragment needs a BaseLoginActivity host; loadBalance
        // below reads coreManager.
        coreManager = ((BaseLoginActivity) getActivity()).coreManager;
        balanceText = (TextView) findViewById(R.id.myblance);
        rechargeButton = (TextView) findViewById(R.id.chongzhi);
        withdrawButton = (TextView) findViewById(R.id.quxian);

        rechargeButton.setOnClickListener(new RechargeClickListener(this));
        withdrawButton.setOnClickListener(new WithdrawClickListener(this));

        // The check stops a second setup pass from registering twice; the registration ends in
        // onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        loadBalance();
    }

    @Override
    protected void initAfterCreate(Bundle savedInstanceState, boolean isAllowLazy) {
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onBalanceChanged(BalanceRefreshEvent event) {
        loadBalance();
    }

    /**
     * Only error code 0 reloads; any other pay result leaves the balance as it is.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onWxPaySuccess(WxPaySuccEvent event) {
        if (event.getErrCode() == 0) {
            loadBalance();
        }
    }
}
