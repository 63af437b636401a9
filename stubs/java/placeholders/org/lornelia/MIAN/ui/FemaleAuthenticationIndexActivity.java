package org.lornelia.MIAN.ui;

import android.app.Activity;

/**
 * PLACEHOLDER of issue 21's FemaleAuthenticationIndexActivity, only so that this branch (issue 18) compiles alone; kept outside
 * the package's folder. Drop it at merge for issue 21's.
 */
public class FemaleAuthenticationIndexActivity extends Activity {
}
