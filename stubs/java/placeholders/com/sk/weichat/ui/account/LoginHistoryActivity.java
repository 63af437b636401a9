package com.sk.weichat.ui.account;

import com.sk.weichat.ui.base.BaseActivity;

/**
 * PLACEHOLDER of issue 13's login screen (src/main/java/com/sk/weichat/ui/account/LoginHistoryActivity.java,
 * not in this branch's build), only so that this branch compiles alone; kept outside the package's
 * folder so that the file's exclude does not drop it. Drop it at merge for issue 13's.
 */
public class LoginHistoryActivity extends BaseActivity {
    public LoginHistoryActivity() {
        noLoginRequired();
    }
}
