// Stand-in for the Baidu map/location/search SDK, written from this app's callers.
package com.baidu.mapapi.map;

/** Something drawn on the map, made by BaiduMap.addOverlay. */
public abstract class Overlay {
    BaiduMap map;
}
