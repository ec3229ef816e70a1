// Stand-in for the Baidu map/location/search SDK, written from this app's callers.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class Polyline extends Overlay {
    final int width;
    final int color;
    final List<LatLng> points;

    Polyline(int width, int color, List<LatLng> points) {
        this.width = width;
        this.color = color;
        this.points = points;
    }
}
