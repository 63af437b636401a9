/*
 * Centered popup that shows one of several layouts chosen by type and reports button taps to a
 * SelectListener as a (type, result) pair. The layouts are an impression picker, a pay prompt, an
 * evaluation prompt and a social account card. Each show method stores the type, calls
 * inflateContent to build and wire the view, sizes the popup, dims the activity window to alpha
 * 0.7 and shows it. The dismiss listener set in the constructor restores alpha 1.0. Clicks on this
 * object go through ClickFilterAspect.aroundClick with a RoundClickClosure whose run calls
 * handleViewClick. The impression picker spreads six radio buttons over two radio groups and keeps
 * at most one of them checked.
 */
package com.sk.weichat.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sk.weichat.ui.base.AppContext;
import com.sk.weichat.ui.base.BaseLoginActivity;
import com.sk.weichat.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.runtime.reflect.Factory;
import org.aspectj.lang.JoinPoint;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.util.ClickFilterAspect;

/**
 * PopupWindow，带圆角关闭按钮，用于印象评价、付费查看、认证提示和社交账号展示
 * 显示时调暗所在 Activity 的窗口
 */
public class RoundCloseButtonPopupWindow extends PopupWindow implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    // 印象,分数评价
    public static final int TYPE_IMPRESSION = 0;
    // 需要付费
    public static final int TYPE_PAY = 1;
    /**
     * TYPE_PAY_ALT builds the same layout as TYPE_PAY.
     */
    public static final int TYPE_PAY_ALT = 2;
    /**
     * TYPE_EVALUATION and TYPE_EVALUATION_ALT share the evaluation layout, whose confirm button
     * opens authentication.
     */
    public static final int TYPE_EVALUATION = 3;
    /**
     * TYPE_EXTRA has no layout; inflateContent leaves popupView null for it.
     */
    public static final int TYPE_EXTRA = 5;
    public static final int TYPE_EVALUATION_ALT = 6;
    // 社交账号，可复制
    public static final int TYPE_SOCIAL_ACCOUNT = 17;

    // 选择的结果
    public static final int RESULT_CONFIRM = 101;
    //开通会员
    public static final int RESULT_VIP = 102;
    //付费查看
    public static final int RESULT_PAY_10 = 103;

    private static JoinPoint.StaticPart onClickStaticPart = null;

    /**
     * Package-private so AuthenticationClickListener and MembershipClickListener can start
     * activities from it and read the current user.
     */
    BaseLoginActivity activity;
    private SelectListener selectListener;
    AppContext userService;
    private TextView titleText;
    private TextView contentText;
    private Button confirmButton;
    private RadioGroup firstRadioGroup;
    private RadioGroup secondRadioGroup;
    /**
     * Last button picked in firstRadioGroup; it is reset to null each time the impression layout
     * is inflated.
     */
    private RadioButton firstSelected;
    /**
     * Last button picked in secondRadioGroup, also reset on inflation; when it is checked, it wins
     * over firstSelected on confirm.
     */
    private RadioButton secondSelected;
    /**
     * Selects the layout in inflateContent and is passed back as the first argument of every
     * onSelected call.
     */
    private int type;
    private String[] impressions;
    /**
     * The six impression buttons in rb_1..rb_6 order; a button's position in this list is the
     * result reported on confirm.
     */
    private List<RadioButton> radioButtons;

    static {
        initJoinPoints();
    }

    /**
     * 选择监听器
     */
    public interface SelectListener {
        void onSelected(int type, int result);
    }

    public RoundCloseButtonPopupWindow(Activity context, SelectListener selectListener) {
        super(context);
        // The context must be a BaseLoginActivity, or this cast throws ClassCastException;
        // coreManager is read from it right away.
        activity = (BaseLoginActivity) context;
        userService = activity.coreManager;
        this.selectListener = selectListener;
        // Undoes the 0.7 dimming applied by the show methods, whichever way the popup closes.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.alpha = 1.0f;
                activity.getWindow().setAttributes(lp);
            }
        });
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("RoundCloseButtonPopupWindow.java", RoundCloseButtonPopupWindow.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.sk.weichat.ui.dialog.RoundCloseButtonPopupWindow", "android.view.View",
                        "view", "", "void"), 253);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Listener for firstRadioGroup only; secondRadioGroup gets its mirror-image listener in
        // inflateContent.
        firstSelected = group.findViewById(checkedId);
        // Unchecking the other group's button can call back into that group's listener. The
        // isChecked test keeps a callback for a button that was just unchecked from clearing the
        // other group.
        if (secondSelected != null && firstSelected.isChecked()) {
            secondSelected.setChecked(false);
        }
    }

    // 点击经 ClickFilterAspect 处理后再执行 handleViewClick
    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
        ClickFilterAspect aspect = ClickFilterAspect.aspectOf();
        // Order is popup, view, join point, matching the indexes RoundClickClosure.run reads.
        Object[] args = {this, view, joinPoint};
        aspect.aroundClick(new RoundClickClosure(args).linkClosureAndJoinPoint(69648));
    }

    /**
     * Runs for the close icon, the impression confirm button and the pay button, which are the
     * views this object is set on. It dismisses first and then maps the view id to a result for
     * the SelectListener. When selectListener is null, it only dismisses.
     */
    static final void handleViewClick(RoundCloseButtonPopupWindow popup, View view, JoinPoint joinPoint) {
        popup.dismiss();
        switch (view.getId()) {
            case R.id.btn_certification_park:
                if (popup.selectListener != null) {
                    if (popup.type == TYPE_IMPRESSION) {
                        if (popup.firstSelected == null && popup.secondSelected == null) {
                            //空选择，返回-1
                            popup.selectListener.onSelected(popup.type, -1);
                        } else {
                            // A checked button in the second group takes priority; otherwise the
                            // first group's last pick is used.
                            RadioButton selected = popup.firstSelected;
                            if (popup.secondSelected != null && popup.secondSelected.isChecked()) {
                                selected = popup.secondSelected;
                            }
                            // Looks up the selected button by id. If the checked button is
                            // rb_5_park, the loop stops at i = 4 and reports 4. The result stays 0
                            // when nothing matches.
                            int index = 0;
                            for (int i = 0; i < popup.radioButtons.size(); i++) {
                                if (popup.radioButtons.get(i).getId() == selected.getId()) {
                                    index = i;
                                    break;
                                }
                            }
                            popup.selectListener.onSelected(popup.type, index);
                        }
                    } else {
                        // Any type other than TYPE_IMPRESSION reports RESULT_CONFIRM, 101, for the
                        // confirm button.
                        popup.selectListener.onSelected(popup.type, RESULT_CONFIRM);
                    }
                }
                break;
            case R.id.btn_vip_park:
                if (popup.selectListener != null) {
                    popup.selectListener.onSelected(popup.type, RESULT_VIP);
                }
                break;
            case R.id.btn_pay10_park:
                if (popup.selectListener != null) {
                    popup.selectListener.onSelected(popup.type, RESULT_PAY_10);
                }
                break;
            case R.id.iv_close:
                // The popup is already dismissed above, so this case adds nothing beyond the
                // dismissal.
                popup.dismiss();
                break;
        }
    }

    /**
     * Builds the view for the current type field, so callers must set type before calling it.
     * After the switch, each non-empty title, content or button string overrides the layout's
     * text. titleText, contentText and confirmButton are assigned per type. Any type other than
     * the ones listed leaves popupView null.
     */
    @SuppressLint("StringFormatMatches")
    private void inflateContent(String title, String content, String button) {
        ViewGroup popupView = null;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        switch (type) {
            case TYPE_SOCIAL_ACCOUNT:
                popupView = (ViewGroup) inflater.inflate(R.layout.popup_show_wechat_no_park, null);
                contentText = popupView.findViewById(R.id.tv_content);
                TextView copyPark = popupView.findViewById(R.id.tv_copy_park);
                // With no account text, the placeholder string is shown; the non-empty check near
                // the end then leaves it in place.
                if (TextUtils.isEmpty(content)) {
                    contentText.setText(R.string.has_not_filled_out_social_account);
                }
                // The copy link copies the account text and shows a toast, or shows the
                // placeholder toast when the text is empty. It dismisses in both cases, without
                // going through ClickFilterAspect.
                copyPark.setOnClickListener(v -> {
                    if (TextUtils.isEmpty(content)) {
                        ToastUtil.showToast(activity, R.string.has_not_filled_out_social_account);
                    } else {
                        copyToClipboard(content);
                        ToastUtil.showToast(activity, activity.getString(R.string.copied));
                    }
                    dismiss();
                });
                confirmButton = popupView.findViewById(R.id.btn_certification_park);
                titleText = popupView.findViewById(R.id.tv_title);
                if (!TextUtils.isEmpty(button)) confirmButton.setText(button);
                break;

            case TYPE_IMPRESSION:
                // A sex value of 0 loads impression_woman; any other value loads impression_man.
                // The chosen array must have at least six entries, or the labelling loop throws.
                if (userService.getSelf().getSex() == 0) {
                    impressions = activity.getResources().getStringArray(R.array.impression_woman);
                } else {
                    impressions = activity.getResources().getStringArray(R.array.impression_man);
                }
                popupView = (ViewGroup) inflater.inflate(R.layout.popup_impression_park, null);
                titleText = popupView.findViewById(R.id.tv_title);
                // A new list and null selections on each inflation, so a reopened picker does not
                // report an old choice.
                radioButtons = new ArrayList<>();
                firstSelected = null;
                secondSelected = null;
                radioButtons.add((RadioButton) popupView.findViewById(R.id.rb_1_park));
                radioButtons.add((RadioButton) popupView.findViewById(R.id.rb_2_park));
                radioButtons.add((RadioButton) popupView.findViewById(R.id.rb_3_park));
                radioButtons.add((RadioButton) popupView.findViewById(R.id.rb_4_park));
                radioButtons.add((RadioButton) popupView.findViewById(R.id.rb_5_park));
                radioButtons.add((RadioButton) popupView.findViewById(R.id.rb_6_park));
                for (int i = 0; i < radioButtons.size(); i++) {
                    radioButtons.get(i).setText(impressions[i]);
                }

                firstRadioGroup = popupView.findViewById(R.id.rg_1_park);
                secondRadioGroup = popupView.findViewById(R.id.rg_2_park);
                firstRadioGroup.setOnCheckedChangeListener(this);
                // Mirror of onCheckedChanged for the second group: record the pick and uncheck the
                // first group's pick, but only if the new button is actually checked.
                secondRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        secondSelected = group.findViewById(checkedId);
                        if (firstSelected != null && secondSelected.isChecked()) {
                            firstSelected.setChecked(false);
                        }
                    }
                });
                confirmButton = popupView.findViewById(R.id.btn_certification_park);
                // The impression confirm button goes to handleViewClick and reports the selected
                // index, or -1 when nothing is picked.
                confirmButton.setOnClickListener(this);
                break;
            case TYPE_PAY:
            case TYPE_PAY_ALT:
                popupView = (ViewGroup) inflater.inflate(R.layout.popup_wechat_no_park, null);
                Button vipPark = popupView.findViewById(R.id.btn_vip_park);
                Button pay10Park = popupView.findViewById(R.id.btn_pay10_park);

                // The price string must parse as an int, or parseInt throws NumberFormatException.
                // For a price of "10", the format gets "10" and 10 * 100 = 1000.
                pay10Park.setText(String.format(activity.getString(R.string.pay_look_s_yuan), userService.getClientConfig().getFuncPrice(),
                        Integer.parseInt(userService.getClientConfig().getFuncPrice()) * 100));
                // The pay button reports RESULT_PAY_10 through handleViewClick. The VIP button
                // gets its own listener, which opens the membership screen.
                pay10Park.setOnClickListener(this);
                vipPark.setOnClickListener(new MembershipClickListener(this));
                titleText = popupView.findViewById(R.id.tv_title);
                contentText = popupView.findViewById(R.id.tv_content);
                confirmButton = popupView.findViewById(R.id.btn_certification_park);
                break;
            case TYPE_EVALUATION:
            case TYPE_EVALUATION_ALT:
                popupView = (ViewGroup) inflater.inflate(R.layout.popup_evaluation_park, null);
                titleText = popupView.findViewById(R.id.tv_title);
                contentText = popupView.findViewById(R.id.tv_content);
                confirmButton = popupView.findViewById(R.id.btn_certification_park);
                // This default confirm action can be replaced by the listener passed to
                // showWithButton.
                confirmButton.setOnClickListener(new AuthenticationClickListener(this));
                break;
            case TYPE_EXTRA:
            default:
                break;
        }
        // For TYPE_IMPRESSION, contentText is not reassigned, so content should stay null for that
        // type. Only showWithButton passes non-null content or button text.
        if (!TextUtils.isEmpty(title)) titleText.setText(title);
        if (!TextUtils.isEmpty(content)) contentText.setText(content);
        if (!TextUtils.isEmpty(button)) confirmButton.setText(button);
        // Every layout built above is expected to contain iv_close; it routes to handleViewClick,
        // which only dismisses.
        ImageView closeView = popupView.findViewById(R.id.iv_close);
        closeView.setOnClickListener(this);
        setContentView(popupView);
    }

    /**
     * Shows the layout for type with only the title overridden; content and button keep the
     * layout's text.
     */
    public void showWithTitle(int type, String title) {
        this.type = type;
        inflateContent(title, null, null);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.Buttom_Popwindow);
        // A transparent background drawable is set together with outside-touchable, so a tap
        // outside the popup closes it.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        // Dims the host window while the popup is up; the constructor's dismiss listener sets
        // alpha back to 1.0.
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 0.7f;
        activity.getWindow().setAttributes(params);
        showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Same as showWithTitle but with no text overrides, so the layout's own strings are shown.
     */
    public void showMode(int type) {
        this.type = type;
        inflateContent(null, null, null);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.Buttom_Popwindow);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 0.7f;
        activity.getWindow().setAttributes(params);
        showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Like the other show methods, but it can override content and button text and replace the
     * confirm button's listener.
     */
    public void showWithButton(int type, String title, String contentText, String buttonText, View.OnClickListener confirmListener) {
        this.type = type;
        inflateContent(title, contentText, buttonText);
        // Must come after inflateContent, which assigns confirmButton. A non-null listener
        // replaces whatever inflateContent set, such as the authentication listener for evaluation
        // types.
        if (confirmListener != null) confirmButton.setOnClickListener(confirmListener);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.Buttom_Popwindow);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 0.7f;
        activity.getWindow().setAttributes(params);
        showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }


    /**
     * Replaces the listener given to the constructor; null turns off all onSelected callbacks.
     */
    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Copy text to clipboard
     */
    private void copyToClipboard(String text) {
        final ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Sets the account text as a plain-text primary clip with the fixed label shown.
        clipboard.setPrimaryClip(ClipData.newPlainText("HSFAppDemoClip", text));
    }
}
