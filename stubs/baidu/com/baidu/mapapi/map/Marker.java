// Stand-in for the Baidu map/location/search SDK, written from this app's callers.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
    final LatLng position;
    final BitmapDescriptor icon;
    final float rotate;
    final int zIndex;
    final boolean draggable;

    Marker(LatLng position, BitmapDescriptor icon, float rotate, int zIndex, boolean draggable) {
        this.position = position;
        this.icon = icon;
        this.rotate = rotate;
        this.zIndex = zIndex;
        this.draggable = draggable;
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    /** Moves the marker to the end of the map's drawing order. */
    public void setToTop() {
        if (map != null) {
            map.toTop(this);
        }
    }
}
