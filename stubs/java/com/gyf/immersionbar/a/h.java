// Stand-in for ImmersionBar's obfuscated SimpleImmersionProxy (com.gyf.immersionbar.a.h): follows
// the owning fragment's lifecycle and calls its initImmersionBar() whenever the fragment becomes
// visible while created: a(Bundle) = onActivityCreated, a(Configuration) = onConfigurationChanged,
// a(boolean) = onHiddenChanged, b(boolean) = setUserVisibleHint, b() = onDestroy.
package com.gyf.immersionbar.a;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class h {
    private g owner;
    private boolean created;
    private boolean hidden;
    private boolean userVisible = true;

    public h(Fragment fragment) {
        this.owner = (g) fragment;
    }

    private void initIfVisible() {
        if (owner != null && created && !hidden && userVisible && owner.b()) owner.initImmersionBar();
    }

    public void a(Bundle savedInstanceState) {
        created = true;
        initIfVisible();
    }

    public void a(Configuration newConfig) {
        initIfVisible();
    }

    public void a(boolean hidden) {
        this.hidden = hidden;
        initIfVisible();
    }

    public void b(boolean isVisibleToUser) {
        this.userVisible = isVisibleToUser;
        initIfVisible();
    }

    public void b() {
        owner = null;
    }
}
