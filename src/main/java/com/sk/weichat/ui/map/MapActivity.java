/*
 * Shows one place on a Baidu MapView. initView finds the map. afterInitView reads the coordinates
 * and address from the intent, writes the address into the title and the address text, adds a
 * marker and animates the camera to it. The activity's resume, pause and destroy callbacks are
 * forwarded to the MapView, which needs them.
 */
package com.sk.weichat.ui.map;

import android.widget.TextView;

import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

import org.lornelia.MIAN.R;
import org.lornelia.MIAN.ui.BaseTitleActivity;

/**
 * Shows a post's place on the map: a marker at the extras "latitude"/"longitude", titled with the
 * extra "address", which the screen also shows as text.
 */
public class MapActivity extends BaseTitleActivity {
    private MapView mapView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_map;
    }

    @Override
    protected void initView() {
        mapView = findViewById(R.id.map_view);
    }

    @Override
    protected void afterInitView() {
        // A missing extra defaults to 0.0, so a missing pair puts the marker at latitude 0,
        // longitude 0.
        double latitude = getIntent().getDoubleExtra("latitude", 0.0);
        double longitude = getIntent().getDoubleExtra("longitude", 0.0);
        // May be null when the extra is missing, and both text views and the marker title then
        // receive null.
        String address = getIntent().getStringExtra("address");
        titleCenterText.setText(address);
        ((TextView) findViewById(R.id.tv_address)).setText(address);
        LatLng point = new LatLng(latitude, longitude);
        mapView.getMap().addOverlay(new MarkerOptions().position(point)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding)).title(address));
        // Zooms three levels below the map's maximum, centred on the marker. For example, with a
        // maximum of 21 the camera settles at 18.
        mapView.getMap().animateMapStatus(MapStatusUpdateFactory.newMapStatus(
                new MapStatus.Builder().zoom(mapView.getMap().getMaxZoomLevel() - 3).target(point).build()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        // The map pauses before the activity does.
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The map is destroyed before the activity tears itself down.
        mapView.onDestroy();
        super.onDestroy();
    }
}
