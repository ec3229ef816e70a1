// Stand-in for the Baidu map/location/search SDK, written from this app's callers.
package com.baidu.location;

public class LocationClientOption {
    String coorType;
    boolean isNeedAddress;
    int scanSpan;
    boolean openGps;

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    /** Milliseconds between two locations while started; 0 gives one location per start. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }
}
