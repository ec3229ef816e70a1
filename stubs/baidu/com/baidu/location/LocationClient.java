// Stand-in for the Baidu map/location/search SDK, written from this app's callers.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the platform's last known location (GPS, else network) to the registered listeners on
 * the main thread: once on start() and then every scan span until stop(). A round with no known
 * location delivers nothing. With the coordinate type "bd09ll" the platform's WGS-84 fix is
 * converted to BD-09; otherwise it is passed on as the platform gives it.
 */
public class LocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable round = new Runnable() {
        @Override
        public void run() {
            Location l = lastKnownLocation();
            if (l != null) {
                LatLng at = new LatLng(l.getLatitude(), l.getLongitude());
                if ("bd09ll".equals(option.coorType)) {
                    at = new CoordinateConverter().from(CoordinateConverter.CoordType.GPS).coord(at).convert();
                }
                BDLocation location = new BDLocation(at.latitude, at.longitude, l.getAccuracy());
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
            if (started && option.scanSpan > 0) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(round);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(round);
    }

    public boolean isStarted() {
        return started;
    }

    private Location lastKnownLocation() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            Location l = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            return l != null ? l : lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException e) {
            return null;
        }
    }
}
