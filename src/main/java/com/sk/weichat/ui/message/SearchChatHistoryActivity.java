package com.sk.weichat.ui.message;

import org.lornelia.MIAN.R;
import org.lornelia.MIAN.ui.BaseTitleActivity;

/**
 * Search in a chat's history; group info opens it with isSearchSingle=false and userId = the room jid.
 */
public class SearchChatHistoryActivity extends BaseTitleActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.layout_list_empty_view;
    }

    @Override
    protected void initView() {
        titleCenterText.setText(R.string.chat_search_history);
    }

    @Override
    protected void afterInitView() {
    }
}
