/*
 * Shows a centred, focusable popup with a title, two choice buttons and a close icon, and dims the
 * host activity while it is visible. show halves the activity window's alpha and the dismiss
 * listener sets it back to 1, so both need context to be an Activity. Each click goes through
 * onClick, which packs the popup, the view and a new join point into a CommonUnlockTipClickClosure
 * and hands it to ClickFilterAspect. When that closure runs, handleClick dismisses the popup and,
 * for the two choice buttons, reports 1 or 2 to the listener set with setOnParkSelectListener.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.util.ClickFilterAspect;

/**
 * 普通通行证不足弹窗
 */
public class CommonUnlockTipPopup extends PopupWindow implements View.OnClickListener {

    /**
     * Built once by the static initializer below, before any instance exists; onClick reuses it
     * for every join point it creates.
     */
    private static JoinPoint.StaticPart onClickStaticPart = null;

    static {
        initStaticPart();
    }

    public CommonUnlockTipPopup(Context context, String title, String vipParkText, String pay10ParkText) {
        super(context);
        // Kept for show and the dismiss listener, which cast it to Activity, so a non-Activity
        // context fails there with ClassCastException.
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.popup_wechat_no_park, null);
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
                // Runs on every way the popup closes, whether a button or an outside touch, and
                // undoes the 0.5 alpha set in show.
                setWindowAlpha((Activity) context, 1f);
            }
        });

        vipParkButton = view.findViewById(R.id.btn_vip_park);
        vipParkButton.setOnClickListener(this);
        pay10ParkButton = view.findViewById(R.id.btn_pay10_park);
        pay10ParkButton.setOnClickListener(this);
        closeButton = view.findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);

        titleText = view.findViewById(R.id.tv_title);
        titleText.setText(title);
        vipParkButton.setText(vipParkText);
        pay10ParkButton.setText(pay10ParkText);
    }

    private Context context;

    private Button vipParkButton;
    private Button pay10ParkButton;
    private ImageView closeButton;
    private TextView titleText;
    /**
     * Optional; while it is null the choice buttons only dismiss the popup.
     */
    private OnParkSelectListener parkSelectListener;

    //初始化点击事件的切入点
    private static void initStaticPart() {
        Factory factory = new Factory("CommonUnlockTipPop.java", CommonUnlockTipPopup.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "org.lornelia.MIAN.view.CommonUnlockTipPop", "android.view.View", "v", "",
                        "void"), 81);
    }

    public void show() {
        // Halves the whole activity window's alpha before the popup appears; only the dismiss
        // listener brings it back to 1.
        setWindowAlpha((Activity) context, 0.5f);
        showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    //点击事件交给切面处理
    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
        ClickFilterAspect aspect = ClickFilterAspect.aspectOf();
        Object[] state = {this, v, joinPoint};
        // handleClick is reached only through this closure's run; every popup in this package
        // passes the same 69648 argument.
        aspect.aroundClick(new CommonUnlockTipClickClosure(state).linkClosureAndJoinPoint(69648));
    }

    /**
     * Static, so the closure can call it with the popup passed in explicitly. Each known id
     * dismisses the popup first. The vip button then calls onSelect(1) and the pay10 button calls
     * onSelect(2). Any other id does nothing.
     */
    static final void handleClick(CommonUnlockTipPopup popup, View v, JoinPoint joinPoint) {
        switch (v.getId()) {
            case R.id.btn_vip_park:
                popup.dismiss();
                if (popup.parkSelectListener != null) {
                    popup.parkSelectListener.onSelect(1);
                }
                break;
            case R.id.btn_pay10_park:
                popup.dismiss();
                if (popup.parkSelectListener != null) {
                    popup.parkSelectListener.onSelect(2);
                }
                break;
            case R.id.iv_close: {
                popup.dismiss();
            }
            break;
            default:
                break;
        }
    }

    public interface OnParkSelectListener {
        void onSelect(int parkType);
    }

    public void setOnParkSelectListener(OnParkSelectListener parkSelectListener) {
        this.parkSelectListener = parkSelectListener;
    }

    /**
     * Changes the alpha of the entire activity window, not of the popup, and adds FLAG_DIM_BEHIND.
     * The attributes must be written back with setAttributes for the change to apply.
     */
    public void setWindowAlpha(Activity context, float percent) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = percent;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }
}
