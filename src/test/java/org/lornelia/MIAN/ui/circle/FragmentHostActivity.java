/*
 * A test-only host screen that embeds one fragment, chosen by the class name in the "fragment"
 * extra, inside a plain FrameLayout. It extends BaseActivity, so the fragment runs inside the
 * app's own base screen.
 */
package org.lornelia.MIAN.ui.circle;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.sk.weichat.ui.base.BaseActivity;

/** Test host: a logged-in screen that shows one tab fragment (extra "fragment": its class), as the plaza tab does. */
public class FragmentHostActivity extends BaseActivity {
    public Fragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        // The frame needs an id because the fragment transaction adds the fragment into that
        // container.
        content.setId(android.R.id.custom);
        setContentView(content);
        try {
            // The fragment is created by reflection through its no-argument constructor. Any
            // failure is rethrown unchecked, so setup() fails at once.
            fragment = (Fragment) Class.forName(getIntent().getStringExtra("fragment")).newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // commitNow attaches the fragment synchronously, so its view already exists when setup()
        // returns, which is what callers of fragment.getView() rely on.
        getSupportFragmentManager().beginTransaction().add(android.R.id.custom, fragment).commitNow();
    }
}
