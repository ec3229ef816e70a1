// Stand-in for the Baidu map/location/search SDK, written from this app's callers.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Unlike the SDK's Text, these values have no getters or setters here.
 */
public class Text extends Overlay {
    final String text;
    final LatLng position;
    final int bgColor;
    final int fontSize;
    final int fontColor;
    final float rotate;

    Text(String text, LatLng position, int bgColor, int fontSize, int fontColor, float rotate) {
        this.text = text;
        this.position = position;
        this.bgColor = bgColor;
        this.fontSize = fontSize;
        this.fontColor = fontColor;
        this.rotate = rotate;
    }
}
