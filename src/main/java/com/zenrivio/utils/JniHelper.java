/*
 * Loads a native library when the class first initializes, then exposes native calls that take a
 * file path.
 */
package com.zenrivio.utils;

import com.zenrivio.l;

public class JniHelper {
    static {
        String names = System.getProperty("mfe.lib.jnihelper", "jnihelper");

        try {
            System.loadLibrary(names);
        } catch (Throwable e) {
            if (l.a("JniHelper", 6)) {
                l.d("JniHelper", "load " + names, e);
            }
        }
    }

    public static native FileStat getFileStat(String filePath);

    public static native String resolveSymLink(String filePath);
}
