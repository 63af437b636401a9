/*
 * Fetches nearby users through NearbyPersonFragment.loadNearby and puts one marker per located
 * user on the map view. The map view is looked up in initAfterCreate and must exist before
 * setupContent's callback runs. The fragment forwards its destroy call to the map view.
 */
package com.sk.weichat.ui.nearby;

import android.os.Bundle;

import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.sk.weichat.bean.User;
import com.sk.weichat.ui.base.BaseFragment;

import org.lornelia.MIAN.R;

/**
 * Nearby people on a map: tab 1 of NearPersonActivity. A marker, titled with the nickname, for each
 * nearby user whose position is known.
 */
public class NearbyMapFragment extends BaseFragment {
    private MapView mapView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_nearby_map;
    }

    @Override
    protected void initAfterCreate(Bundle savedInstanceState, boolean newlyInflated) {
        // Looked up on every creation, not only when newly inflated, so the field always points at
        // the current view.
        mapView = findView(R.id.map_view);
    }

    @Override
    protected void setupContent() {
        NearbyPersonFragment.loadNearby(this, users -> {
            for (User user : users) {
                // As NearbyUserAdapter reads it: a zero coordinate means no known position.
                if (user.getLoginLog() != null && user.getLoginLog().getLatitude() != 0.0d && user.getLoginLog().getLongitude() != 0.0d) {
                    // Markers are only added here; markers from an earlier load stay on the map.
                    mapView.getMap().addOverlay(new MarkerOptions()
                            .position(new LatLng(user.getLoginLog().getLatitude(), user.getLoginLog().getLongitude()))
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding)).title(user.getNickName()));
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guards a destroy that comes before initAfterCreate has set the field.
        if (mapView != null) {
            mapView.onDestroy();
        }
    }
}
