package org.lornelia.MIAN.ui;

import android.app.Activity;

/**
 * PLACEHOLDER of issue 19's TopicDetailActivity, only so that this branch (issue 18) compiles alone; kept outside
 * the package's folder. Drop it at merge for issue 19's.
 */
public class TopicDetailActivity extends Activity {
}
