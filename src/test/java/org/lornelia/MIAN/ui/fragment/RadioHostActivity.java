/*
 * Gives tests a bare, signed-in screen that holds either the whole broadcast tab or a single list
 * fragment, without the app's main screen.
 */
package org.lornelia.MIAN.ui.fragment;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.sk.weichat.ui.base.BaseActivity;

/**
 * Test host: a logged-in screen showing the plaza's broadcast tab (RadioFragment), as the plaza
 * does, or, given the extra "list" (the arguments), one broadcast list (RadioListFragment).
 */
public class RadioHostActivity extends BaseActivity {
    public Fragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        // The container needs an id so a fragment can be added to it.
        content.setId(android.R.id.custom);
        setContentView(content);
        Bundle list = getIntent().getBundleExtra("list");
        fragment = list == null ? new RadioFragment() : RadioListFragment.newInstance(list);
        // commitNow adds the fragment synchronously, so its views exist as soon as setup()
        // returns.
        getSupportFragmentManager().beginTransaction().add(android.R.id.custom, fragment).commitNow();
    }
}
