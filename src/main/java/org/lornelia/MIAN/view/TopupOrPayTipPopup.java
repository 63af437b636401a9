/*
 * Shows a centered, full-width tip popup with a title, a VIP button and a pay-to-post button, plus
 * a close icon. The caller's single click listener is shared by both action buttons, so it must
 * tell them apart by view id. show lowers the host Activity alpha to 0.7 and the dismiss listener
 * puts it back to 1. The close icon dismisses through TopupOrPayTipCloseListener.
 */
package org.lornelia.MIAN.view;

import android.app.Activity;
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
import android.widget.TextView;

import org.lornelia.MIAN.R;

/**
 * 充值或者发布帖子收费提示
 */
public class TopupOrPayTipPopup extends PopupWindow {
    private Activity activity;
    private TextView titleView;
    private Button vipButton;
    private Button payButton;
    private ImageView closeButton;

    /**
     * The tip sets the title, payNum fills the pay button label, and btnVip replaces the VIP label
     * only when it is non-empty.
     */
    public TopupOrPayTipPopup(Activity activity, String tip, String btnVip, String payNum, View.OnClickListener onClickListener) {
        super(activity);
        this.activity = activity;
        View contentView = LayoutInflater.from(activity).inflate(R.layout.pop_topup_or_pay_tip, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.Buttom_Popwindow);
        setBackgroundDrawable(new ColorDrawable(0));
        // Restores opacity without touching window flags, since show does not add FLAG_DIM_BEHIND.
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.alpha = 1.0f;
                activity.getWindow().setAttributes(lp);
            }
        });

        titleView = (TextView) contentView.findViewById(R.id.tv_title);

        titleView.setText(tip);

        vipButton = (Button) contentView.findViewById(R.id.btn_tobe_vip);
        vipButton.setOnClickListener(onClickListener);

        payButton = (Button) contentView.findViewById(R.id.btn_pay);
        // payNum is inserted as given; for example, "5" yields 付费发布（5元）, and a null payNum gives
        // the text "null".
        payButton.setText(String.format("付费发布（%s元）", payNum));

        payButton.setOnClickListener(onClickListener);

        closeButton = contentView.findViewById(R.id.iv_close);
        closeButton.setOnClickListener(new TopupOrPayTipCloseListener(TopupOrPayTipPopup.this));

        // A null or empty btnVip keeps the label from the layout.
        if (!TextUtils.isEmpty(btnVip)) {
            vipButton.setText(btnVip);
        }
    }

    /**
     * Alpha is set before showing, so the Activity window fades while the popup itself is centered
     * with no offset.
     */
    public void show() {
        WindowManager.LayoutParams lp = this.activity.getWindow().getAttributes();
        lp.alpha = 0.7f;
        this.activity.getWindow().setAttributes(lp);
        this.showAtLocation(this.activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }
}
