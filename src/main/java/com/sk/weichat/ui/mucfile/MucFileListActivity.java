/*
 * Shows a screen titled with the group-files string over the shared empty-list layout; it reads
 * none of the extras the opener passes.
 */
package com.sk.weichat.ui.mucfile;

import org.lornelia.MIAN.R;
import org.lornelia.MIAN.ui.BaseTitleActivity;

/**
 * A group's shared files; group info opens it with roomId, role and allowUploadFile. The files
 * themselves (their bean, list and upload) are absent from the first commit: a titled screen only.
 */
public class MucFileListActivity extends BaseTitleActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.layout_list_empty_view;
    }

    @Override
    protected void initView() {
        titleCenterText.setText(R.string.chat_group_files);
    }

    /**
     * Nothing runs after the views exist, so the screen stays empty.
     */
    @Override
    protected void afterInitView() {
    }
}
