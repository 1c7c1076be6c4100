/*
 * Publishes a single constant giving this library's API level number.
 */
package com.samsung.android.smcore;

public class SmAPILevel {
    public static final int SM_API_LEVEL = 500010;
}
