package com.sk.weichat.ui.contacts;

import org.lornelia.MIAN.R;
import org.lornelia.MIAN.ui.BaseTitleActivity;

/**
 * Friend search, opened from the contacts title bar's search icon.
 */
public class SearchFriendActivity extends BaseTitleActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.layout_list_empty_view;
    }

    @Override
    protected void initView() {
        titleCenterText.setText(R.string.chat_search_friends);
    }

    @Override
    protected void afterInitView() {
    }
}
