// Stand-in for the Baidu map/location/search SDK, written from this app's callers.
package com.baidu.mapapi.search.geocode;


import com.baidu.mapapi.search.core.MainThreadSearch;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

/** Reverse geocoding answers with the address of the nearest known place, on the main thread. */
public class GeoCoder extends MainThreadSearch {
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public void reverseGeoCode(ReverseGeoCodeOption option) {
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        PoiInfo nearest = null;
        double best = Double.MAX_VALUE;
        for (PoiInfo p : Places.all()) {
            double d = DistanceUtil.getDistance(option.location, p.location);
            // A null location makes every distance -1, so the result is RESULT_NOT_FOUND; the SDK
            // instead asks Baidu's online service.
            if (d >= 0 && d < best) {
                best = d;
                nearest = p;
            }
        }
        if (nearest == null) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.address = nearest.address;
        }
        answer(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
    }
}
