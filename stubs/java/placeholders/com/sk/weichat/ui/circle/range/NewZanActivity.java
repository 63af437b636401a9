package com.sk.weichat.ui.circle.range;

import android.app.Activity;

/**
 * PLACEHOLDER of issue 19's NewZanActivity, only so that this branch (issue 18) compiles alone; kept outside
 * the package's folder. Drop it at merge for issue 19's.
 */
public class NewZanActivity extends Activity {
}
