// Stand-in for the Baidu map/location/search SDK, written from this app's callers.
package com.baidu.mapapi.search.poi;

public class PoiDetailResult {
}
