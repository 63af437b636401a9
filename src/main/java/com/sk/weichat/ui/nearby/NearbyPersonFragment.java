package com.sk.weichat.ui.nearby;

import android.os.Bundle;

import com.sk.weichat.ui.base.BaseFragment;

import org.lornelia.MIAN.R;

/** Nearby people as a list: tab 0 of NearPersonActivity (nothing in the code fills it). */
public class NearbyPersonFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.layout_list_empty_view;
    }

    @Override
    protected void initAfterCreate(Bundle savedInstanceState, boolean newlyInflated) {
    }
}
