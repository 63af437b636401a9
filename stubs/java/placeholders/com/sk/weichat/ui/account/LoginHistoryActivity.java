package com.sk.weichat.ui.account;

import android.app.Activity;

/**
 * PLACEHOLDER of issue 14's LoginHistoryActivity, only so that this branch (issue 18) compiles alone; kept outside
 * the package's folder. Drop it at merge for issue 14's.
 */
public class LoginHistoryActivity extends Activity {
}
