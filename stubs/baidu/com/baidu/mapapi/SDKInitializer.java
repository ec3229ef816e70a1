// Stand-in for the Baidu map/location/search SDK, written from this app's callers.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context context;

    /** Keeps the application context; BitmapDescriptor decodes resources with it. */
    public static void initialize(Context context) {
        SDKInitializer.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
