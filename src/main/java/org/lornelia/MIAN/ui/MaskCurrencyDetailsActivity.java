/*
 * Loads the signed-in user's mask coins from vipInfoUrl when the screen is created and shows both
 * the coin count and its yuan value. The yuan value is the coin count divided by 100 to two
 * decimals, with anything below a fen cut off. The only click target is the back arrow, whose tap
 * is wrapped as a join point and passed through ClickFilterAspect before handleViewClick closes
 * the screen.
 */
package org.lornelia.MIAN.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.http.HttpClientManager;
import app.http.callback.HttpCallback;
import app.http.response.HttpResponse;

import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.ToastUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.bean.VipInfo;
import org.lornelia.MIAN.util.ClickFilterAspect;

/**
 * Details of the mask coins held (the wallet's mask-currency page opens it): the coins and what they
 * are worth in yuan (100 coins a yuan, as the payment sheet counts them), from vipInfoUrl. Clicks go
 * through ClickFilterAspect to handleViewClick.
 */
public class MaskCurrencyDetailsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Built once when the class loads and reused for each tap.
     */
    private static JoinPoint.StaticPart clickStaticPart = null;

    static {
        Factory factory = new Factory("MaskCurrencyDetailsActivity.java", MaskCurrencyDetailsActivity.class);
        clickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
                "org.lornelia.MIAN.ui.MaskCurrencyDetailsActivity", "android.view.View", "v", "", "void"), 60);
    }

    private TextView coinsText;
    private TextView valueText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mask_currency_details);
        ((TextView) findViewById(R.id.tv_title_center)).setText(R.string.mask_currency);
        // Only the back arrow is registered, so handleViewClick never sees any other id.
        findViewById(R.id.iv_title_left).setOnClickListener(this);
        coinsText = findViewById(R.id.tv_mask_currency_amount);
        valueText = findViewById(R.id.tv_mask_currency_value);
        // Runs once per creation, so the amounts are not reloaded when the screen is resumed.
        loadCoins();
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this, v);
        ClickFilterAspect.aspectOf().aroundClick(
                new MaskCurrencyDetailsClickClosure(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Called through the closure only if the aspect proceeds.
     */
    static final void handleViewClick(MaskCurrencyDetailsActivity activity, View view, JoinPoint joinPoint) {
        if (view.getId() == R.id.iv_title_left) {
            activity.finish();
        }
    }

    private void loadCoins() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        HttpClientManager.newRequestBuilder()
                .url(coreManager.getConfig().vipInfoUrl)
                .params(params)
                .build()
                .execute(new HttpCallback<VipInfo>(VipInfo.class) {
                    @Override
                    public void onResponse(HttpResponse<VipInfo> response) {
                        // A bad result code or missing data leaves both texts as laid out and
                        // shows the server's message.
                        if (response.getResultCode() != 1 || response.getData() == null) {
                            ToastUtil.showToast(MaskCurrencyDetailsActivity.this, response.getResultMsg());
                            return;
                        }
                        BigDecimal coins = response.getData().getMianjuB();
                        coinsText.setText(coins.toPlainString());
                        // Scale 2 with rounding down: 12345 coins shows ￥123.45, and 1234.5 coins
                        // gives 12.345, shown as ￥12.34.
                        valueText.setText("￥" + coins.divide(new BigDecimal(100), 2, RoundingMode.DOWN).toPlainString());
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // Only a toast appears, and the texts keep their layout values.
                        ToastUtil.showNetError(MaskCurrencyDetailsActivity.this);
                    }
                });
    }
}
