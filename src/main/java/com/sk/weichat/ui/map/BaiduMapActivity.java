/*
 * Shows a Baidu map at a location passed in the launching Intent, with one marker titled with the
 * user name. onCreate reads the extras, wires the back button, adds the marker, animates the
 * camera to three levels below the maximum zoom, and installs a marker click toggle. The other
 * lifecycle methods forward to the MapView.
 */
package com.sk.weichat.ui.map;

import android.os.Bundle;
import android.util.Log;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

import org.lornelia.MIAN.R;

public class BaiduMapActivity extends FragmentActivity {
	private MapView mapView;
	private double latitude;
	private double longitude;
	private String userName;
	private String address;// 没啥用

	/**
	 * Non-null only while the popup is shown; the marker listener uses it as its on/off flag.
	 */
	InfoWindow infoWindow = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baidu_map);
		if (getIntent() != null) {
			// Missing extras default to 0.0, which puts the marker at latitude 0, longitude 0.
			latitude = getIntent().getDoubleExtra("latitude", 0.0);
			longitude = getIntent().getDoubleExtra("longitude", 0.0);
			userName = getIntent().getStringExtra("userName");
			address = getIntent().getStringExtra("address");
		}
		Log.d("ios&android", String.valueOf(latitude) + "," + String.valueOf(longitude));
		findViewById(R.id.iv_title_left).setOnClickListener(new BackClickListener(this));
		mapView = (MapView) findViewById(R.id.bmapView);
		mapView.getMap().setMapType(BaiduMap.MAP_TYPE_NORMAL);
		LatLng point = new LatLng(latitude, longitude);

		BitmapDescriptor bdA = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
		MarkerOptions ooA = new MarkerOptions().position(point).icon(bdA).title(userName);
		mapView.getMap().addOverlay(ooA);

		MapStatusUpdate mapUpdate = MapStatusUpdateFactory
				.newMapStatus(new MapStatus.Builder()
						.zoom(mapView.getMap().getMaxZoomLevel() - 3)
						.target(point).build());
		mapView.getMap().animateMapStatus(mapUpdate);
		// Clicking the marker toggles an info window showing its title
		mapView.getMap().setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(final Marker marker) {
				String title = marker.getTitle();
				if (infoWindow == null) {
					Button button = new Button(BaiduMapActivity.this);
					button.setBackgroundResource(R.drawable.popup);
					button.setText(title);
					// The -47 is the window's vertical offset from the marker position.
					infoWindow = new InfoWindow(button, marker.getPosition(), -47);
					mapView.getMap().showInfoWindow(infoWindow);
				} else {
					infoWindow = null;
					mapView.getMap().hideInfoWindow();
				}
				// Returning false does not mark the click as handled here, so the map may still
				// apply its default marker handling.
				return false;
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Forwards the destroy so the MapView releases its resources together with the activity.
		mapView.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

}
