/*
 * Single-button message dialog built on BaseDialog. The constructor inflates the dialog_sigle_text
 * layout, fills title and content, and styles the confirm button with the current skin color and
 * the localized JX_Confirm label. A confirm tap goes through onClick to
 * ClickFilterAspect.aroundClick, wrapped in a SingleTextClickClosure. onButtonClickAdvice then
 * dismisses the dialog before calling the optional click listener.
 */
package com.sk.weichat.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.annotationlib.IsReleaseFilter;
import com.sk.weichat.i18n.LocaleStrings;
import com.sk.weichat.ui.dialog.base.BaseDialog;
import com.sk.weichat.util.SkinManager;
import org.lornelia.MIAN.R;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.util.ClickFilterAspect;

public class SingleTextDialogView extends BaseDialog implements View.OnClickListener {
    private TextView titleView;
    private TextView contentView2;
    private Button confirmButton;

    private View.OnClickListener clickListener;

    public SingleTextDialogView(Activity activity) {
        // Empty title and content and no listener, so a confirm tap only closes the dialog until
        // setOnButtonClickListener is called.
        this(activity, "", "", null);
    }

    public SingleTextDialogView(Activity activity, String title, String content, View.OnClickListener
            onClickListener) {
        // layoutId and activity are set before inflateView, which uses activity for the skin
        // color. The text views are only found there, so title and content can be set only
        // afterwards.
        layoutId = org.lornelia.MIAN.R.layout.dialog_sigle_text;
        this.activity = activity;
        this.clickListener = onClickListener;
        inflateView();
        titleView.setText(title);
        contentView2.setText(content);
    }

    public SingleTextDialogView(Activity activity, String title, String content, View.OnClickListener
            onClickListener, boolean isCancelable) {
        this(activity, title, content, onClickListener);
        // Applied after the four-argument constructor has already inflated the view.
        cancelable = isCancelable;
    }

    @Override
    protected void inflateView() {
        super.inflateView();
        titleView = (TextView) contentView.findViewById(R.id.title);
        contentView2 = (TextView) contentView.findViewById(R.id.content);
        confirmButton = (Button) contentView.findViewById(org.lornelia.MIAN.R.id.sure_btn);
        confirmButton.setBackgroundColor(SkinManager.getSkin(activity).getColor());
        confirmButton.setText(LocaleStrings.get("JX_Confirm"));
        confirmButton.setOnClickListener(this);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitleRes(int titleId) {
        setTitle(getString(titleId));
    }

    public void setButtonText(String buttonText) {
        confirmButton.setText(buttonText);
    }

    public void setContent(String content) {
        contentView2.setText(content);
    }

    public void setContentRes(int contentId) {
        setContent(getString(contentId));
    }

    public void setOnButtonClickListener(View.OnClickListener onClickListener) {
        this.clickListener = onClickListener;
    }

    public void setTitleRes2(int res) {
        // Same effect as setTitleRes.
        setTitle(getString(res));
    }

    /**
     * Built once by the static block at class load and combined with each instance and view in
     * onClick.
     */
    private static JoinPoint.StaticPart clickJoinPoint;

    private static void createJoinPoints() {
        Factory aspectFactory = new Factory("SingleTextDialogView.java", SingleTextDialogView.class);
        clickJoinPoint = aspectFactory.makeSJP("method-execution", aspectFactory.makeMethodSig("1",
                "onClick", "com.sk.weichat.ui.dialog.SingleTextDialogView", "android.view.View", "v", "", "void"),
                94);
    }

    @Override
    @IsReleaseFilter(true)
    public void onClick(View view) {
        // the click is handed to the click filter aspect, which runs onButtonClickAdvice
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, view);
        ClickFilterAspect aspect = ClickFilterAspect.aspectOf();
        // State order is dialog, view, join point, matching the parameters of onButtonClickAdvice.
        Object[] args = {this, view, joinPoint};
        aspect.aroundClick(new SingleTextClickClosure(args).linkClosureAndJoinPoint(69648));
    }

    static final void onButtonClickAdvice(SingleTextDialogView dialogView, View view, JoinPoint joinPoint) {
        // Dismisses before notifying, so the listener runs with the dialog already closed and
        // receives the confirm button as its view; with a null listener the tap only closes the
        // dialog.
        dialogView.dialog.dismiss();
        if (null != dialogView.clickListener) {
            dialogView.clickListener.onClick(view);
        }
    }

    static {
        createJoinPoints();
    }
}
