// Stand-in for the Baidu map/location/search SDK, written from this app's callers.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
