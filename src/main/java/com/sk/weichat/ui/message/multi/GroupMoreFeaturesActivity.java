package com.sk.weichat.ui.message.multi;

import org.lornelia.MIAN.R;
import org.lornelia.MIAN.ui.BaseTitleActivity;

/**
 * More group features (banned members among them); group info opens it with roomId [, isBanned].
 */
public class GroupMoreFeaturesActivity extends BaseTitleActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.layout_list_empty_view;
    }

    @Override
    protected void initView() {
        titleCenterText.setText(R.string.chat_group_features);
    }

    @Override
    protected void afterInitView() {
    }
}
