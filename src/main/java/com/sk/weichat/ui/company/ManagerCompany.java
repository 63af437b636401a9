/*
 * A titled page with the shared empty-list layout and the colleagues caption. The static start
 * method opens it from any context, and afterInitView adds nothing.
 */
package com.sk.weichat.ui.company;

import android.content.Context;
import android.content.Intent;

import org.lornelia.MIAN.R;
import org.lornelia.MIAN.ui.BaseTitleActivity;

/**
 * Colleagues (the user's company), opened from the contacts header's colleague row.
 */
public class ManagerCompany extends BaseTitleActivity {

    /**
     * Builds an explicit intent with no extras or flags. A non-activity context would need
     * FLAG_ACTIVITY_NEW_TASK, which is not added here.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, ManagerCompany.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_list_empty_view;
    }

    @Override
    protected void initView() {
        titleCenterText.setText(R.string.chat_colleagues);
    }

    @Override
    protected void afterInitView() {
    }
}
