/*
 * Avatar view that inflates its own layout into itself. It exposes the head image so callers can
 * load pictures into it, and setGroupManager shows or hides a frame overlay on top.
 */
package com.sk.weichat.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import org.lornelia.MIAN.R;

public class HeadView extends RelativeLayout {

    private View rootView;


    private ImageView headImage;
    private MessageAvatar groupAvatar;
    private View frameView;

    public ImageView getHeadImage() {
        return headImage;
    }

    /**
     * 是否显示群主，管理员的头像框
     * */
    public void setGroupManager(boolean isShow) {
        if (isShow) {
            frameView.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the hidden frame takes no layout space.
            frameView.setVisibility(View.GONE);
        }
    }

    public HeadView(Context context) {
        super(context);
        initViews();

    }

    public HeadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public HeadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }


    /**
     * The four-argument RelativeLayout constructor exists only from Lollipop, so this constructor
     * is marked for that API level.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HeadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        // With this view as root, the layout is attached to this view and this view is returned,
        // so lookups through rootView search the inflated children.
        rootView = View.inflate(getContext(), R.layout.view_head, this);
        headImage = rootView.findViewById(R.id.ivHead);
        groupAvatar = rootView.findViewById(R.id.groupAvatar);
        frameView = rootView.findViewById(R.id.ivFrame);
    }
}
