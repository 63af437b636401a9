/*
 * Hosts ParkFragment in a FrameLayout whose id is android.R.id.custom. commitNow adds the fragment
 * synchronously, so its pager and lists exist as soon as the activity's setup returns, and tests
 * can look them up at once.
 */
package com.sk.weichat.ui.park;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.sk.weichat.ui.base.BaseActivity;

import org.lornelia.littlemask.ui.profile.ParkFragment;

/** Test host: a logged-in screen that shows the nearby tab (ParkFragment), as the main screen does. */
public class ParkHostActivity extends BaseActivity {
    /**
     * Public so tests can reach the hosted fragment directly.
     */
    public ParkFragment park;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        content.setId(android.R.id.custom);
        setContentView(content);
        park = new ParkFragment();
        getSupportFragmentManager().beginTransaction().add(android.R.id.custom, park).commitNow();
    }
}
