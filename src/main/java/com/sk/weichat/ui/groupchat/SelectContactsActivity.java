/*
 * Puts up the shared empty-list layout under the create-group title. afterInitView adds nothing,
 * so no contacts are listed for picking.
 */
package com.sk.weichat.ui.groupchat;

import org.lornelia.MIAN.R;
import org.lornelia.MIAN.ui.BaseTitleActivity;

/**
 * Pick contacts for a new group, opened from the contacts "+" menu's create-group item.
 */
public class SelectContactsActivity extends BaseTitleActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.layout_list_empty_view;
    }

    @Override
    protected void initView() {
        titleCenterText.setText(R.string.chat_create_group);
    }

    @Override
    protected void afterInitView() {
    }
}
