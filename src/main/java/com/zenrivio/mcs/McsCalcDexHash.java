/*
 * Maps an APK path to a table of byte-array hashes keyed by string, computed by a native method.
 */
package com.zenrivio.mcs;

import java.util.HashMap;

public class McsCalcDexHash {
    public static HashMap<String, byte[]> getDexHashes(String apk) {
        return calcDexHashes(apk);
    }

    private static native HashMap<String, byte[]> calcDexHashes(String apk);
}
