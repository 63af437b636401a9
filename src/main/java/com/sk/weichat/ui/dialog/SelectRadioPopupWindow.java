/*
 * Popup with up to three text options, shown either under an anchor view or at the bottom of the
 * screen. A listener is told which option was tapped and when the popup closes. The view is
 * inflated once in the constructor; each show call relabels the options for the filter type,
 * colours the current option and shows the popup. Clicks go through ClickFilterAspect.aroundClick
 * with a SelectRadioClickClosure whose run calls handleOptionClick. That method reports the
 * zero-based option along with the filter type and then dismisses.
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

import org.aspectj.runtime.reflect.Factory;
import org.aspectj.lang.JoinPoint;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.util.ClickFilterAspect;

/**
 * 单选弹窗，可在锚点下方或屏幕底部弹出
 *
 */

public class SelectRadioPopupWindow extends PopupWindow implements View.OnClickListener {
    public static final int OPTION_FIRST = 0;
    public static final int OPTION_SECOND = 1;

    private static JoinPoint.StaticPart onClickStaticPart = null;

    private Activity activity;
    // 过滤器的当前状态，0-时间顺序之类的时间选择，1-性别选择
    private int filterType = 0;
    /**
     * The three option views are inflated once and reused; each show call rewrites their text,
     * colour and the third one's visibility.
     */
    private final TextView option1Text;
    private final TextView option2Text;
    private final TextView option3Text;
    private View shadowView;
    private OnRadioSelectListener listener;

    static {
        initJoinPoints();
    }

    public SelectRadioPopupWindow(Activity context) {
        super(context);
        activity = context;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup popupView = (ViewGroup) inflater.inflate(R.layout.popup_radio, null);
        option1Text = popupView.findViewById(R.id.tv_1_popup);
        option1Text.setOnClickListener(this);
        option2Text = popupView.findViewById(R.id.tv_2_popup);
        option2Text.setOnClickListener(this);
        option3Text = popupView.findViewById(R.id.tv_3_popup);
        option3Text.setOnClickListener(this);

        // The shadow view also routes to onClick, and handleOptionClick treats its id as no
        // option, so tapping it only dismisses.
        shadowView = popupView.findViewById(R.id.view_shadow);
        shadowView.setOnClickListener(this);

        setContentView(popupView);

        // Runs on every dismissal, including after a selection. Because handleOptionClick reports
        // first, onSelected comes before onDismiss.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("SelectRadioPopupWindow.java", SelectRadioPopupWindow.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.sk.weichat.ui.dialog.SelectRadioPopupWindow", "android.view.View", "view", "",
                        "void"), 166);
    }

    // 点击经 ClickFilterAspect 处理后再执行 handleOptionClick
    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
        ClickFilterAspect aspect = ClickFilterAspect.aspectOf();
        // Order is popup, view, join point, matching SelectRadioClickClosure.run.
        Object[] args = {this, v, joinPoint};
        aspect.aroundClick(new SelectRadioClickClosure(args).linkClosureAndJoinPoint(69648));
    }

    /**
     * Reports a zero-based option for the three option views: tv_1_popup gives 0, tv_2_popup gives
     * 1, tv_3_popup gives 2. Any other view, such as the shadow, reports nothing. It always
     * dismisses at the end.
     */
    static final void handleOptionClick(SelectRadioPopupWindow popup, View v, JoinPoint joinPoint) {
        switch (v.getId()) {
            case R.id.tv_1_popup:
                if (popup.listener != null) {
                    // filterType is the type given to the last show call, so the listener can tell
                    // which filter the answer belongs to.
                    popup.listener.onSelected(popup.filterType, 0);
                }
                break;
            case R.id.tv_2_popup:
                if (popup.listener != null) {
                    popup.listener.onSelected(popup.filterType, 1);
                }
                break;
            case R.id.tv_3_popup:
                if (popup.listener != null) {
                    popup.listener.onSelected(popup.filterType, 2);
                }
                break;
        }
        popup.dismiss();
    }

    /**
     * 下面位置落下 弹出popupwindow并且选中第option个选项
     *
     * @param view
     * @param type   0-时间顺序之类的时间选择，1-性别选择
     * @param option 选哪个选项
     */
    public void showDropDown(View view, int type, int option) {

        // Stored for handleOptionClick, which passes it back with the chosen option.
        this.filterType = type;

        // All options are reset to black first, so only the current option stays highlighted
        // across reuses.
        option1Text.setTextColor(activity.getResources().getColor(R.color.black));
        option2Text.setTextColor(activity.getResources().getColor(R.color.black));
        option3Text.setTextColor(activity.getResources().getColor(R.color.black));
        // option here is one-based: 1 to 3 highlights the matching view, and any other value, 0
        // included, highlights none. For example, showDropDown(anchor, 1, 2) colours the
        // select_woman option, and tapping it reports onSelected(1, 1).
        switch (option) {
            case 1:
                option1Text.setTextColor(activity.getResources().getColor(R.color.gay_purple));
                break;
            case 2:
                option2Text.setTextColor(activity.getResources().getColor(R.color.gay_purple));
                break;
            case 3:
                option3Text.setTextColor(activity.getResources().getColor(R.color.gay_purple));
                break;
        }
        // Type 0 shows two time options and hides the third. Any other type shows the three sex
        // options with the third made visible again.
        if (type == 0) {
            option1Text.setText(activity.getString(R.string.publish_time));
            option2Text.setText(activity.getString(R.string.activity_time));
            option3Text.setVisibility(View.GONE);
        } else {
            option1Text.setText(activity.getString(R.string.default_sex));
            option2Text.setText(activity.getString(R.string.select_woman));
            option3Text.setText(activity.getString(R.string.select_man));
            option3Text.setVisibility(View.VISIBLE);
        }
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.Buttom_Popwindow);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        // Shown directly under the anchor view with no offset.
        showAsDropDown(view, 0, 0);
    }

    /**
     * 底部弹出popupwindow并且选中第option个选项
     *
     * @param type   0-筛选时间，1-筛选性别
     * @param option 选哪个选项
     */
    public void showAtBottom(int type, int option) {

        // Same setup as showDropDown; only the final placement differs.
        this.filterType = type;

        option1Text.setTextColor(activity.getResources().getColor(R.color.black));
        option2Text.setTextColor(activity.getResources().getColor(R.color.black));
        option3Text.setTextColor(activity.getResources().getColor(R.color.black));
        // One-based like in showDropDown: 1 to 3 highlights that option, and other values
        // highlight none.
        switch (option) {
            case 1:
                option1Text.setTextColor(activity.getResources().getColor(R.color.gay_purple));
                break;
            case 2:
                option2Text.setTextColor(activity.getResources().getColor(R.color.gay_purple));
                break;
            case 3:
                option3Text.setTextColor(activity.getResources().getColor(R.color.gay_purple));
                break;
        }
        // Type 0 hides the third option; any non-zero type relabels the options for sex and shows
        // all three.
        if (type == 0) {
            option1Text.setText(activity.getString(R.string.publish_time));
            option2Text.setText(activity.getString(R.string.activity_time));
            option3Text.setVisibility(View.GONE);
        } else {
            option1Text.setText(activity.getString(R.string.default_sex));
            option2Text.setText(activity.getString(R.string.select_woman));
            option3Text.setText(activity.getString(R.string.select_man));
            option3Text.setVisibility(View.VISIBLE);
        }
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.Buttom_Popwindow);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        // Anchored at the bottom of the activity's decor view rather than under a given view.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * With a null listener, taps still dismiss the popup but report nothing, and onDismiss is
     * skipped.
     */
    public void setListener(OnRadioSelectListener listener) {
        this.listener = listener;
    }


    public interface OnRadioSelectListener {

        /**
         * option is zero-based here, 0 to 2, unlike the one-based option passed to the show
         * methods.
         */
        void onSelected(int type, int option);

        /**
         * Called on every dismissal, after onSelected when an option was tapped.
         */
        void onDismiss();
    }
}
