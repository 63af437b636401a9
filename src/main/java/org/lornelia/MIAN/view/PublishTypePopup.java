/*
 * Small 120 dp wide popup with two choices, program and dynamic. Clicks on both go to the one
 * listener the caller passes in, which must tell them apart by view id. It sets no dismiss
 * listener and defines no show of its own, so it never changes the activity alpha.
 */
package org.lornelia.MIAN.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sk.weichat.util.DensityUtil;

import org.lornelia.MIAN.R;

/**
 * 发布选择弹窗
 */
public class PublishTypePopup extends PopupWindow {

    public PublishTypePopup(Context context, View.OnClickListener listener) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.popupwindow_publish_type, null);
        setContentView(view);
        setWidth(DensityUtil.dp2px(context, 120));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.Buttom_Popwindow);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        programButton = view.findViewById(R.id.tv_program);
        programButton.setOnClickListener(listener);
        dynamicButton = view.findViewById(R.id.tv_dynamic);
        dynamicButton.setOnClickListener(listener);
    }

    private TextView programButton;
    private TextView dynamicButton;
}
