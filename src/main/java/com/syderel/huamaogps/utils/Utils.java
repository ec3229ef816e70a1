/*
 * Turns a millisecond duration into a day, hour and minute text.
 */
package com.syderel.huamaogps.utils;

public class Utils {
    /**
     * 毫秒时长转换为"X天X小时X分"，为零的天和小时不显示，例如 93784000 → "1天2小时3分"。
     */
    public static String formatTime(long millis) {
        // Integer division drops the seconds, e.g. 59999 gives "0分". Minutes are always shown, so
        // 3600000 gives "1小时0分".
        long minutes = millis / 60000;
        long days = minutes / (24 * 60);
        long hours = minutes / 60 % 24;
        StringBuilder sb = new StringBuilder();
        if (days > 0) {
            sb.append(days).append("天");
        }
        if (hours > 0) {
            sb.append(hours).append("小时");
        }
        return sb.append(minutes % 60).append("分").toString();
    }
}
