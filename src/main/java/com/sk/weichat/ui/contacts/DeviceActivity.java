/*
 * Puts up the shared empty-list layout under the my-devices title. afterInitView adds nothing, so
 * the screen lists no devices.
 */
package com.sk.weichat.ui.contacts;

import org.lornelia.MIAN.R;
import org.lornelia.MIAN.ui.BaseTitleActivity;

/**
 * My other logged-in devices, opened from the contacts header when multi-device login is on.
 */
public class DeviceActivity extends BaseTitleActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.layout_list_empty_view;
    }

    @Override
    protected void initView() {
        titleCenterText.setText(R.string.chat_my_devices);
    }

    @Override
    protected void afterInitView() {
    }
}
