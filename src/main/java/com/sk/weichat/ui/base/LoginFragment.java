/*
 * Plain fragment that, once its activity exists, takes coreManager from a BaseLoginActivity host
 * and registers itself there as a callback when that manager is non-null. call only logs, and with
 * any other host presenter stays null.
 */
package com.sk.weichat.ui.base;

import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.Fragment;

public class LoginFragment extends Fragment implements Callback2 {

    private final String tag = getClass().getSimpleName();
    protected AppContext presenter = null;

    @Override
    public void call() {
        Log.d(tag, "onCoreReady() called");
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseLoginActivity) {
            BaseLoginActivity runnableActivity = (BaseLoginActivity) activity;
            presenter = runnableActivity.coreManager;
            if (presenter != null) {
                runnableActivity.addCallback(this);
            }
        }
    }
}
