/*
 * Base fragment that passes its lifecycle and visibility callbacks on to an ImmersionBar
 * SimpleImmersionProxy, which decides from them when to style the system bars. Subclasses supply
 * initImmersionBar through SimpleImmersionOwner. Every override calls super first and only then
 * notifies the proxy. immersionBarEnabled returns true, so immersion handling is on unless a
 * subclass overrides it.
 */
package org.lornelia.MIAN.ui.base;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.gyf.immersionbar.components.SimpleImmersionOwner;
import com.gyf.immersionbar.components.SimpleImmersionProxy;

import org.jetbrains.annotations.NotNull;

public abstract class BaseImmersionFragment extends Fragment implements SimpleImmersionOwner {

    /**
     * Built with this fragment as its owner, so the proxy can query immersionBarEnabled and call
     * back into initImmersionBar.
     */
    private final SimpleImmersionProxy immersionBar = new SimpleImmersionProxy(this);

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        immersionBar.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(@NotNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        immersionBar.onConfigurationChanged(newConfig);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        immersionBar.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        immersionBar.onHiddenChanged(hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        immersionBar.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public boolean immersionBarEnabled() {
        return true;
    }

}
