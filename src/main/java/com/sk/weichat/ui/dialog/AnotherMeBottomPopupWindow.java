/*
 * Shows a full-width bottom popup with two text options and reports which one was tapped. A tap
 * goes to onClick, which packs the popup, the view and a join point into an
 * AnotherMeBottomClickClosure and hands it to ClickFilterAspect.aroundClick. onItemClickAdvice
 * then tells the optional listener SELECT_FIRST or SELECT_SECOND and dismisses. show dims the host
 * window to 0.7 alpha, and the dismiss listener set in the constructor puts it back to 1.0.
 */
package com.sk.weichat.ui.dialog;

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

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.util.ClickFilterAspect;

public class AnotherMeBottomPopupWindow extends PopupWindow implements View.OnClickListener {
    /**
     * Values given to OnSelectListener.onSelect: 0 for the first option view, 1 for the second.
     */
    public static final int SELECT_FIRST = 0;
    public static final int SELECT_SECOND = 1;
    private Activity activity;
    private OnSelectListener selectListener;

    public AnotherMeBottomPopupWindow(final Activity activity, int selectId) {
        super(activity);
        this.activity = activity;

        LayoutInflater mLayoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup contentView = (ViewGroup) mLayoutInflater.inflate(R.layout.popup_another_me_bottom, null);

        TextView select1 = (TextView) contentView.findViewById(R.id.tv_select1_popup);
        TextView select2 = (TextView) contentView.findViewById(R.id.tv_select2_popup);


        // Both options share this one listener; onItemClickAdvice tells them apart by view id.
        select1.setOnClickListener(this);
        select2.setOnClickListener(this);

        setContentView(contentView);
        // Undoes the 0.7 dimming applied in show, on every dismissal, whether from an option tap
        // or a touch outside.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.alpha = 1.0f;
                activity.getWindow().setAttributes(lp);
            }
        });
    }

    public void show() {

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        setFocusable(true);
        // 窗口以外区域可点击
        setOutsideTouchable(true);
        setAnimationStyle(R.style.Buttom_Popwindow);

        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.7f;
        activity.getWindow().setAttributes(lp);
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Static description of onClick's execution, built once by the static block at class load so
     * it exists before any click; makeJP combines it with the instance and view per click.
     */
    private static JoinPoint.StaticPart clickJoinPoint;

    private static void createJoinPoints() {
        Factory aspectFactory = new Factory("AnotherMeBottomPopupWindow.java", AnotherMeBottomPopupWindow.class);
        clickJoinPoint = aspectFactory.makeSJP("method-execution", aspectFactory.makeMethodSig("1",
                "onClick", "com.sk.weichat.ui.dialog.AnotherMeBottomPopupWindow", "android.view.View", "view",
                "", "void"), 76);
    }

    @Override
    public void onClick(View view) {
        // the click is handed to the click filter aspect, which runs onItemClickAdvice
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, view);
        ClickFilterAspect aspect = ClickFilterAspect.aspectOf();
        // Order matters: AnotherMeBottomClickClosure.run casts state[0] to the popup, state[1] to
        // the View and state[2] to the JoinPoint.
        Object[] args = {this, view, joinPoint};
        aspect.aroundClick(new AnotherMeBottomClickClosure(args).linkClosureAndJoinPoint(69648));
    }

    /**
     * Static, so the popup is passed in explicitly. The listener is optional, and whatever id
     * arrives, even one matched by neither case, the popup is dismissed, which also restores the
     * window alpha.
     */
    static final void onItemClickAdvice(AnotherMeBottomPopupWindow popupWindow, View view, JoinPoint joinPoint) {

        switch (view.getId()) {
            case R.id.tv_select1_popup:
                if (popupWindow.selectListener != null) {
                    popupWindow.selectListener.onSelect(SELECT_FIRST);
                }
                break;
            case R.id.tv_select2_popup:
                if (popupWindow.selectListener != null) {
                    popupWindow.selectListener.onSelect(SELECT_SECOND);
                }
                break;
            default:
                break;
        }
        popupWindow.dismiss();
    }

    public void setOnSelectListener(OnSelectListener listener) {
        selectListener = listener;
    }

    public interface OnSelectListener {
        void onSelect(int selectId);
    }

    static {
        createJoinPoints();
    }
}
