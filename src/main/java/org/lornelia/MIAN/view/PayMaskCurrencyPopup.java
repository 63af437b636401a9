/*
 * Bottom popup for paying a total in mask currency. It shows the user's balance, fetched from the
 * server, next to the total passed in, with refresh, recharge and confirm-pay buttons. The
 * constructor takes the session from the host BaseLoginActivity and starts the balance request at
 * once; refresh repeats it. Clicks pass through ClickFilterAspect in a
 * PayMaskCurrencyPopupClosure, and handleClick compares the balance with the total to tell the
 * OnPayConfirmListener whether the balance is enough. show dims the activity window to half alpha,
 * and the dismiss listener restores it.
 */
package org.lornelia.MIAN.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.http.HttpClientManager;
import app.http.callback.HttpCallback;
import app.http.response.HttpResponse;

import com.noober.background.view.BLTextView;
import com.sk.weichat.ui.base.AppContext;
import com.sk.weichat.ui.base.BaseLoginActivity;
import com.sk.weichat.util.ToastUtil;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.bean.VipInfo;
import org.lornelia.MIAN.util.ClickFilterAspect;

/**
 * 支付面具币弹窗
 */
public class PayMaskCurrencyPopup extends PopupWindow implements View.OnClickListener {

    private static JoinPoint.StaticPart onClickStaticPart = null;

    static {
        initStaticPart();
    }

    public PayMaskCurrencyPopup(Context context, String totalAmount) {
        super(context);
        this.context = context;
        // The context must be a BaseLoginActivity; its coreManager supplies both the access token
        // and the balance URL.
        userSession = ((BaseLoginActivity) context).coreManager;

        View view = LayoutInflater.from(context).inflate(R.layout.pop_pay_mask_currency, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.Buttom_Popwindow);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        //设置窗口恢复透明度
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha((Activity) context, 1f);
            }
        });

        amountText = view.findViewById(R.id.tv_amount);
        refreshButton = view.findViewById(R.id.iv_refresh);
        refreshButton.setOnClickListener(this);
        totalAmountText = view.findViewById(R.id.tv_total_amount);
        rechargeButton = view.findViewById(R.id.tv_recharge);
        rechargeButton.setOnClickListener(this);
        confirmPayButton = view.findViewById(R.id.tv_confirm_pay);
        confirmPayButton.setOnClickListener(this);

        // Shown as given; confirm pay later parses this text as a BigDecimal.
        totalAmountText.setText(totalAmount);

        // Starts before the popup is shown, and the reply fills amountText asynchronously.
        loadVipInfo();
    }

    /**
     * Source of the token and request URL used by loadVipInfo.
     */
    private AppContext userSession;
    private Context context;

    private TextView amountText;
    private ImageView refreshButton;
    private TextView totalAmountText;
    private BLTextView rechargeButton;
    private BLTextView confirmPayButton;
    private OnPayConfirmListener payListener;

    //初始化点击事件的切入点
    private static void initStaticPart() {
        Factory factory = new Factory("PayMaskCurrencyPop.java", PayMaskCurrencyPopup.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "org.lornelia.MIAN.view.PayMaskCurrencyPop", "android.view.View", "v", "",
                        "void"), 119);
    }

    /**
     * 加载钱包信息
     */
    private void loadVipInfo() {
        // The access token is the only request parameter.
        Map<String, String> params = new HashMap<>();
        params.put("access_token", userSession.getSelfStatus().accessToken);
        HttpClientManager.newRequestBuilder()
                .url(userSession.getConfig().vipInfoUrl)
                .params(params)
                .build()
                .enqueue(new HttpCallback<VipInfo>(VipInfo.class) {
                    @Override
                    public void onSuccess(HttpResponse<VipInfo> response) {
                        // Only code 1 counts as success; any other code shows the server message
                        // as a toast and leaves the balance text unchanged.
                        if (response.getCode() == 1) {
                            VipInfo vipInfo = response.getData();
                            // toPlainString keeps the balance free of exponent notation, so the
                            // BigDecimal parse in handleClick reads it back exactly.
                            amountText.setText(vipInfo.getMianjuB().toPlainString());
                        } else {
                            ToastUtil.showToast(context, response.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        // A network failure shows a generic toast, and the balance text keeps its
                        // previous value.
                        ToastUtil.showNetError(context);
                    }
                });
    }

    //点击事件交给切面处理
    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
        ClickFilterAspect aspect = ClickFilterAspect.aspectOf();
        Object[] state = {this, v, joinPoint};
        aspect.aroundClick(new PayMaskCurrencyClickClosure(state).linkClosureAndJoinPoint(69648));
    }

    /**
     * Static handler run by the closure. Refresh keeps the popup open. Recharge and confirm
     * dismiss it before any callback, and with no listener they only dismiss.
     */
    static final void handleClick(PayMaskCurrencyPopup popup, View v, JoinPoint joinPoint) {
        switch (v.getId()) {
            case R.id.iv_refresh:
                popup.loadVipInfo();
                break;
            case R.id.tv_recharge:
                popup.dismiss();
                if (popup.payListener != null) {
                    popup.payListener.onInsufficientBalance();
                }
                break;
            case R.id.tv_confirm_pay:
                popup.dismiss();
                if (popup.payListener != null) {
                    // Compares the balance text with the total text as decimals. For example, 5.50
                    // against 10 gives -1 and onInsufficientBalance, while 10.00 against 10
                    // compares equal and counts as sufficient. If either text is not a decimal
                    // number, the BigDecimal constructor throws NumberFormatException.
                    if (new BigDecimal(popup.amountText.getText().toString()).compareTo(new BigDecimal(popup.totalAmountText.getText().toString())) < 0) {
                        popup.payListener.onInsufficientBalance();
                    } else {
                        popup.payListener.onSufficientBalance();
                    }
                }
                break;
            default:
                break;
        }
    }

    public interface OnPayConfirmListener {
        void onSufficientBalance();

        void onInsufficientBalance();
    }

    public void setOnPayListener(OnPayConfirmListener payListener) {
        this.payListener = payListener;
    }

    public void setWindowAlpha(Activity context, float percent) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = percent;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }

    /**
     * Anchored at the bottom of the decor view; the width comes from the constructor's
     * MATCH_PARENT.
     */
    public void show() {
        setWindowAlpha((Activity) context, 0.5f);
        showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }
}
