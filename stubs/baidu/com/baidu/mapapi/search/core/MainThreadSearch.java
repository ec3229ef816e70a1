// Stand-in for the Baidu map/location/search SDK, written from this app's callers.
package com.baidu.mapapi.search.core;

import android.os.Handler;
import android.os.Looper;

/** What the search stand-ins share: answers go to the main thread, and none after destroy(). */
public abstract class MainThreadSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean destroyed;

    protected void answer(final Runnable delivery) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    delivery.run();
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
