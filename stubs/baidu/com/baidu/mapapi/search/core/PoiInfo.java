// Stand-in for the Baidu map/location/search SDK, written from this app's callers.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
    public String city;
    public String name;
    public String address;
    /** BD-09. */
    public LatLng location;
}
