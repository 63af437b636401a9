/*
 * Shows the empty-list layout under one of two titles and adds no content of its own.
 */
package com.sk.weichat.ui.message.multi;

import org.lornelia.MIAN.R;
import org.lornelia.MIAN.ui.BaseTitleActivity;

/**
 * More group features (banned members among them); group info opens it with roomId [, isBanned].
 * Its content (the features, who is banned) is absent from the first commit: a titled screen only,
 * titled for the banned list when isBanned is set.
 */
public class GroupMoreFeaturesActivity extends BaseTitleActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.layout_list_empty_view;
    }

    @Override
    protected void initView() {
        // A missing isBanned extra reads as false, so the group-features title is used.
        titleCenterText.setText(getIntent().getBooleanExtra("isBanned", false) ? R.string.chat_banned_members : R.string.chat_group_features);
    }

    @Override
    protected void afterInitView() {
    }
}
