// Stand-in for androidx.appcompat's AppCompatActivity (an AAR): a FragmentActivity with a support
// action bar (getSupportActionBar), which is the window's own action bar or the Toolbar given to
// setSupportActionBar.
package androidx.appcompat.app;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
    private ActionBar mActionBar;

    public AppCompatActivity() {
    }

    public ActionBar getSupportActionBar() {
        // Never null here, unlike AppCompat's, which is null without an action bar.
        if (mActionBar == null) mActionBar = new ActionBar(this);
        return mActionBar;
    }

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public boolean supportRequestWindowFeature(int featureId) {
        return requestWindowFeature(featureId);
    }
}
