package com.sk.weichat.ui.message.multi;

import org.lornelia.MIAN.R;
import org.lornelia.MIAN.ui.BaseTitleActivity;

/**
 * A group's notices; group info opens it with the notice lists (JSON), mRole and mRoomId, for result 5.
 */
public class NoticeListActivity extends BaseTitleActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.layout_list_empty_view;
    }

    @Override
    protected void initView() {
        titleCenterText.setText(R.string.chat_group_notices);
    }

    @Override
    protected void afterInitView() {
    }
}
