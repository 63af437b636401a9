package com.sk.weichat.ui.message.multi;

import org.lornelia.MIAN.R;
import org.lornelia.MIAN.ui.BaseTitleActivity;

/**
 * Group management switches; group info opens it with roomId, roomJid and GROUP_STATUS_LIST.
 */
public class GroupManager extends BaseTitleActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.layout_list_empty_view;
    }

    @Override
    protected void initView() {
        titleCenterText.setText(R.string.chat_group_manager);
    }

    @Override
    protected void afterInitView() {
    }
}
