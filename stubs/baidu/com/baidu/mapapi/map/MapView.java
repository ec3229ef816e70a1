// Stand-in for the Baidu map/location/search SDK, written from this app's callers.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;

/**
 * A plain view group standing in for the map. Child 0 is the (empty) map surface, children 1-3
 * are the zoom control, the scale bar and the logo. A view added with MapViewLayoutParams is laid
 * out with its bottom centre on its position: the status target is the middle of the view, and
 * offsets follow Web Mercator at 256 * 2^zoom pixels per world width. Other children, and
 * such a view with no position yet, sit at the top left.
 */
public class MapView extends ViewGroup {
    private final BaiduMap map = new BaiduMap(this);
    private final View zoomControls;
    private final View scaleControl;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The app does not always call SDKInitializer first; icons need a context to decode.
        if (SDKInitializer.getContext() == null) {
            SDKInitializer.initialize(context);
        }
        addView(new View(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        zoomControls = new View(context);
        scaleControl = new View(context);
        addView(zoomControls);
        addView(scaleControl);
        addView(new View(context));
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
        zoomControls.setVisibility(show ? VISIBLE : GONE);
    }

    public void showScaleControl(boolean show) {
        scaleControl.setVisibility(show ? VISIBLE : GONE);
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        MapStatus status = map.getMapStatus();
        double pixels = 256 * Math.pow(2, status.zoom);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            LatLng at = child.getLayoutParams() instanceof MapViewLayoutParams
                    ? ((MapViewLayoutParams) child.getLayoutParams()).position : null;
            if (at != null) {
                int x = (r - l) / 2 + (int) Math.round((mercatorX(at) - mercatorX(status.target)) * pixels);
                int y = (b - t) / 2 + (int) Math.round((mercatorY(at) - mercatorY(status.target)) * pixels);
                child.layout(x - w / 2, y - h, x - w / 2 + w, y);
            } else {
                child.layout(0, 0, w, h);
            }
        }
    }

    private static double mercatorX(LatLng p) {
        return (p.longitude + 180) / 360;
    }

    private static double mercatorY(LatLng p) {
        double sin = Math.sin(Math.toRadians(p.latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}
