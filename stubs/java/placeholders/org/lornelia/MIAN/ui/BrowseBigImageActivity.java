package org.lornelia.MIAN.ui;

import android.app.Activity;

/**
 * PLACEHOLDER of issue 16's BrowseBigImageActivity, only so that this branch (issue 18) compiles alone; kept outside
 * the package's folder. Drop it at merge for issue 16's.
 */
public class BrowseBigImageActivity extends Activity {
}
