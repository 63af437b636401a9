/*
 * Puts up the shared empty-list layout under the new-friends title. afterInitView adds nothing, so
 * no friend requests are loaded here.
 */
package com.sk.weichat.ui.contacts;

import org.lornelia.MIAN.R;
import org.lornelia.MIAN.ui.BaseTitleActivity;

/**
 * New friends: opened from the contacts header's new-friends row (the row clears the badge itself).
 */
public class NewFriendActivity extends BaseTitleActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.layout_list_empty_view;
    }

    @Override
    protected void initView() {
        titleCenterText.setText(R.string.chat_new_friends);
    }

    @Override
    protected void afterInitView() {
    }
}
