/*
 * Puts up the shared empty-list layout under the phone contacts title. afterInitView adds nothing,
 * so the screen reads no contacts.
 */
package com.sk.weichat.ui.contacts;

import org.lornelia.MIAN.R;
import org.lornelia.MIAN.ui.BaseTitleActivity;

/**
 * Phone contacts, opened from the contacts header's phone-contacts row (the row zeroes the new-contacts count).
 */
public class ContactsActivity extends BaseTitleActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.layout_list_empty_view;
    }

    @Override
    protected void initView() {
        titleCenterText.setText(R.string.chat_phone_contacts);
    }

    @Override
    protected void afterInitView() {
    }
}
