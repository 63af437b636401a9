/*
 * Builds a full-width popup that shows one friend's avatar and display name above send and cancel
 * buttons, with both buttons wired to a listener the caller supplies. The avatar source depends on
 * whether the friend is a room and on a few specific user ids. The window takes focus, animates
 * with the bottom popup style, sits on a translucent dark background, and dismisses itself when a
 * touch is released above or below the pop_layout box.
 */
package com.sk.weichat.ui.message;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.sk.weichat.bean.Friend;
import com.sk.weichat.helper.AvatarLoader;

import org.lornelia.MIAN.R;

public class InstantConfirmPopupWindow extends PopupWindow {

    private View contentView;
    private ImageView headImage;
    private TextView nameText;
    private TextView sendButton;
    private TextView cancelButton;

    public InstantConfirmPopupWindow(FragmentActivity context,
                                     View.OnClickListener itemOnClick, Friend mFriend) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.message_instantconfirm, null);
        headImage = (ImageView) contentView.findViewById(R.id.iv_instant_head);
        nameText = (TextView) contentView.findViewById(R.id.tv_constacts_name);
        // With a null friend the avatar and name views keep whatever the layout gives them.
        if (mFriend != null) {
            // 设置头像
            if (mFriend.getRoomFlag() == 0) {// 单聊
                // These two ids pass false instead of true as the fourth avatar-loader argument,
                // while id 10001 gets a fixed drawable and any other single-chat id gets the
                // default call.
                if (mFriend.getUserId().equals("10000002") || mFriend.getUserId().equals("10000004")) {
                    AvatarLoader.getInstance().displayAvatar(context, mFriend.getUserId(), headImage, false, true);
                } else if (mFriend.getUserId().equals("10001")) {
                    headImage.setImageResource(R.drawable.im_new_friends);
                } else {
                    AvatarLoader.getInstance().displayAvatar(context, mFriend.getUserId(), headImage, true, true);
                }
            } else {
                headImage.setImageResource(R.drawable.groupdefault);
            }
            // A remark name wins unless it is null or empty; for example, remark "" with nickname
            // "Ann" shows "Ann".
            nameText.setText(TextUtils.isEmpty(mFriend.getRemarkName()) ? mFriend.getNickName() : mFriend.getRemarkName());
        }
        sendButton = (TextView) contentView.findViewById(R.id.btn_send);
        cancelButton = (TextView) contentView.findViewById(R.id.btn_cancle);

        // Both buttons share one listener, so the caller must tell them apart by view id, and
        // nothing here dismisses the popup on either tap.
        sendButton.setOnClickListener(itemOnClick);
        cancelButton.setOnClickListener(itemOnClick);
        // 设置弹出窗体的View
        this.setContentView(contentView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.Buttom_Popwindow);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);

        // contentView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        contentView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Release y is compared with pop_layout's top and bottom: with top 400 and bottom
                // 900, y 300 or 950 dismisses and y 600 keeps the popup open.
                int height = contentView.findViewById(R.id.pop_layout).getTop();
                int bottom = contentView.findViewById(R.id.pop_layout).getBottom();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    } else if (y > bottom) {
                        dismiss();
                    }
                }
                // Every touch is consumed, so down and move events do nothing and only the release
                // is checked.
                return true;
            }
        });

    }
}
