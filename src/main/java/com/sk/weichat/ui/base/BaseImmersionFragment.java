package com.sk.weichat.ui.base;

import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.gyf.immersionbar.ImmersionBar;

import org.lornelia.MIAN.R;

public abstract class BaseImmersionFragment extends org.lornelia.MIAN.ui.base.BaseImmersionFragment implements Callback2 {
    private final String tag = getClass().getSimpleName();
    public AppContext presenter = null;

    @Override
    public void initImmersionBar() {
        // White status and navigation bars with dark status text, matching SetActionBarActivity.
        ImmersionBar.with(this).keyboardEnable(false).statusBarColor(R.color.white).navigationBarColor(R.color.white).statusBarDarkFont(true).init();
    }

    @Override
    public void call() {
        // This only logs. Subclasses override it to react when the callback fires.
        Log.d(tag, "onCoreReady() called");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentActivity activity = getActivity();
        // Registers only under a BaseLoginActivity with a non-null appContext. Otherwise presenter
        // stays null.
        if (activity instanceof BaseLoginActivity) {
            BaseLoginActivity runnableActivity = (BaseLoginActivity) activity;
            presenter = runnableActivity.coreManager;
            if (presenter != null) {
                runnableActivity.addCallback(this);
            }
        }
    }

}
