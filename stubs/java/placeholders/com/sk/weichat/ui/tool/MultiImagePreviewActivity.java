package com.sk.weichat.ui.tool;

import android.app.Activity;

/**
 * PLACEHOLDER of issue 16's MultiImagePreviewActivity, only so that this branch (issue 18) compiles alone; kept outside
 * the package's folder. Drop it at merge for issue 16's.
 */
public class MultiImagePreviewActivity extends Activity {
}
