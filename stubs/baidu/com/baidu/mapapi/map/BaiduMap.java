// Stand-in for the Baidu map/location/search SDK, written from this app's callers.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * The map state behind a MapView. Nothing is drawn; the state is kept so it can be read back.
 * Synchronized because the app also changes it from worker threads.
 */
public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final UiSettings uiSettings = new UiSettings();
    private int mapType = MAP_TYPE_NORMAL;
    // Starts over Beijing (Tiananmen), BD-09.
    private MapStatus mapStatus = new MapStatus(new LatLng(39.915119, 116.403963), 12f, 0f);
    private boolean trafficEnabled;
    private boolean myLocationEnabled;
    private MyLocationConfiguration myLocationConfiguration;
    private MyLocationData locationData;
    private OnMarkerClickListener onMarkerClickListener;
    // Views placed on the map follow its status: the MapView is laid out again on the main thread.
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable relayout;

    BaiduMap(final View mapView) {
        relayout = new Runnable() {
            @Override
            public void run() {
                mapView.requestLayout();
            }
        };
    }

    public synchronized void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public synchronized void setMapStatus(MapStatusUpdate update) {
        mapStatus = update.applyTo(mapStatus);
        handler.post(relayout);
    }

    /** Applied at once; there is no animation. */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public void animateMapStatus(MapStatusUpdate update, int durationMs) {
        setMapStatus(update);
    }

    public synchronized MapStatus getMapStatus() {
        return mapStatus;
    }

    public synchronized void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public synchronized boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    public synchronized void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public synchronized void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        myLocationConfiguration = configuration;
    }

    public synchronized void setMyLocationData(MyLocationData data) {
        locationData = data;
    }

    public synchronized MyLocationData getLocationData() {
        return locationData;
    }

    public synchronized void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** Returns a Marker, Polyline or Text for the matching options, or null for null options. */
    public synchronized Overlay addOverlay(OverlayOptions options) {
        if (options == null) {
            return null;
        }
        Overlay overlay = options.createOverlay();
        overlay.map = this;
        overlays.add(overlay);
        return overlay;
    }

    public synchronized void clear() {
        for (Overlay overlay : overlays) {
            overlay.map = null;
        }
        overlays.clear();
    }

    synchronized void toTop(Overlay overlay) {
        if (overlays.remove(overlay)) {
            overlays.add(overlay);
        }
    }
}
