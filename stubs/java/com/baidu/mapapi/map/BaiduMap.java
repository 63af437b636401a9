// Stand-in for the Baidu Map SDK's BaiduMap (the map renderer is not rebuilt): keeps the map type,
// the markers, the status and the shown info window. Each marker is an icon view in the MapView
// whose tap goes to the OnMarkerClickListener; a shown info window's view is added to the MapView.
package com.baidu.mapapi.map;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    private static final float MAX_ZOOM_LEVEL = 21f;

    private final MapView mapView;
    private final List<Marker> markers = new ArrayList<>();
    private int mapType = MAP_TYPE_NORMAL;
    private MapStatus mapStatus;
    private OnMarkerClickListener markerClickListener;
    private InfoWindow infoWindow;

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public int getMapType() {
        return mapType;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        if (overlay instanceof Marker) {
            final Marker marker = (Marker) overlay;
            markers.add(marker);
            ImageView icon = new ImageView(mapView.getContext());
            if (marker.icon != null) {
                icon.setImageResource(marker.icon.resourceId);
            }
            icon.setContentDescription(marker.getTitle());
            icon.setOnClickListener(v -> {
                if (markerClickListener != null) {
                    markerClickListener.onMarkerClick(marker);
                }
            });
            // Each icon keeps the FrameLayout's default place, not its LatLng position as on a
            // real map.
            mapView.addView(icon, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT));
        }
        return overlay;
    }

    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    public float getMaxZoomLevel() {
        return MAX_ZOOM_LEVEL;
    }

    public void animateMapStatus(MapStatusUpdate update) {
        // The status is taken at once, with no animation; until the first call getMapStatus gives
        // null, where the real map reports its current status.
        mapStatus = update.status;
    }

    public MapStatus getMapStatus() {
        return mapStatus;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void showInfoWindow(InfoWindow window) {
        hideInfoWindow();
        infoWindow = window;
        // The window's position and yOffset are ignored here; its view is just added to the
        // MapView.
        mapView.addView(window.view);
    }

    public void hideInfoWindow() {
        if (infoWindow != null) {
            View view = infoWindow.view;
            mapView.removeView(view);
            infoWindow = null;
        }
    }
}
