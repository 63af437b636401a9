package org.lornelia.MIAN.ui;

import android.app.Activity;

/**
 * PLACEHOLDER of issue 15's MembershipCenterActivity, only so that this branch (issue 18) compiles alone; kept outside
 * the package's folder. Drop it at merge for issue 15's.
 */
public class MembershipCenterActivity extends Activity {
}
