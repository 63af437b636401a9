package com.sk.weichat.ui.me.redpacket;

import android.app.Activity;

/**
 * PLACEHOLDER of issue 15's ChangePayPasswordActivity, only so that this branch (issue 18) compiles alone; kept outside
 * the package's folder. Drop it at merge for issue 15's.
 */
public class ChangePayPasswordActivity extends Activity {
}
