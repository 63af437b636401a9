package com.sk.weichat.ui.tool;

import android.app.Activity;

/**
 * PLACEHOLDER of issue 12's WebViewActivity, only so that this branch (issue 18) compiles alone; kept outside
 * the package's folder. Drop it at merge for issue 12's.
 */
public class WebViewActivity extends Activity {
}
