package com.sk.weichat.ui.contacts;

import org.lornelia.MIAN.R;
import org.lornelia.MIAN.ui.BaseTitleActivity;

/**
 * The blacklist, opened from the contacts header's blacklist row.
 */
public class BlackActivity extends BaseTitleActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.layout_list_empty_view;
    }

    @Override
    protected void initView() {
        titleCenterText.setText(R.string.chat_blacklist);
    }

    @Override
    protected void afterInitView() {
    }
}
