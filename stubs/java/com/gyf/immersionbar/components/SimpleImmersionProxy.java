// Stand-in for ImmersionBar's SimpleImmersionProxy (com.gyf.immersionbar.components): follows
// the owning fragment's lifecycle and calls its initImmersionBar() whenever the fragment becomes
// visible while created.
package com.gyf.immersionbar.components;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class SimpleImmersionProxy {
    private SimpleImmersionOwner owner;
    private boolean created;
    private boolean hidden;
    private boolean userVisible = true;

    /**
     * A fragment that is not a SimpleImmersionOwner fails this cast with ClassCastException.
     * ImmersionBar's proxy throws IllegalArgumentException instead.
     */
    public SimpleImmersionProxy(Fragment fragment) {
        this.owner = (SimpleImmersionOwner) fragment;
    }

    private void initIfVisible() {
        if (owner != null && created && !hidden && userVisible && owner.immersionBarEnabled()) owner.initImmersionBar();
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        created = true;
        initIfVisible();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        initIfVisible();
    }

    public void onHiddenChanged(boolean hidden) {
        this.hidden = hidden;
        initIfVisible();
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        this.userVisible = isVisibleToUser;
        initIfVisible();
    }

    public void onDestroy() {
        owner = null;
    }
}
