package org.lornelia.MIAN.ui.base;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.gyf.immersionbar.a.g;
import com.gyf.immersionbar.a.h;

import org.jetbrains.annotations.NotNull;

public abstract class BaseImmersionFragment extends Fragment implements g {

    private final h immersionBar = new h(this);

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        immersionBar.a(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(@NotNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        immersionBar.a(newConfig);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        immersionBar.b();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        immersionBar.a(hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        immersionBar.b(isVisibleToUser);
    }

    @Override
    public boolean b() {
        return true;
    }

}
