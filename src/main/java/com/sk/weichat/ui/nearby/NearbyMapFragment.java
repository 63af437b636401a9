package com.sk.weichat.ui.nearby;

import android.os.Bundle;

import com.sk.weichat.ui.base.BaseFragment;

import org.lornelia.MIAN.R;

/** Nearby people on a map: tab 1 of NearPersonActivity (the map SDK is a device stand-in; nothing in the code fills it). */
public class NearbyMapFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.layout_list_empty_view;
    }

    @Override
    protected void initAfterCreate(Bundle savedInstanceState, boolean newlyInflated) {
    }
}
