// Stand-in for the Baidu map/location/search SDK, written from this app's callers.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.baidu.mapapi.SDKInitializer;

/** An icon: a given bitmap, or a resource decoded on first use with the SDKInitializer context. */
public class BitmapDescriptor {
    private final int resId;
    private Bitmap bitmap;

    BitmapDescriptor(int resId, Bitmap bitmap) {
        this.resId = resId;
        this.bitmap = bitmap;
    }

    public synchronized Bitmap getBitmap() {
        if (bitmap == null && resId != 0) {
            bitmap = BitmapFactory.decodeResource(SDKInitializer.getContext().getResources(), resId);
        }
        return bitmap;
    }

    /** Drops a decoded resource bitmap; a bitmap given by the caller stays the caller's. */
    public synchronized void recycle() {
        if (resId != 0) {
            bitmap = null;
        }
    }
}
