// Stand-in for the Baidu map/location/search SDK, written from this app's callers.
package com.baidu.mapapi.map;

import android.view.ViewGroup;

import com.baidu.mapapi.model.LatLng;

/** Places a view on the map at a position; MapView lays it out there. */
public class MapViewLayoutParams extends ViewGroup.LayoutParams {
    /**
     * Only mapMode exists here, and MapView ignores the mode and the alignment: it always puts the
     * view's bottom centre on the position, whereas the Baidu SDK places the view by these
     * alignment flags.
     */
    public enum ELayoutMode {
        mapMode
    }

    public final ELayoutMode layoutMode;
    public final LatLng position;
    public final int alignX;
    public final int alignY;

    MapViewLayoutParams(ELayoutMode layoutMode, LatLng position, int alignX, int alignY) {
        super(WRAP_CONTENT, WRAP_CONTENT);
        this.layoutMode = layoutMode;
        this.position = position;
        this.alignX = alignX;
        this.alignY = alignY;
    }

    public static class Builder {
        private ELayoutMode layoutMode;
        private LatLng position;
        private int alignX;
        private int alignY;

        public Builder layoutMode(ELayoutMode layoutMode) {
            this.layoutMode = layoutMode;
            return this;
        }

        public Builder position(LatLng position) {
            this.position = position;
            return this;
        }

        public Builder align(int alignX, int alignY) {
            this.alignX = alignX;
            this.alignY = alignY;
            return this;
        }

        public MapViewLayoutParams build() {
            return new MapViewLayoutParams(layoutMode, position, alignX, alignY);
        }
    }
}
