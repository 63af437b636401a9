/*
 * Bottom popup menu for an activity, whose text items all report to one click listener supplied by
 * the caller. The constructor inflates the menu layout and wires that listener to the items. show
 * sizes the popup, dims the activity window to 70% opacity and places the popup at the bottom. The
 * dismiss listener set in the constructor returns the window to full opacity.
 */
package com.sk.weichat.ui.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.lornelia.MIAN.R;

public class MoreMenuDialog extends PopupWindow {
    private Activity activity;
    private TextView blackListView;

    public MoreMenuDialog(Activity activity, View.OnClickListener onClickListener) {
        super(activity);
        this.activity = activity;
        ViewGroup viewGroup = (ViewGroup) ((LayoutInflater) activity.getSystemService("layout_inflater")).inflate(R.layout.popup_window_user_info, null);
        setContentView(viewGroup);
        this.blackListView = (TextView) viewGroup.findViewById(R.id.tv_add_black_list_pop);
        // Only TextViews that are direct children of the layout's first child get the listener;
        // nested views and other view types are left unwired.
        LinearLayout linearLayout = (LinearLayout) viewGroup.getChildAt(0);
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            View childAt = linearLayout.getChildAt(i);
            if (childAt instanceof TextView) {
                childAt.setOnClickListener(onClickListener);
            }
        }
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restore the window brightness dimmed in show()
                WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
                attributes.alpha = 1.0f;
                activity.getWindow().setAttributes(attributes);
            }
        });
    }

    public void show() {
        // Full width (MATCH_PARENT) and height wrapped to content (WRAP_CONTENT). Gravity 80 below
        // is Gravity.BOTTOM, so the popup sits along the bottom edge of the decor view.
        setWidth(-1);
        setHeight(-2);
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.Buttom_Popwindow);
        setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams attributes = this.activity.getWindow().getAttributes();
        attributes.alpha = 0.7f;
        this.activity.getWindow().setAttributes(attributes);
        showAtLocation(this.activity.getWindow().getDecorView(), 80, 0, 0);
    }

    public void setBlackListText(String text) {
        this.blackListView.setText(text);
    }
}
