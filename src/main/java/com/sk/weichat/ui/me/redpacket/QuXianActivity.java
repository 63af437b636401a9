package com.sk.weichat.ui.me.redpacket;

import com.sk.weichat.ui.base.BaseActivity;

/**
 * PLACEHOLDER of issue 15's withdraw screen, only so that this branch compiles alone (WXEntryActivity
 * reads withdrawAmount). Drop it at merge for issue 15's.
 */
public class QuXianActivity extends BaseActivity {
    /** The amount to withdraw, in cents. */
    public static String withdrawAmount;
}
