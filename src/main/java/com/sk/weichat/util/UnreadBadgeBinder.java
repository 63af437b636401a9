/*
 * Sets a conversation's unread badge from a count, capping the text at 99+.
 */
package com.sk.weichat.util;

import android.view.View;
import android.widget.TextView;

/** The unread-count badge of a conversation row: the count (99+ above 99), hidden at 0. */
public class UnreadBadgeBinder {

    public static void bind(TextView badge, int unread) {
        if (unread > 0) {
            // A count of 150 shows "99+", while 99 shows "99".
            badge.setText(unread > 99 ? "99+" : String.valueOf(unread));
            badge.setVisibility(View.VISIBLE);
        } else {
            // Zero and negative counts both hide the badge, using GONE so that it takes no space.
            badge.setVisibility(View.GONE);
        }
    }
}
