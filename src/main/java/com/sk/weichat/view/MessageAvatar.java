/*
 * An ImageView subclass with no behaviour of its own. Its constructors pass straight to ImageView,
 * so layouts can inflate it, and a loaded bitmap is set on it like on any image view.
 */
package com.sk.weichat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The group avatar of HeadView; AvatarImageTarget sets the loaded bitmap on it.
 */
public class MessageAvatar extends ImageView {

    public MessageAvatar(Context context) {
        super(context);
    }

    public MessageAvatar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MessageAvatar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
