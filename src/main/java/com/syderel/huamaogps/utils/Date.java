/*
 * Exposes two fixed double offsets, X and Y, as shared constants.
 */
package com.syderel.huamaogps.utils;

public class Date {
    public static final double X = 0.007044;

    public static final double Y = 0.012736;
}
