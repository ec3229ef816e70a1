// Stand-in for the Baidu map/location/search SDK, written from this app's callers.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatus {
    public final LatLng target;
    public final float zoom;
    public final float overlook;

    MapStatus(LatLng target, float zoom, float overlook) {
        this.target = target;
        this.zoom = zoom;
        this.overlook = overlook;
    }

    /** Builds a status to apply; what is not set (null target, NaN zoom or overlook) stays as it is. */
    public static class Builder {
        private float overlook = Float.NaN;

        public Builder overlook(float overlook) {
            this.overlook = overlook;
            return this;
        }

        public MapStatus build() {
            return new MapStatus(null, Float.NaN, overlook);
        }
    }
}
