/*
 * Shows the goddess certification status screen by supplying its layout and title, with no further
 * setup.
 */
package org.lornelia.MIAN.ui;

import org.lornelia.MIAN.R;

public class GoddessCertificationStatusActivity extends BaseTitleActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_goddess_certification_status;
    }

    @Override
    protected void initView() {
        titleCenterText.setText(getString(R.string.goddess_certification));
    }

    @Override
    protected void afterInitView() {

    }
}
