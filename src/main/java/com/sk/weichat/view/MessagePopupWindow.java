/*
 * Builds a wrap-content popup menu from popu_message, wires every LinearLayout row to the caller's
 * click listener, tints each row's icons and labels dark gray, and dims the host activity's window
 * while the popup exists. The dim is applied in the constructor and undone only by the dismiss
 * listener, so a popup that is built but never shown and dismissed leaves the activity dimmed.
 */
package com.sk.weichat.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.FragmentActivity;

import org.lornelia.MIAN.R;

/**
 * 消息菜单弹窗
 */
public class MessagePopupWindow extends PopupWindow {
    public MessagePopupWindow(FragmentActivity activity, View.OnClickListener listener, boolean hasNewFriends) {
        super(activity);

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.popu_message, null);
        ColorStateList colorStateList = ColorStateList.valueOf(Color.DKGRAY);
        // Only direct LinearLayout children count as menu rows; other children are left as they
        // are unless hidden below.
        for (int i = 0; i < layout.getChildCount(); i++) {
            View view = layout.getChildAt(i);
            if (view instanceof LinearLayout) {
                LinearLayout ll = (LinearLayout) view;
                // When hasNewFriends is true the add_friends row is skipped and so is the child
                // right after it, so the layout must place another view after that row.
                if (hasNewFriends && ll.getId() == R.id.add_friends) {
                    ll.setVisibility(View.GONE);
                    layout.getChildAt(i + 1).setVisibility(View.GONE);
                    continue;
                }
                ll.setOnClickListener(listener);
                for (int j = 0; j < ll.getChildCount(); j++) {
                    View chid = ll.getChildAt(j);
                    if (chid instanceof ImageView) {
                        ImageViewCompat.setImageTintList(((ImageView) chid), colorStateList);
                    } else if (chid instanceof TextView) {
                        ((TextView) chid).setTextColor(colorStateList);
                    }
                }
            }
        }

        setContentView(layout);

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable plus outside-touchable lets a touch outside the popup or the back key dismiss
        // it, which in turn restores the dimmed window.
        setFocusable(true);
        setOutsideTouchable(true);

        setAnimationStyle(R.style.Buttom_Popwindow);
        setBackgroundDrawable(new ColorDrawable(0));
        // 设置背景透明度
        final WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.7f;
        activity.getWindow().setAttributes(lp);
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.alpha = 1f;
                activity.getWindow().setAttributes(lp);
            }
        });
    }
}
