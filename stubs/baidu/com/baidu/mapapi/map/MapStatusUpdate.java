// Stand-in for the Baidu map/location/search SDK, written from this app's callers.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** A change of the map status; a null target or a NaN zoom or overlook leaves that part as it is. */
public class MapStatusUpdate {
    final LatLng target;
    final float zoom;
    final float overlook;

    MapStatusUpdate(LatLng target, float zoom, float overlook) {
        this.target = target;
        this.zoom = zoom;
        this.overlook = overlook;
    }

    MapStatus applyTo(MapStatus s) {
        return new MapStatus(target != null ? target : s.target,
                Float.isNaN(zoom) ? s.zoom : zoom,
                Float.isNaN(overlook) ? s.overlook : overlook);
    }
}
