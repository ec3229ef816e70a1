/*
 * Holds one stop record set once by the constructor and exposed only through getters. The times
 * stay as the strings received, and interval is an int.
 */
package com.syderel.huamaogps.utils;

/**
 * 一条停车记录：开始时间、结束时间、停车时长（分钟）、停车地点。
 */
public class StopData {
    private String startTime;
    private String stopTime;
    private int interval;
    private String location;

    public StopData(String startTime, String stopTime, int interval, String location) {
        this.startTime = startTime;
        this.stopTime = stopTime;
        this.interval = interval;
        this.location = location;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getStopTime() {
        return stopTime;
    }

    public int getInterval() {
        return interval;
    }

    public String getLocation() {
        return location;
    }
}
