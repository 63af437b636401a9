package com.sk.weichat.ui.other;

import org.lornelia.MIAN.R;
import org.lornelia.MIAN.ui.BaseTitleActivity;

/**
 * A QR code screen; group info opens it with isgroup, userid (room id) and roomJid.
 */
public class QRcodeActivity extends BaseTitleActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.layout_list_empty_view;
    }

    @Override
    protected void initView() {
        titleCenterText.setText(R.string.chat_group_qrcode);
    }

    @Override
    protected void afterInitView() {
    }
}
