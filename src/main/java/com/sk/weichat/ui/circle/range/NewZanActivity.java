/*
 * Fills the likes page layout and sets the title bar's centre text to the like string.
 * afterInitView does nothing, so the page loads nothing more.
 */
package com.sk.weichat.ui.circle.range;

import org.lornelia.MIAN.R;
import org.lornelia.MIAN.ui.BaseTitleActivity;

/**
 * The new-likes page the broadcast feed's tip opens (extra "OpenALL"). The code names no source
 * for its entries, so it shows its title only.
 */
public class NewZanActivity extends BaseTitleActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_zan;
    }

    @Override
    protected void initView() {
        titleCenterText.setText(R.string.like);
    }

    @Override
    protected void afterInitView() {
    }
}
