/*
 * Bottom sheet for choosing a recharge amount. The constructor builds the window, fills a list
 * with five fixed price strings and requests the account balance, which fills the amount label
 * when the response succeeds. Showing the sheet dims the host activity to half opacity, and
 * dismissing it restores full opacity. Tapping a price row dismisses the sheet and then passes
 * that row's string to the registered PriceSelectListener. The passed Context must be a
 * BaseLoginActivity, since it is cast to that and to Activity.
 */
package org.lornelia.MIAN.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.http.HttpClientManager;
import app.http.callback.HttpCallback;
import app.http.response.HttpResponse;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sk.weichat.ui.base.AppContext;
import com.sk.weichat.ui.base.BaseLoginActivity;
import com.sk.weichat.util.DensityUtil;
import com.sk.weichat.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.lornelia.MIAN.R;
import org.lornelia.MIAN.adapter.CurrencyPackageAdapter;
import org.lornelia.MIAN.bean.VipInfo;

public class RechargePopup extends PopupWindow implements BaseQuickAdapter.OnItemChildClickListener {

    /**
     * 充值档次
     */
    private CurrencyPackageAdapter priceAdapter;

    private TextView amountView, unitView;

    private PriceSelectListener priceListener;
    private Context context;
    private RecyclerView typeList;

    private AppContext session;

    /**
     * The Context is cast to BaseLoginActivity to reach its coreManager session, so any other
     * Context fails here with a ClassCastException.
     */
    public RechargePopup(final Context context) {
        super(context);
        this.context = context;
        session = ((BaseLoginActivity) context).coreManager;

        View view = LayoutInflater.from(context).inflate(R.layout.pop_recharge_mask_currency, null);
        setContentView(view);
        // 设置弹出窗体的View
        // 设置弹出窗体的宽
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        setHeight(DensityUtil.dp2px(context, 500f));
        // 设置弹出窗体可点击
        setFocusable(true);
        // Focusable plus outside-touchable lets a tap outside the sheet close it, which then runs
        // the dismiss listener below.
        setOutsideTouchable(true);
        // 设置弹出窗体动画效果
        setAnimationStyle(R.style.Buttom_Popwindow);
        // Color 0 is fully transparent, so only the inflated layout shows over the dimmed
        // activity.
        setBackgroundDrawable(new ColorDrawable(0));
        // 关闭时恢复背景透明度
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes the 0.5 alpha set in show(), so every way the sheet closes restores the
                // activity, including a price tap.
                setWindowAlpha((Activity) context, 1f);
            }
        });
        amountView = view.findViewById(R.id.tv_amount);
        unitView = view.findViewById(R.id.tv_unit);

        typeList = view.findViewById(R.id.rv_type);
        typeList.setLayoutManager(new LinearLayoutManager(context));
        typeList.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        // Only child-view clicks are listened for, and onItemChildClick acts only on
        // R.id.tv_price.
        priceAdapter = new CurrencyPackageAdapter();
        priceAdapter.setOnItemChildClickListener(this);
        typeList.setAdapter(priceAdapter);

        // Prices reach the listener unchanged as strings, so position 3, for example, yields
        // "68.00".
        priceAdapter.addData("6.00");
        priceAdapter.addData("12.00");
        priceAdapter.addData("30.00");
        priceAdapter.addData("68.00");
        priceAdapter.addData("108.00");
        loadVipInfo();
    }

    /**
     * Sends the session's access token to the configured VIP info URL; the callback then updates
     * amountView or shows a toast.
     */
    private void loadVipInfo(){
        Map<String, String> params = new HashMap<>();
        params.put("access_token", session.getSelfStatus().accessToken);
        HttpClientManager.newRequestBuilder().url(session.getConfig().vipInfoUrl).params(params).build().execute(new HttpCallback<VipInfo>(VipInfo.class) {
            @Override
            public void onResponse(HttpResponse<VipInfo> result) {
                // Result code 1 counts as success; any other code shows the server's message as a
                // toast and leaves the label unchanged.
                if (result.getResultCode() == 1) {
                    VipInfo vipInfo = result.getData();
                    amountView.setText(vipInfo.getMianjuB().toPlainString());
                } else {
                    ToastUtil.showToast(context, result.getResultMsg());
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {
                // On a transport failure only a generic network toast appears, and the amount
                // label keeps its layout text.
                ToastUtil.showNetError(context);
            }
        });
    }

    /**
     * Sets the whole activity window's alpha and adds FLAG_DIM_BEHIND; callers pass 0.5 to fade
     * the window and 1 to restore it.
     */
    public void setWindowAlpha(Activity con, float f) {
        WindowManager.LayoutParams lp = con.getWindow().getAttributes();
        lp.alpha = f;
        con.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        con.getWindow().setAttributes(lp);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.tv_price: {
                // Dismissing first means the dismiss listener has already restored the window
                // alpha before the price listener reacts.
                dismiss();
                if (priceListener != null) {
                    // With no listener set, the tap only closes the sheet.
                    priceListener.onPriceSelected(priceAdapter.getItem(position));
                }
                break;
            }
        }
    }

    public void show() {
        // Dims the window before showing; the decor view serves only as the anchor, with the sheet
        // placed at the bottom edge with zero offset.
        setWindowAlpha((Activity) context, 0.5f);
        showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    public void setPriceListener(PriceSelectListener l) {
        priceListener = l;
    }

    public interface PriceSelectListener {
        void onPriceSelected(String price);
    }

}
