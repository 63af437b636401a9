package com.sk.weichat.ui.me.redpacket;

import com.sk.weichat.ui.base.BaseActivity;

/**
 * PLACEHOLDER of issue 15's pay-password screen (src/main/java/com/sk/weichat/ui/me/redpacket/ChangePayPasswordActivity.java,
 * not in this branch's build), only so that this branch compiles alone; kept outside the package's
 * folder so that the file's exclude does not drop it. Drop it at merge for issue 15's.
 */
public class ChangePayPasswordActivity extends BaseActivity {
}
